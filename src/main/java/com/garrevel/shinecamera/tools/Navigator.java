/*
 * Starts the app's screens by building explicit Intents for activity classes and launching them
 * from the Context the caller passes in. The tutorial screen is fed through the
 * "extra.TUTORIAL_MODELS" parcelable list, filled from a different TutorialPages set depending on
 * the caller. The create methods only return the Intent, so the caller decides how and when to
 * start it. The open methods start the activity at once. Navigator holds no state.
 */
package com.garrevel.shinecamera.tools;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.garrevel.shinecamera.behaviour.choose.ChooseControlActivity;
import com.garrevel.shinecamera.behaviour.client.ClientControlActivity;
import com.garrevel.shinecamera.behaviour.faq.FaqActivity;
import com.garrevel.shinecamera.behaviour.premiumoffer.PremiumOfferActivity;
import com.garrevel.shinecamera.behaviour.server.ServerControlActivity;
import com.garrevel.shinecamera.behaviour.settings.SettingsActivity;
import com.garrevel.shinecamera.behaviour.tutorial.gift.GiftTutorialActivity;
import com.garrevel.shinecamera.behaviour.tutorial.main.TutorialActivity;
import com.garrevel.shinecamera.behaviour.tutorial.main.TutorialPages;

public class Navigator {

	/**
	 * Each call returns a fresh instance; this is harmless because no method reads or writes
	 * fields.
	 */
	public static Navigator getInstance() {
		return new Navigator();
	}

	public void openChooseControl(Context context) {
		Intent intent = new Intent(context, ChooseControlActivity.class);
		context.startActivity(intent);
	}

	public void openServerControl(Context context) {
		Intent intent = new Intent(context, ServerControlActivity.class);
		context.startActivity(intent);
	}

	public void openClientControl(Context context) {
		Intent intent = new Intent(context, ClientControlActivity.class);
		context.startActivity(intent);
	}

	public void openSettings(Context context) {
		Intent intent = new Intent(context, SettingsActivity.class);
		context.startActivity(intent);
	}

	/**
	 * Uses the system Wi-Fi settings action rather than an app class, so the screen shown is
	 * whatever the platform registers for it.
	 */
	public void openWifiSettings(Context context) {
		context.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
	}

	public Intent createTutorialIntent(Context context) {
		Intent intent = new Intent(context, TutorialActivity.class);
		intent.putParcelableArrayListExtra("extra.TUTORIAL_MODELS", TutorialPages.firstRunTutorials());
		return intent;
	}
	
	public Intent createICaptureTutorialIntent(Context context) {
		Intent intent = new Intent(context, TutorialActivity.class);
		intent.putParcelableArrayListExtra("extra.TUTORIAL_MODELS", TutorialPages.captureTutorials());
		return intent;
	}

	public Intent createIamCapturedTutorialIntent(Context context) {
		Intent intent = new Intent(context, TutorialActivity.class);
		intent.putParcelableArrayListExtra("extra.TUTORIAL_MODELS", TutorialPages.capturedTutorials());
		return intent;
	}

	/**
	 * Unlike the create methods, this passes the full tutorial list and starts the activity
	 * immediately.
	 */
	public void openTutorial(Context context) {
		Intent intent = new Intent(context, TutorialActivity.class);
		intent.putParcelableArrayListExtra("extra.TUTORIAL_MODELS", TutorialPages.allTutorials());
		context.startActivity(intent);
	}

	public void openFaq(Context context) {
		Intent intent = new Intent(context, FaqActivity.class);
		context.startActivity(intent);
	}
	
	public void openPremiumOffer(Context context){
		Intent intent = new Intent(context, PremiumOfferActivity.class);
		context.startActivity(intent);
	}
	
	public void openGiftTutorial(Context context){
		Intent intent = new Intent(context, GiftTutorialActivity.class);
		context.startActivity(intent);
	}
}
