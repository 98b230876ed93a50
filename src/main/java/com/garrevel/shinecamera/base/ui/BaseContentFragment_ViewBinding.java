/*
 * Binds the five views of the shared content frame and nulls them all on unbind.
 */
package com.garrevel.shinecamera.base.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garrevel.shinecamera.R;

public class BaseContentFragment_ViewBinding<T extends BaseContentFragment> implements Unbinder {
  protected T target;

  public BaseContentFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Required lookups: a missing id throws here instead of leaving a null field to fail later.
    target.contentRoot = Utils.findRequiredView(source, R.id.content_root, "field 'contentRoot'");
    target.stateContainer = Utils.findRequiredView(source, R.id.state_container, "field 'stateContainer'");
    target.loading = Utils.findRequiredView(source, R.id.progress, "field 'loading'");
    target.error = Utils.findRequiredView(source, R.id.error, "field 'error'");
    target.empty = Utils.findRequiredView(source, R.id.empty, "field 'empty'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    // The first unbind sets target to null, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.contentRoot = null;
    target.stateContainer = null;
    target.loading = null;
    target.error = null;
    target.empty = null;

    this.target = null;
  }
}
