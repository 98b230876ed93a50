/*
 * Binds ClientControlFragment's layout views into its package-visible fields and wires click
 * listeners to its handler methods, and unbind undoes both. The constructor looks up each id in
 * source. The required lookups throw if a view is missing or has the wrong type, so the layout
 * must contain every id used here. Each listener is a DebouncingOnClickListener, which drops a
 * click that closely follows another. Views that get listeners are also kept in private fields so
 * unbind can detach them after the target's fields have been nulled.
 */
package com.garrevel.shinecamera.behaviour.client;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garrevel.shinecamera.R;
import com.garrevel.shinecamera.base.ui.BaseContentFragment_ViewBinding;
import com.garrevel.shinecamera.tools.views.BitmapSurfaceView;

public class ClientControlFragment_ViewBinding<T extends ClientControlFragment> extends BaseContentFragment_ViewBinding<T> {

    /**
     * References kept only so unbind can remove the listeners. The timer group and take-picture
     * button have no fragment field, so these are the only handles to them.
     */
    private View lowQualityView;
    private View mediumQualityView;
    private View highQualityView;
    private View photoPreviewView;
    private View flashLightView;
    private View timerDurationView;
    private View takePictureView;

    public ClientControlFragment_ViewBinding(final T target, final View source) {
        super(target, source);
        // findRequiredViewAsType finds and casts in one step, for views that are only stored and
        // get no listener.
        target.lvDevices = Utils.findRequiredViewAsType(source, R.id.lvDevices, "field 'lvDevices'", ListView.class);
        target.tvFindDevices = Utils.findRequiredViewAsType(source, R.id.tvFindDevices, "field 'tvFindDevices'", TextView.class);
        target.vgStreamContainer = Utils.findRequiredViewAsType(source, R.id.vgStreamContainer, "field 'vgStreamContainer'", ViewGroup.class);
        target.bsvStream = Utils.findRequiredViewAsType(source, R.id.bsvStream, "field 'bsvStream'", BitmapSurfaceView.class);

        // Found and cast in separate steps because the same view is both stored on the target and
        // given a listener. The description names both, for the error message.
        View btnLowQuality = Utils.findRequiredView(source, R.id.btnLowQuality, "field 'tbLowQuality' and method 'onQualitySelected'");
        target.tbLowQuality = Utils.castView(btnLowQuality, R.id.btnLowQuality, "field 'tbLowQuality'", ToggleButton.class);
        lowQualityView = btnLowQuality;
        btnLowQuality.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(final View p0) {
                // castParam casts the clicked View to the ToggleButton that onQualitySelected
                // expects. The same call serves all three quality buttons.
                target.onQualitySelected(Utils.castParam(p0, "doClick", 0, "onQualitySelected", 0));
            }
        });

        View btnMediumQuality = Utils.findRequiredView(source, R.id.btnMediumQuality, "field 'tbMediumQuality' and method 'onQualitySelected'");
        target.tbMediumQuality = Utils.castView(btnMediumQuality, R.id.btnMediumQuality, "field 'tbMediumQuality'", ToggleButton.class);
        mediumQualityView = btnMediumQuality;
        btnMediumQuality.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(final View p0) {
                target.onQualitySelected(Utils.castParam(p0, "doClick", 0, "onQualitySelected", 0));
            }
        });

        View btnHighQuality = Utils.findRequiredView(source, R.id.btnHighQuality, "field 'tbHighQuality' and method 'onQualitySelected'");
        target.tbHighQuality = Utils.castView(btnHighQuality, R.id.btnHighQuality, "field 'tbHighQuality'", ToggleButton.class);
        highQualityView = btnHighQuality;
        btnHighQuality.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(final View p0) {
                target.onQualitySelected(Utils.castParam(p0, "doClick", 0, "onQualitySelected", 0));
            }
        });

        View ivPhotoPreview = Utils.findRequiredView(source, R.id.ivPhotoPreview, "field 'ivPhotoPreview' and method 'onPhotoPreviewClick'");
        target.ivPhotoPreview = Utils.castView(ivPhotoPreview, R.id.ivPhotoPreview, "field 'ivPhotoPreview'", ImageView.class);
        photoPreviewView = ivPhotoPreview;
        ivPhotoPreview.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(final View p0) {
                // onPhotoPreviewClick takes a plain View, so no cast is needed.
                target.onPhotoPreviewClick(p0);
            }
        });

        View ivFlashLight = Utils.findRequiredView(source, R.id.ivFlashLight, "field 'ivFlashLight' and method 'onFlashLight'");
        target.ivFlashLight = Utils.castView(ivFlashLight, R.id.ivFlashLight, "field 'ivFlashLight'", ImageView.class);
        flashLightView = ivFlashLight;
        ivFlashLight.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(final View p0) {
                target.onFlashLight(p0);
            }
        });

        target.ivLike = Utils.findRequiredViewAsType(source, R.id.ivLike, "field 'ivLike'", ImageView.class);
        target.ivFavorite = Utils.findRequiredViewAsType(source, R.id.ivFavorite, "field 'ivFavorite'", ImageView.class);
        target.tvTimerDuration = Utils.findRequiredViewAsType(source, R.id.tvTimerDuration, "field 'tvTimerDuration'", TextView.class);
        target.pbWaitPicture = Utils.findRequiredViewAsType(source, R.id.pbWaitPicture, "field 'pbWaitPicture'", ProgressBar.class);

        // The whole timer group, not just its text, is the click target. It is bound only to a
        // method and gets no fragment field.
        View vgTimerDuration = Utils.findRequiredView(source, R.id.vgTimerDuration, "method 'onTimeDurationClick'");
        timerDurationView = vgTimerDuration;
        vgTimerDuration.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(final View p0) {
                target.onTimeDurationClick(p0);
            }
        });

        View btnTakePicture = Utils.findRequiredView(source, R.id.btnTakePicture, "method 'onTakePictureClick'");
        takePictureView = btnTakePicture;
        btnTakePicture.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(final View p0) {
                target.onTakePictureClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // Kept in a local so the field writes below do not depend on this.target after
        // super.unbind().
        final T target = this.target;
        super.unbind();
        // Clearing the fields lets callbacks that arrive late see null, which onFrameReceived
        // checks.
        target.lvDevices = null;
        target.tvFindDevices = null;
        target.vgStreamContainer = null;
        target.bsvStream = null;
        target.tbLowQuality = null;
        target.tbMediumQuality = null;
        target.tbHighQuality = null;
        target.ivPhotoPreview = null;
        target.ivFlashLight = null;
        target.ivLike = null;
        target.ivFavorite = null;
        target.tvTimerDuration = null;
        target.pbWaitPicture = null;

        // Detaching each listener stops a click after unbind from reaching the fragment, whose
        // view fields are now null.
        lowQualityView.setOnClickListener(null);
        lowQualityView = null;
        mediumQualityView.setOnClickListener(null);
        mediumQualityView = null;
        highQualityView.setOnClickListener(null);
        highQualityView = null;
        photoPreviewView.setOnClickListener(null);
        photoPreviewView = null;
        flashLightView.setOnClickListener(null);
        flashLightView = null;
        timerDurationView.setOnClickListener(null);
        timerDurationView = null;
        takePictureView.setOnClickListener(null);
        takePictureView = null;
    }
}
