/*
 * Asks the user whether to update the app now or later and records the choice as a Flurry
 * "_update" event. "Now" opens the download address saved in shared preferences and closes the
 * screen. "Later" posts a notification that reopens this screen, then closes it. A Flurry session
 * is opened in onStart and closed in onStop.
 */
package com.velravik.bigcat.activity;

import android.app.ListActivity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;

import com.flurry.android.FlurryAgent;
import com.velravik.bigcat.AdConfig;
import com.velravik.bigcat.R;

import java.util.HashMap;
import java.util.Map;

public class UpdateAppActivity extends ListActivity {
	
	private static final String TAG = "UpdateAppActivity";
	
	/**
	 * A fixed ID, so posting again replaces this activity's earlier notification instead of adding
	 * another.
	 */
	private static final int NOTIFICATION_ID = 0x000000002;

	final void gotoDownload() {
		if(AdConfig.debug)Log.e(TAG, "gotoDownload");
		// Reads the download address from the "apur" key in the private "apsc" preferences. It is
		// handed to whatever app handles ACTION_VIEW for that URI.
		Uri uri = Uri.parse(getSharedPreferences("apsc", Context.MODE_PRIVATE).getString("apur", ""));
		startActivity(new Intent(Intent.ACTION_VIEW, uri));
		// Closes the prompt once the viewer is launched.
		finish();
	}
	
	final void notifyUpdateApp() {
		if(AdConfig.debug)Log.e(TAG, "notifyUpdateApp");
		// Copies the intent that launched this screen and adds need_update, so tapping the
		// notification reopens the same activity with that flag.
		Intent intent = new Intent(getIntent());
		intent.putExtra("need_update", true);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
		@SuppressWarnings("deprecation")
		Notification notification = builder
				.setSmallIcon(R.drawable.ic_launcher)
				.setAutoCancel(true)
				.setTicker(getString(R.string.app_update_notifycation_title))
				.setContentTitle(getString(R.string.app_update_notifycation_title))
				.setContentText(getString(R.string.app_update_notifycation_content))
				.setContentIntent(PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT))
				.build();
		NotificationManager  nManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		nManager.notify(NOTIFICATION_ID, notification);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update);
		if(AdConfig.debug)Log.e(TAG, "onCreate");
		findViewById(R.id.update_now).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// gotoDownload calls finish, but the activity only closes after this handler
				// returns, so the Flurry event below is still logged.
				gotoDownload();
				Map<String, String> params = new HashMap<String, String>();
				params.put("choose", "now");
				FlurryAgent.logEvent("_update", params);
			}
		});
				
		findViewById(R.id.update_later).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The notification is posted first, then the choice is logged and the screen
				// closes.
				notifyUpdateApp();
				Map<String, String> params = new HashMap<String, String>();
				params.put("choose", "later");
				FlurryAgent.logEvent("_update", params);
				finish();
			}
		});
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		// 1000 * 60 * 10 = 600000 ms, so returning within ten minutes continues the same Flurry
		// session.
		FlurryAgent.setContinueSessionMillis(1000 * 60 * 10);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Ends the session started in onStart, pairing each start with a stop.
		FlurryAgent.onEndSession(this);
	}
}
