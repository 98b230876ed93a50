/*
 * Binds the tutorial pager and the indicator group from the given view onto the target's fields,
 * after the parent binding has done its own work. It clears both fields on unbind. The quoted
 * field names label the views in any error that findRequiredViewAsType reports.
 */
package com.garrevel.shinecamera.behaviour.tutorial;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import butterknife.internal.Utils;

import com.garrevel.shinecamera.R;
import com.garrevel.shinecamera.base.ui.BaseActivity_ViewBinding;

public class BaseTutorialActivity_ViewBinding<T extends BaseTutorialActivity> extends BaseActivity_ViewBinding<T> {
    public BaseTutorialActivity_ViewBinding(T target, View view) {
        super(target, view);

        target.vpMain = Utils.findRequiredViewAsType(view, R.id.vpTutorial, "field 'vpMain'", ViewPager.class);
        target.vgIndicator = Utils.findRequiredViewAsType(view, R.id.vgIndicator, "field 'vgIndicator'", ViewGroup.class);
    }

    @Override
    public void unbind() {
        // The target is captured before super.unbind, so these fields can still be cleared even if
        // the parent drops its own target reference.
        T target = this.target;

        super.unbind();

        target.vpMain = null;
        target.vgIndicator = null;
    }
}
