/*
 * Fills a ServerControlFragment's view fields with views found by id in a source view, and routes
 * taps on three of those views to the fragment's click methods through ButterKnife's debouncing
 * listener. The constructor sets the target's fields and keeps each clickable view in a field of
 * its own. unbind then nulls every target field, detaches the listeners and drops the target, so
 * each binding can be unbound only once.
 */
package com.garrevel.shinecamera.behaviour.server;

import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garrevel.shinecamera.R;

public class ServerControlFragment_ViewBinding<T extends ServerControlFragment> implements Unbinder {
  protected T target;

  /**
   * These three views are kept so that unbind can remove their listeners, since the target's own
   * fields are already null by then.
   */
  private View photoPreviewView;

  private View likeView;

  private View takePictureView;

  public ServerControlFragment_ViewBinding(final T target, View source) {
    this.target = target;

    // Reused for each view that needs both a field and a listener: findRequiredView returns the
    // plain view, so it can be stored and wired, while castView checks its type for the field.
    View view;
    target.swCamera = Utils.findRequiredViewAsType(source, R.id.swCamera, "field 'swCamera'", SurfaceView.class);
    target.tvSelfIp = Utils.findRequiredViewAsType(source, R.id.tvSelfIp, "field 'tvSelfIp'", TextView.class);
    target.tvDeviceName = Utils.findRequiredViewAsType(source, R.id.tvDeviceName, "field 'tvDeviceName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ivPhotoPreview, "field 'ivPhotoPreview' and method 'onPhotoPreviewClick'");
    target.ivPhotoPreview = Utils.castView(view, R.id.ivPhotoPreview, "field 'ivPhotoPreview'", ImageView.class);
    photoPreviewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPhotoPreviewClick(p0);
      }
    });
    target.ivFlashLight = Utils.findRequiredViewAsType(source, R.id.ivFlashLight, "field 'ivFlashLight'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ivLike, "field 'ivLike' and method 'onLikeClick'");
    target.ivLike = Utils.castView(view, R.id.ivLike, "field 'ivLike'", ImageView.class);
    likeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLikeClick(p0);
      }
    });
    target.tvTimerDuration = Utils.findRequiredViewAsType(source, R.id.tvTimerDuration, "field 'tvTimerDuration'", TextView.class);
    target.tvRemainedTime = Utils.findRequiredViewAsType(source, R.id.tvRemainedTime, "field 'tvRemainedTime'", TextView.class);
    // The take-picture button has a listener but no target field, so this is the only reference
    // kept to it.
    view = Utils.findRequiredView(source, R.id.btnTakePicture, "method 'onTakePictureClick'");
    takePictureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTakePictureClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // If unbind runs a second time, target is already null, so it throws here instead of touching
    // listeners that were already removed.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.swCamera = null;
    target.tvSelfIp = null;
    target.tvDeviceName = null;
    target.ivPhotoPreview = null;
    target.ivFlashLight = null;
    target.ivLike = null;
    target.tvTimerDuration = null;
    target.tvRemainedTime = null;

    // Removing the listeners releases the anonymous listener classes, which captured target as a
    // final constructor parameter.
    photoPreviewView.setOnClickListener(null);
    photoPreviewView = null;
    likeView.setOnClickListener(null);
    likeView = null;
    takePictureView.setOnClickListener(null);
    takePictureView = null;

    this.target = null;
  }
}
