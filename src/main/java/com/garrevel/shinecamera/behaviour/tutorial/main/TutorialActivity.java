/*
 * Tutorial screen whose pages come from the TutorialModel list in the intent extra
 * extra.TUTORIAL_MODELS, with one TutorialFragment per model in list order. The extra must be
 * present, since its size is read directly. Each fragment is paired with a null first element
 * before the pairs are handed to TabPagerAdapter.
 */
package com.garrevel.shinecamera.behaviour.tutorial.main;

import android.support.v4.util.Pair;
import android.support.v4.view.PagerAdapter;

import com.garrevel.shinecamera.base.ui.TabPagerAdapter;
import com.garrevel.shinecamera.behaviour.tutorial.BaseTutorialActivity;

import java.util.ArrayList;

public class TutorialActivity extends BaseTutorialActivity {

    @Override
    protected PagerAdapter createAdapter() {
        ArrayList<TutorialModel> models = getIntent().getParcelableArrayListExtra("extra.TUTORIAL_MODELS");
        Pair[] data = new Pair[models.size()];
        for (int index = 0; index < models.size(); index++) {
            TutorialFragment fragment = TutorialFragment.newInstance(models.get(index));
            data[index] = new Pair<>(null, fragment);
        }
        return new TabPagerAdapter(getSupportFragmentManager(), data);
    }
}
