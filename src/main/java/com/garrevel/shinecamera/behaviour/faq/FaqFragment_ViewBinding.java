/*
 * Connects FaqFragment to its layout. The constructor looks up the required RecyclerView rvFaq and
 * stores it in the fragment. unbind clears that field and its own target, and throws if it is
 * called a second time.
 */
package com.garrevel.shinecamera.behaviour.faq;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garrevel.shinecamera.R;

public class FaqFragment_ViewBinding<T extends FaqFragment> implements Unbinder {

  protected T target;

  public FaqFragment_ViewBinding(T target, View source) {
    this.target = target;
    target.rvFaq = Utils.findRequiredViewAsType(source, R.id.rvFaq, "field 'rvFaq'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rvFaq = null;

    this.target = null;
  }
}
