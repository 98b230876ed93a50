/*
 * Parcelable pair of resource ids, a title string and an icon drawable, used to carry tutorial
 * steps through intents and fragment arguments. writeToParcel and the Parcel constructor must use
 * the same order, title first then icon, or the two ids swap when read back. The framework
 * rebuilds instances through CREATOR.
 */
package com.garrevel.shinecamera.behaviour.tutorial.main;

import android.os.Parcel;
import android.os.Parcelable;

public class TutorialModel implements Parcelable {

    private int titleResId;
    private int iconResId;

    public TutorialModel(int titleResId, int iconResId) {
        this.titleResId = titleResId;
        this.iconResId = iconResId;
    }

    public int getTitleResId() {
        return titleResId;
    }

    public int getIconResId() {
        return iconResId;
    }

    protected TutorialModel(Parcel in) {
        titleResId = in.readInt();
        iconResId = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(titleResId);
        dest.writeInt(iconResId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<TutorialModel> CREATOR = new Parcelable.Creator<TutorialModel>() {
        @Override
        public TutorialModel createFromParcel(Parcel in) {
            return new TutorialModel(in);
        }

        @Override
        public TutorialModel[] newArray(int size) {
            return new TutorialModel[size];
        }
    };
}
