/*
 * Shows a fixed list of question-and-answer pairs in a vertical RecyclerView. Once the view
 * exists, loadFaqItems builds a FaqAdapter, attaches it with a linear layout manager and fills it
 * with FaqItem objects read from string resources. Expanding and collapsing answers is left to the
 * adapter.
 */
package com.garrevel.shinecamera.behaviour.faq;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.garrevel.shinecamera.R;
import com.garrevel.shinecamera.base.ui.BaseFragment;
import com.garrevel.shinecamera.behaviour.faq.adapter.FaqAdapter;
import com.garrevel.shinecamera.behaviour.faq.adapter.FaqItem;

import java.util.ArrayList;

public class FaqFragment extends BaseFragment {

    /**
     * Set by FaqFragment_ViewBinding from the inflated layout; loadFaqItems needs it to be
     * non-null.
     */
    @BindView(R.id.rvFaq)
    RecyclerView rvFaq;

    public static FaqFragment newInstance() {
        return new FaqFragment();
    }

    @Override
    protected int getLayoutRes() {
        // This layout must hold a RecyclerView with id rvFaq, because the binding throws when that
        // view is missing.
        return R.layout.fragment_faq;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A new adapter is built each time the view is created, so items are not carried over from
        // an earlier view.
        loadFaqItems();
    }

    public void loadFaqItems() {
        FaqAdapter adapter = new FaqAdapter();
        rvFaq.setLayoutManager(new LinearLayoutManager(getContext()));
        rvFaq.setAdapter(adapter);
        // Inside the double-brace initializer, getString is the fragment's own, so the fragment
        // must be attached here. The eleven items appear in the order they are added.
        adapter.addItems(new ArrayList<FaqItem>() {{
            add(new FaqItem(getString(R.string.faq_item_1_title),
                    getString(R.string.faq_item_1_description)));
            add(new FaqItem(getString(R.string.faq_item_2_title),
                    getString(R.string.faq_item_2_description)));
            add(new FaqItem(getString(R.string.faq_item_3_title),
                    getString(R.string.faq_item_3_description)));
            add(new FaqItem(getString(R.string.faq_item_4_title),
                    getString(R.string.faq_item_4_description)));
            add(new FaqItem(getString(R.string.faq_item_5_title),
                    getString(R.string.faq_item_5_description)));
            add(new FaqItem(getString(R.string.faq_item_6_title),
                    getString(R.string.faq_item_6_description)));
            add(new FaqItem(getString(R.string.faq_item_7_title),
                    getString(R.string.faq_item_7_description)));
            add(new FaqItem(getString(R.string.faq_item_8_title),
                    getString(R.string.faq_item_8_description)));
            add(new FaqItem(getString(R.string.faq_item_9_title),
                    getString(R.string.faq_item_9_description)));
            add(new FaqItem(getString(R.string.faq_item_10_title),
                    getString(R.string.faq_item_10_description)));
            add(new FaqItem(getString(R.string.faq_item_11_title),
                    getString(R.string.faq_item_11_description)));
        }});
    }
}
