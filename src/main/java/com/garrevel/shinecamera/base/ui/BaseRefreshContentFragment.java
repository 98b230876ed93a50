/*
 * Content fragment with a swipe-to-refresh container bound from R.id.refresh_container; subclasses
 * supply the refresh callback.
 */
package com.garrevel.shinecamera.base.ui;

import android.support.v4.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.garrevel.shinecamera.R;

public abstract class BaseRefreshContentFragment extends BaseContentFragment implements SwipeRefreshLayout.OnRefreshListener {
    @BindView(R.id.refresh_container)
    SwipeRefreshLayout refreshContainer;
}
