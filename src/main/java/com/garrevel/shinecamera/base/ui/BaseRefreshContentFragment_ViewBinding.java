package com.garrevel.shinecamera.base.ui;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import butterknife.internal.Utils;

import com.garrevel.shinecamera.R;

public class BaseRefreshContentFragment_ViewBinding<T extends BaseRefreshContentFragment> extends BaseContentFragment_ViewBinding<T> {

  public BaseRefreshContentFragment_ViewBinding(T target, View source) {
    super(target, source);

    target.refreshContainer = Utils.findRequiredViewAsType(source, R.id.refresh_container, "field 'refreshContainer'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    // The target is kept before super.unbind() clears this.target, so the field can still be nulled
    // afterwards.
    T target = this.target;

    // super.unbind() runs first, so a repeated unbind throws before touching refreshContainer.
    super.unbind();

    target.refreshContainer = null;
  }
}
