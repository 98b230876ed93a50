/*
 * Fragment that shows one tutorial step. Its TutorialModel travels in the arguments bundle under
 * tutorial_model, and onViewCreated reads it back to set the description text and the icon. The
 * close action finishes the hosting activity unless it is already finishing.
 */
package com.garrevel.shinecamera.behaviour.tutorial.main;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.garrevel.shinecamera.R;
import com.garrevel.shinecamera.base.ui.BaseFragment;

public class TutorialFragment extends BaseFragment {

    /**
     * The model goes into the arguments bundle rather than a field, so it survives the framework
     * recreating the fragment.
     */
    public static TutorialFragment newInstance(TutorialModel model) {
        TutorialFragment tutorialFragment = new TutorialFragment();
        Bundle args = new Bundle();
        args.putParcelable("tutorial_model", model);
        tutorialFragment.setArguments(args);
        return tutorialFragment;
    }


    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_tutorial;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TutorialModel model = getArguments().getParcelable("tutorial_model");

        TextView title = ButterKnife.findById(view, R.id.tvDescription);
        title.setText(getString(model.getTitleResId()));

        // The drawable is resolved against the activity's theme, so any theme attributes in the
        // icon resolve as they do on screen.
        Drawable icon = ResourcesCompat.getDrawable(getResources(), model.getIconResId(), getActivity().getTheme());
        ImageView iconView = ButterKnife.findById(view, R.id.ivIcon);
        iconView.setImageDrawable(icon);
    }

    @OnClick
    protected void onCloseClick() {
        // This check skips a second finish call while the activity is already closing.
        if (!getActivity().isFinishing()) {
            getActivity().finish();
        }
    }
}
