/*
 * Fills a FaqHolder's title, expand icon and answer fields from an inflated item view. Each lookup
 * fails if the id is absent or the view has a different type.
 */
package com.garrevel.shinecamera.behaviour.faq.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garrevel.shinecamera.R;

public class FaqAdapter$FaqHolder_ViewBinding<T extends FaqAdapter.FaqHolder> implements Unbinder {

  protected T target;

  public FaqAdapter$FaqHolder_ViewBinding(T target, View source) {
    this.target = target;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'",TextView.class);
    target.ivExpand = Utils.findRequiredViewAsType(source, R.id.ivExpand, "field 'ivExpand'",ImageView.class);
    target.tvAnswer = Utils.findRequiredViewAsType(source, R.id.tvAnswer, "field 'tvAnswer'",TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means an earlier unbind already ran, so a second call throws instead of
    // silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvTitle = null;
    target.ivExpand = null;
    target.tvAnswer = null;

    this.target = null;
  }
}
