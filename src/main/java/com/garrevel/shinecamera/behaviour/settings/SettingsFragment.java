/*
 * Shows five on/off app preferences as switches, plus a set of help and outreach links.
 * onViewCreated reads each switch's state from AppPreferences and defaults to on when no value is
 * stored. A click on a row flips the matching switch, writes the new value under the same key,
 * then updates the switch. The link actions build an Intent (web page, share text, store page or
 * email) and pass it to a resolveIntent overload. That overload shows an error dialog when no app
 * can handle the intent and otherwise starts it, using a chooser for sharing. The options menu
 * adds an info item that opens the tutorial through Navigator, and the FAQ row opens the FAQ the
 * same way.
 */
package com.garrevel.shinecamera.behaviour.settings;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.garrevel.shinecamera.R;
import com.garrevel.shinecamera.base.ui.BaseFragment;
import com.garrevel.shinecamera.tools.AppPreferences;
import com.garrevel.shinecamera.tools.Navigator;

public class SettingsFragment extends BaseFragment {

/**
 * Bound by SettingsFragment_ViewBinding. Each switch's key string appears both in onViewCreated
 * and in its click handler, so any change to a key must be made in both places.
 */
@BindView(R.id.scHighQuality)
SwitchCompat scHighQuality;

@BindView(R.id.scSaveOnCapturing)
SwitchCompat scSaveOnCapturing;

@BindView(R.id.scApplyWatermark)
SwitchCompat scApplyWatermark;

@BindView(R.id.scSendToAll)
SwitchCompat scSendToAll;

@BindView(R.id.scSendInstantly)
SwitchCompat scSendInstantly;

private Navigator helpNavigator;

public static SettingsFragment newInstance() {
return new SettingsFragment();
}

@Override
protected int getLayoutRes() {
return R.layout.fragment_settings;
}

@Override
public void onCreate( Bundle savedInstanceState ) {
super.onCreate( savedInstanceState );
setHasOptionsMenu( true );

// Fetched once for each fragment instance and used by the info menu item and the FAQ row.
helpNavigator = Navigator.getInstance();
}

@Override
public void onViewCreated( View view, Bundle savedInstanceState ) {
super.onViewCreated( view, savedInstanceState );

// Each key defaults to true, so when nothing has been stored yet every switch shows on.
boolean isHighQualityEnabled
= AppPreferences.getPreferences().getBoolean("preferences.HIGH_QUALITY_STREAM", true);
scHighQuality.setChecked(isHighQualityEnabled);

boolean isSaveOnCapturingEnabled
= AppPreferences.getPreferences().getBoolean("preferences.SAVE_ON_CAPTURED", true);
scSaveOnCapturing.setChecked(isSaveOnCapturingEnabled);

boolean isWatermarkApplied
= AppPreferences.getPreferences().getBoolean("preferences.APPLY_WATERMARK", true);
scApplyWatermark.setChecked(isWatermarkApplied);

boolean isSendingToAll
= AppPreferences.getPreferences().getBoolean("preferences.SEND_TO_ALL", true);
scSendToAll.setChecked(isSendingToAll);

boolean isSendingInstantly
= AppPreferences.getPreferences().getBoolean("preferences.SEND_PICTURE_INSTANTLY", true);
scSendInstantly.setChecked(isSendingInstantly);
}

@Override
public void onCreateOptionsMenu( Menu menu, MenuInflater inflater ) {
super.onCreateOptionsMenu( menu, inflater );
inflater.inflate( R.menu.settings, menu );
}

@Override
public boolean onOptionsItemSelected( MenuItem item ) {
boolean result;

// Only the info item is handled here; every other item goes to the superclass.
if ( R.id.action_info == item.getItemId() ) {
helpNavigator.openTutorial( getActivity() );
result = true;
} else {
result = super.onOptionsItemSelected( item );
}

return result;
}

@OnClick
protected void onHighQualityClick() {
// The row, not the switch, receives the click, so the new value is the opposite of what the switch
// shows: a switch showing on writes false and is then set to off.
boolean isChecked = !scHighQuality.isChecked();
// The preference is written before the switch changes, under the same key that onViewCreated
// reads.
AppPreferences.getEditor().putBoolean("preferences.HIGH_QUALITY_STREAM", isChecked).apply();
scHighQuality.setChecked( isChecked );
}

@OnClick
protected void onSaveOnCapturingClick() {
boolean isChecked = !scSaveOnCapturing.isChecked();
AppPreferences.getEditor().putBoolean("preferences.SAVE_ON_CAPTURED", isChecked).apply();
scSaveOnCapturing.setChecked( isChecked );
}

@OnClick
protected void onApplyWatermarkClick() {
boolean isChecked = !scApplyWatermark.isChecked();
AppPreferences.getEditor().putBoolean("preferences.APPLY_WATERMARK", isChecked).apply();
scApplyWatermark.setChecked(isChecked);
}

@OnClick
protected void onSendToAllClick() {
boolean isChecked = !scSendToAll.isChecked();
AppPreferences.getEditor().putBoolean("preferences.SEND_TO_ALL", isChecked).apply();
scSendToAll.setChecked(isChecked);
}

@OnClick
protected void onSendInstantlyClick() {
boolean isChecked = !scSendInstantly.isChecked();
AppPreferences.getEditor().putBoolean("preferences.SEND_PICTURE_INSTANTLY", isChecked).apply();
scSendInstantly.setChecked(isChecked);
}

@OnClick
protected void onPrivacyClick() {
// The URL comes from a string resource. The one-argument resolveIntent reports a missing browser
// when nothing can open it.
Intent intent = createViewIntent( getString( R.string.settings_privacy_policy_url ) );
resolveIntent( intent );
}

@OnClick
protected void onShareClick() {
Intent intent = createShareIntent();
// Sharing goes through a chooser titled with settings_select_share_app. If no app accepts plain
// text, the sharing-error message is shown instead.
resolveIntent( intent, R.string.settings_select_share_app, R.string.settings_error_sharing_app_not_exist );
}

private Intent createShareIntent() {
Intent intent = new Intent( Intent.ACTION_SEND );
intent.setType( "text/plain" );
intent.putExtra( Intent.EXTRA_TEXT, getString( R.string.settings_share_content ) );
return intent;
}

@OnClick
protected void onRateAppClick() {
Intent intent = createMarketIntent( getActivity() );
resolveIntent( intent, R.string.settings_error_google_play_not_exist );
}

private Intent createMarketIntent( Context context ) {
// Points at this app's own package name using the market scheme. It resolves only when an
// installed app handles that scheme; otherwise onRateAppClick shows the store-missing error.
Uri uri = Uri.parse( "market://details?id=" + context.getPackageName() );
return new Intent( Intent.ACTION_VIEW, uri );
}

@OnClick
protected void onInstagramClick() {
Intent intent = createViewIntent( getString( R.string.settings_instagram_url ) );
resolveIntent( intent );

}

/**
 * Creates intent with ACTION_VIEW and given url
 */
private Intent createViewIntent( String url ) {
// Used for both the privacy link and the Instagram link, and both then go through the one-argument
// resolveIntent.
Intent intent = new Intent( Intent.ACTION_VIEW );
intent.setData( Uri.parse( url ) );
return intent;
}

@OnClick
protected void onWriteToSupportClick() {
Intent intent = createEmailIntent( getString( R.string.settings_support_email ) );
resolveIntent( intent, R.string.settings_error_email_not_exist );
}

@OnClick
protected void onFaqClick() {
helpNavigator.openFaq( getActivity() );
}

/**
 * Creates intent with SENDTO action and given email
 */
private Intent createEmailIntent( String email ) {
Intent intent = new Intent( Intent.ACTION_SENDTO );
// The resource string is parsed unchanged as the data Uri, so it must already carry the mailto
// scheme for an email app to match ACTION_SENDTO.
intent.setData( Uri.parse( email ) );
return intent;
}

/**
 * Resolves intent and displays error in case it can't be resolved
 *
 * @param errorTextId id of string resource which contains error message
 */
private void resolveIntent( Intent intent, int errorTextId ) {
// resolveActivity returns null when no installed activity matches. Checking first avoids the
// ActivityNotFoundException that startActivity would throw.
if ( intent.resolveActivity( getActivity().getPackageManager() ) == null ) {
new AlertDialog.Builder( getActivity() ).setTitle( R.string.settings_error ).setMessage( errorTextId ).create().show();
} else {
startActivity( intent );
}
}

/**
 * Resolves intent and displays error in case it can't be resolved
 *
 * @param chooserTitleId id of string resource which contains chooser dialog title
 * @param errorTextId    id of string resource which contains error message
 */
private void resolveIntent( Intent intent, int chooserTitleId, int errorTextId ) {
if ( intent.resolveActivity( getActivity().getPackageManager() ) == null ) {
new AlertDialog.Builder( getActivity() ).setTitle( R.string.settings_error ).setMessage( errorTextId ).create().show();
} else {
// Only the bare intent is checked; the chooser wrapping it is started once at least one app
// matches.
startActivity( Intent.createChooser( intent, getString( chooserTitleId ) ) );
}
}

/**
 * Resolves intent and displays error in case it can't be resolved
 */
private void resolveIntent( Intent intent ) {
// This overload always shows the browser-missing message, which suits the ACTION_VIEW web links it
// is called with.
if ( intent.resolveActivity( getActivity().getPackageManager() ) == null ) {
new AlertDialog.Builder( getActivity() ).setTitle( R.string.settings_error )
.setMessage( R.string.settings_error_browser_not_exist ).create().show();
} else {
startActivity( intent );
}
}
}
