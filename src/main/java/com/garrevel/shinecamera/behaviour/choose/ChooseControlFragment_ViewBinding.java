/*
 * Binds the fragment's three image-view fields and sets click listeners on five views, each
 * forwarding to the matching fragment handler. unbind clears those fields and listeners and may be
 * called only once.
 */
package com.garrevel.shinecamera.behaviour.choose;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garrevel.shinecamera.R;

public class ChooseControlFragment_ViewBinding<T extends ChooseControlFragment> implements Unbinder {
  protected T target;

  /**
   * The views are kept so that unbind can take their listeners off.
   */
  private View viewWifi;

  private View viewICapture;

  private View viewIamCaptured;

  private View viewGift;

  private View viewSettings;

  public ChooseControlFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is not in the layout, and its message names the field and
    // method that needed it.
    view = Utils.findRequiredView(source, R.id.ivWifi, "field 'ivWifi' and method 'onWifiClick'");
    target.ivWifi = Utils.castView(view, R.id.ivWifi, "field 'ivWifi'", ImageView.class);
    viewWifi = view;
    // The debouncing listener drops further clicks that come in quick succession, so one tap runs
    // the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onWifiClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ivICapture, "field 'ivICapture' and method 'onICaptureClick'");
    target.ivICapture = Utils.castView(view, R.id.ivICapture, "field 'ivICapture'", ImageView.class);
    viewICapture = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onICaptureClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ivIamCaptured, "field 'ivIamCaptured' and method 'onIamCapturedClick'");
    target.ivIamCaptured = Utils.castView(view, R.id.ivIamCaptured, "field 'ivIamCaptured'", ImageView.class);
    viewIamCaptured = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onIamCapturedClick();
      }
    });
    // The gift and settings views only get listeners; no fragment field holds them.
    view = Utils.findRequiredView(source, R.id.ivGift, "method 'onGiftClick'");
    viewGift = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onGiftClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ivSettings, "method 'onSettingsClick'");
    viewSettings = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSettingsClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivWifi = null;
    target.ivICapture = null;
    target.ivIamCaptured = null;

    // Removing the listeners means the views no longer hold the fragment through them.
    viewWifi.setOnClickListener(null);
    viewWifi = null;
    viewICapture.setOnClickListener(null);
    viewICapture = null;
    viewIamCaptured.setOnClickListener(null);
    viewIamCaptured = null;
    viewGift.setOnClickListener(null);
    viewGift = null;
    viewSettings.setOnClickListener(null);
    viewSettings = null;

    this.target = null;
  }
}
