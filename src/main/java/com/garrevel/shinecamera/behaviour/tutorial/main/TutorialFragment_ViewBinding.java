/*
 * Connects the close image view to the fragment's onCloseClick through a debouncing click
 * listener. On unbind it detaches that listener and drops its references. Because target is null
 * after the first unbind, a second unbind throws IllegalStateException.
 */
package com.garrevel.shinecamera.behaviour.tutorial.main;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garrevel.shinecamera.R;

public class TutorialFragment_ViewBinding<T extends TutorialFragment> implements Unbinder {
    protected T target;

    /**
     * Kept so that unbind can remove the listener it installed.
     */
    private View closeButton;

    public TutorialFragment_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.ivClose, "method 'onCloseClick'");
        closeButton = view;
        // The debouncing listener ignores rapid repeat taps, so a quick double tap calls
        // onCloseClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCloseClick();
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        closeButton.setOnClickListener(null);
        closeButton = null;

        this.target = null;
    }
}
