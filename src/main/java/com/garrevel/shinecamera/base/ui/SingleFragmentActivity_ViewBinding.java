/*
 * Adds the required content container of SingleFragmentActivity to the toolbar binding, so a
 * layout without R.id.vgContentContainer fails at bind time.
 */
package com.garrevel.shinecamera.base.ui;

import android.view.View;
import android.view.ViewGroup;

import butterknife.internal.Utils;

import com.garrevel.shinecamera.R;

public class SingleFragmentActivity_ViewBinding<T extends SingleFragmentActivity>
        extends BaseActivity_ViewBinding<T> {

    public SingleFragmentActivity_ViewBinding(T target, View source) {
        super(target, source);

        target.vgContentContainer = Utils.findRequiredViewAsType(source, R.id.vgContentContainer,
                "field 'vgContentContainer'", ViewGroup.class);
    }

    @Override
    public void unbind() {
        // Saved before super.unbind() sets this.target to null.
        T target = this.target;

        // The parent's check runs first, so a repeated unbind throws before the container field is
        // touched.
        super.unbind();

        target.vgContentContainer = null;
    }
}
