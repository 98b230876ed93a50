/*
 * Connects a SettingsFragment to its inflated view. The constructor looks up the five switches
 * into the fragment's fields and attaches a click listener to each of eleven views; each listener
 * forwards to one fragment handler. The views that get listeners are kept in fields only so that
 * unbind can reach them again. unbind clears the switch fields, removes every listener and drops
 * the target; it works once, and a second call throws.
 */
package com.garrevel.shinecamera.behaviour.settings;

import android.support.v7.widget.SwitchCompat;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garrevel.shinecamera.R;

public class SettingsFragment_ViewBinding<T extends SettingsFragment> implements Unbinder {
/**
 * Non-null from construction until unbind, where null marks the bindings as already cleared.
 */
protected T target;

/**
 * Each of these fields holds one clicked view between construction and unbind.
 */
private View highQualityView;
private View saveOnCapturingView;
private View applyWatermarkView;
private View sendToAllView;
private View sendInstantlyView;
private View privacyView;
private View shareView;
private View rateAppView;
private View instagramView;
private View writeToSupportView;
private View faqView;

/**
 * Every lookup below throws if its id is missing from source, so the layout must contain all
 * sixteen ids.
 */
public SettingsFragment_ViewBinding( final T target, View source ) {
this.target = target;

View view;
// The switches are looked up and cast to SwitchCompat. The quoted text names the field only for
// the error raised when the view is absent or of another type.
target.scHighQuality = Utils.findRequiredViewAsType(source, R.id.scHighQuality, "field 'scHighQuality'", SwitchCompat.class);
target.scSaveOnCapturing = Utils.findRequiredViewAsType(source, R.id.scSaveOnCapturing, "field 'scSaveOnCapturing'", SwitchCompat.class);
target.scApplyWatermark = Utils.findRequiredViewAsType(source, R.id.scApplyWatermark, "field 'scApplyWatermark'",
SwitchCompat.class);
target.scSendToAll = Utils.findRequiredViewAsType(source, R.id.scSendToAll, "field 'scSendToAll'", SwitchCompat.class);
target.scSendInstantly = Utils.findRequiredViewAsType(source, R.id.scSendInstantly, "field 'scSendInstantly'",
SwitchCompat.class);
// The click goes on the row vgHighQuality, not on the switch scHighQuality, which is why the
// fragment's handler flips the switch itself.
view = Utils.findRequiredView(source, R.id.vgHighQuality, "method 'onHighQualityClick'");
highQualityView = view;
// DebouncingOnClickListener drops clicks that arrive too soon after one it has just handled, so a
// quick double tap toggles the setting only once.
view.setOnClickListener(new DebouncingOnClickListener() {
@Override
public void doClick( View p0 ) {
target.onHighQualityClick();
}
});
view = Utils.findRequiredView(source, R.id.vgSaveOnCapturing, "method 'onSaveOnCapturingClick'");
saveOnCapturingView = view;
view.setOnClickListener(new DebouncingOnClickListener() {
@Override
public void doClick( View p0 ) {
target.onSaveOnCapturingClick();
}
});
view = Utils.findRequiredView(source, R.id.vgApplyWatermark, "method 'onApplyWatermarkClick'");
applyWatermarkView = view;
view.setOnClickListener(new DebouncingOnClickListener() {
@Override
public void doClick( View p0 ) {
target.onApplyWatermarkClick();
}
});
view = Utils.findRequiredView(source, R.id.vgSendToAll, "method 'onSendToAllClick'");
sendToAllView = view;
view.setOnClickListener(new DebouncingOnClickListener() {
@Override
public void doClick( View p0 ) {
target.onSendToAllClick();
}
});
view = Utils.findRequiredView(source, R.id.vgSendInstantly, "method 'onSendInstantlyClick'");
sendInstantlyView = view;
view.setOnClickListener(new DebouncingOnClickListener() {
@Override
public void doClick( View p0 ) {
target.onSendInstantlyClick();
}
});
// From here on, the handlers open links or help screens rather than toggling a switch.
view = Utils.findRequiredView(source, R.id.tvPrivacy, "method 'onPrivacyClick'");
privacyView = view;
view.setOnClickListener(new DebouncingOnClickListener() {
@Override
public void doClick( View p0 ) {
target.onPrivacyClick();
}
});
view = Utils.findRequiredView(source, R.id.tvShare, "method 'onShareClick'");
shareView = view;
view.setOnClickListener(new DebouncingOnClickListener() {
@Override
public void doClick( View p0 ) {
target.onShareClick();
}
});
view = Utils.findRequiredView(source, R.id.tvRateApp, "method 'onRateAppClick'");
rateAppView = view;
view.setOnClickListener(new DebouncingOnClickListener() {
@Override
public void doClick( View p0 ) {
target.onRateAppClick();
}
});
view = Utils.findRequiredView(source, R.id.tvInstagram, "method 'onInstagramClick'");
instagramView = view;
view.setOnClickListener(new DebouncingOnClickListener() {
@Override
public void doClick( View p0 ) {
target.onInstagramClick();
}
});
view = Utils.findRequiredView(source, R.id.tvWriteToSupport, "method 'onWriteToSupportClick'");
writeToSupportView = view;
view.setOnClickListener(new DebouncingOnClickListener() {
@Override
public void doClick( View p0 ) {
target.onWriteToSupportClick();
}
});
view = Utils.findRequiredView(source, R.id.tvFaq, "method 'onFaqClick'");
faqView = view;
view.setOnClickListener(new DebouncingOnClickListener() {
@Override
public void doClick( View p0 ) {
target.onFaqClick();
}
});
}

@Override
public void unbind() {
T target = this.target;
// Guards against a second unbind, since target is set to null at the end of this method.
if ( target == null ) throw new IllegalStateException("Bindings already cleared.");


// After this the fragment's switch fields are null, so its toggle handlers must not run. Removing
// the listeners below makes sure these views can no longer trigger them.
target.scHighQuality = null;
target.scSaveOnCapturing = null;
target.scApplyWatermark = null;
target.scSendToAll = null;
target.scSendInstantly = null;

// Each listener is removed before its field is cleared, because that field is the only reference
// this class keeps to the view.
highQualityView.setOnClickListener(null);
highQualityView = null;
saveOnCapturingView.setOnClickListener(null);
saveOnCapturingView = null;
applyWatermarkView.setOnClickListener(null);
applyWatermarkView = null;
sendToAllView.setOnClickListener(null);
sendToAllView = null;
sendInstantlyView.setOnClickListener(null);
sendInstantlyView = null;
privacyView.setOnClickListener(null);
privacyView = null;
shareView.setOnClickListener(null);
shareView = null;
rateAppView.setOnClickListener(null);
rateAppView = null;
instagramView.setOnClickListener(null);
instagramView = null;
writeToSupportView.setOnClickListener(null);
writeToSupportView = null;
faqView.setOnClickListener(null);
faqView = null;

// Cleared last; this null is what the check at the top detects on a repeated call.
this.target = null;
}
}
