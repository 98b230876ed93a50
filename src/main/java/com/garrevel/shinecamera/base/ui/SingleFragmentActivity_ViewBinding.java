package com.garrevel.shinecamera.base.ui;

import android.view.View;
import android.view.ViewGroup;

import butterknife.a.b;

import com.garrevel.shinecamera.R;

public class SingleFragmentActivity_ViewBinding<T extends SingleFragmentActivity>
        extends BaseActivity_ViewBinding<T> {

    public SingleFragmentActivity_ViewBinding(T target, View source) {
        super(target, source);

        target.vgContentContainer = b.b(source, R.id.vgContentContainer,
                "field 'vgContentContainer'", ViewGroup.class);
    }

    @Override
    public void a() {
        // Saved before super.a() sets this.target to null.
        T target = this.target;

        super.a();

        target.vgContentContainer = null;
    }
}
