/*
 * Sends item views and events to Google Analytics, through a tracker bound to the tracking id, and
 * to Firebase Analytics. create builds the instance, stores it in the public static field and
 * replaces it on each call. The tracking methods are called on that instance, so it must exist
 * first.
 */
package com.dratatec.core.analytics;

import android.os.Bundle;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.dratatec.core.GameActivity;

public class Analytics
{
	private Tracker tracker;
	private String trackingId;
	private FirebaseAnalytics firebaseAnalytics;
	public static Analytics instance;

	private Analytics(String trackingId, GameActivity activity)
	{
		this.trackingId = trackingId;
		GoogleAnalytics analytics = GoogleAnalytics.getInstance(activity);
		firebaseAnalytics = FirebaseAnalytics.getInstance(activity);
		tracker = analytics.newTracker(trackingId);
	}

	public void trackItemView(String itemId)
	{
		// The screen name stays set on the tracker, so later hits from this tracker also carry it.
		tracker.setScreenName(itemId);
		tracker.send(new HitBuilders.ScreenViewBuilder().build());

		Bundle bundle = new Bundle();
		// Firebase gets the standard view_item event, with the id under item_name.
		bundle.putString("item_name", itemId);
		firebaseAnalytics.logEvent("view_item", bundle);
	}

	public void trackEvent(String category, String action, String value, long number) {

		// Spaces become underscores only for tracker. firebaseAnalytics receives the original
		// strings as parameters, with number sent as decimal text, under an event name without
		// spaces.
		tracker.send(new HitBuilders.EventBuilder()
				.setCategory(category.replace(' ', '_')).setAction(action.replace(' ', '_'))
				.setLabel(value.replace(' ', '_')).setValue(number).build());


		Bundle bundle = new Bundle();
		// The bundle keys mirror the tracker's fields, so both services report the same four
		// values.
		bundle.putString("category", category);
		bundle.putString("action", action);
		bundle.putString("label", value);
		bundle.putString("value", "" + number);
		firebaseAnalytics.logEvent("Send_Event", bundle);
	}

	public static Analytics create(String trackingId, GameActivity activity)
	{
		instance = new Analytics(trackingId, activity);

		return instance;
	}
}
