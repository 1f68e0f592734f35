package com.dratatec.core.analytics;

import android.os.Bundle;

import com.google.android.gms.analytics.c;
import com.google.android.gms.analytics.d;
import com.google.android.gms.analytics.f;
import com.google.firebase.a.a;
import com.dratatec.core.GameActivity;

public class Analytics
{
	private f tracker;
	private String trackingId;
	private a firebaseAnalytics;
	public static Analytics instance;

	private Analytics(String trackingId, GameActivity activity)
	{
		this.trackingId = trackingId;
		c analytics = c.a(activity);
		firebaseAnalytics = a.a(activity);
		tracker = analytics.a(trackingId);
	}

	public void trackItemView(String itemId)
	{
		// Each item view goes to both tracker and firebaseAnalytics under the same item id.
		tracker.a(itemId);
		tracker.a(new d.c().a());

		Bundle bundle = new Bundle();
		bundle.putString("item_name", itemId);
		firebaseAnalytics.a("view_item", bundle);
	}

	public void trackEvent(String category, String action, String value, long number) {

		// Spaces become underscores only for tracker. firebaseAnalytics receives the original
		// strings as parameters, with number sent as decimal text, under an event name without
		// spaces.
		tracker.a(new d.a()
				.a(category.replace(' ', '_')).b(action.replace(' ', '_')).c(value.replace(' ', '_')).a(number).a());


		Bundle bundle = new Bundle();
		bundle.putString("category", category);
		bundle.putString("action", action);
		bundle.putString("label", value);
		bundle.putString("value", "" + number);
		firebaseAnalytics.a("Send_Event", bundle);
	}

	/**
	 * Replaces the shared instance on every call.
	 */
	public static Analytics create(String trackingId, GameActivity activity)
	{
		instance = new Analytics(trackingId, activity);

		return instance;
	}
}
