package com.garrevel.shinecamera.base.ui;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import butterknife.a.b;

import com.garrevel.shinecamera.R;

public class BaseRefreshContentFragment_ViewBinding<T extends BaseRefreshContentFragment> extends BaseContentFragment_ViewBinding<T> {

  public BaseRefreshContentFragment_ViewBinding(T target, View source) {
    super(target, source);

    target.refreshContainer = b.b(source, R.id.refresh_container, "field 'refreshContainer'", SwipeRefreshLayout.class);
  }

  @Override
  public void a() {
    // The target is kept before super.a() clears this.target, so the field can still be nulled
    // afterwards.
    T target = this.target;

    // super.a() runs first, so a repeated unbind throws before touching refreshContainer.
    super.a();

    target.refreshContainer = null;
  }
}
