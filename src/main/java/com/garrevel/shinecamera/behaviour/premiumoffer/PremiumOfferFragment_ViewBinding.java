/*
 * Binds PremiumOfferFragment's image and progress bar, and routes taps on the image to onShowAd
 * through a DebouncingOnClickListener, which drops rapid repeat clicks. unbind clears the fields
 * and removes the listener, so the view no longer calls into the fragment.
 */
package com.garrevel.shinecamera.behaviour.premiumoffer;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garrevel.shinecamera.R;

public class PremiumOfferFragment_ViewBinding<T extends PremiumOfferFragment> implements Unbinder {

  protected T target;

  private View showAdView;

  public PremiumOfferFragment_ViewBinding(final T target, View source) {
    this.target = target;
    View view;
    view = Utils.findRequiredView(source, R.id.ivShowAd, "field 'ivShowAd' and method 'onShowAd'");
    target.ivShowAd = Utils.castView(view, R.id.ivShowAd, "field 'ivShowAd'", ImageView.class);
    // Kept so that unbind can detach the click listener from the same view.
    showAdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onShowAd();
      }
    });
    target.pbLoading = Utils.findRequiredViewAsType(source, R.id.pbLoading, "field 'pbLoading'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivShowAd = null;
    target.pbLoading = null;

    showAdView.setOnClickListener(null);
    showAdView = null;

    this.target = null;
  }
}
