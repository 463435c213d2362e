package com.velravik.bigcat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.velravik.bigcat.AdConfig;
import com.velravik.bigcat.AppCase;
import com.velravik.bigcat.R;
import com.velravik.bigcat.e.UpgradeJob;
import com.velravik.bigcat.model.PageInfo;
import com.velravik.bigcat.model.UpgradeConfigEvent;

import de.greenrobot.event.EventBus;

import org.junit.Test;


public class MainTabsActivityTest extends AppCase {
    public static class Catcher {
        volatile UpgradeConfigEvent config;
        volatile PageInfo page;

        public void onEvent(UpgradeConfigEvent e) {
            config = e;
        }

        public void onEvent(PageInfo e) {
            page = e;
        }
    }

    private final Catcher catcher = new Catcher();

    // Starts the main window and waits until it has handled the server's settings
    private MainTabsActivity start() {
        EventBus.getDefault().register(catcher);
        MainTabsActivity main = launch(MainTabsActivity.class, new Intent(Intent.ACTION_MAIN));
        idleUntil(() -> catcher.page != null);
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    @Test
    public void startStoresTheRemoteSettingsForTheAds() {
        SharedPreferences ads = start().getSharedPreferences("ads_status", Context.MODE_PRIVATE);
        assertEquals("stub-amz-app-id", ads.getString("amzaid", null));
        assertEquals(180, ads.getInt("mpdt", 0));
        assertEquals(2, ads.getInt("mmrk", 0));
        assertTrue(ads.getBoolean("mpen", false));
    }

    @Test
    public void newerVersionOpensTheUpdatePrompt() {
        MainTabsActivity main = start(); // the server's version 1 is the installed one
        assertNull(shadowOf(main).getNextStartedActivity());

        String link = "http://app.cancdn.com/android/bigcat-2.apk";
        EventBus.getDefault().post(new PageInfo(2, link));
        assertEquals(2, main.getSharedPreferences("apsc", Context.MODE_PRIVATE).getInt("apvr", 0));
        UpdateAppActivity update = follow(main, UpdateAppActivity.class);
        update.findViewById(R.id.update_now).performClick();
        Intent view = shadowOf(update).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(link, view.getDataString());

        UpdateAppActivity later = launch(UpdateAppActivity.class, new Intent(main, UpdateAppActivity.class));
        later.findViewById(R.id.update_later).performClick();
        assertEquals(1, shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE)).size());
    }

    @Test
    public void fifthStartAsksForARatingUntilAnswered() {
        MainTabsActivity first = launch(MainTabsActivity.class, new Intent(Intent.ACTION_MAIN));
        assertNull(rate(first));
        SharedPreferences preferences = first.getPreferences(Context.MODE_PRIVATE);
        preferences.edit().putInt(AdConfig.keyBtnm, 4).commit();

        answer(launch(MainTabsActivity.class, new Intent(Intent.ACTION_MAIN)), AlertDialog.BUTTON_NEUTRAL); // no
        assertFalse(preferences.contains("fdbk"));
        answer(launch(MainTabsActivity.class, new Intent(Intent.ACTION_MAIN)), AlertDialog.BUTTON_NEGATIVE); // never
        assertTrue(preferences.getBoolean("fdbk", false));
        assertNull(rate(launch(MainTabsActivity.class, new Intent(Intent.ACTION_MAIN))));

        preferences.edit().remove("fdbk").commit();
        MainTabsActivity last = launch(MainTabsActivity.class, new Intent(Intent.ACTION_MAIN));
        answer(last, AlertDialog.BUTTON_POSITIVE); // ok
        assertTrue(preferences.getBoolean("fdbk", false));
        assertEquals("market://details?id=com.velravik.bigcat", shadowOf(last).getNextStartedActivity().getDataString());
        assertEquals(8, preferences.getInt(AdConfig.keyBtnm, 0));
    }

    @Test
    public void upgradeJobFallsBackToItsDefaults() throws Exception {
        EventBus.getDefault().register(catcher);
        String defaults = "true,true,true,false 0,2,1 55,55,55 420,60,180 " + AdConfig.ID_AMZ + "," + AdConfig.ID_MPL;
        assertEquals(defaults, upgrade("false,false,false,true", "1,2,1", "29,55,55", "1201,60,180", "'','m','b','l'"));
        assertEquals(defaults, upgrade("false,false,false,false", "0,9,1", "55,55,121", "60,60,1201", "'a','m','b',''"));
        // values at the edges of their ranges are kept
        assertEquals("false,true,false,true 8,0,3 30,120,31 1200,0,5 a,l",
                upgrade("false,true,false,true", "8,0,3", "30,120,31", "1200,0,5", "'a','m','b','l'"));
    }

    // Runs UpgradeJob against a server of its own serving these settings; returns the event's values
    private String upgrade(String ads, String rank, String rr, String dt, String aid) throws Exception {
        String settings = "{ads:" + object("amz,mm,mp,iamz", ads) + ",rank:" + object("amz,mm,mp", rank)
                + ",rr:" + object("amz,mm,mp", rr) + ",dt:" + object("amz,mm,mp", dt)
                + ",aid:" + object("amz,mm,mpb,mpl", aid) + ",update:{version:0,url:''}}";
        serve("{settings:" + settings + ",comics:[]}");
        new UpgradeJob().onRun();
        UpgradeConfigEvent e = catcher.config;
        return e.amazonEnabled + "," + e.mmEnabled + "," + e.mopubEnabled + "," + e.amazonInterstitialEnabled
                + " " + e.amazonRank + "," + e.mmRank + "," + e.mopubRank
                + " " + e.amazonRefreshRate + "," + e.mmRefreshRate + "," + e.mopubRefreshRate
                + " " + e.amazonDisplayTime + "," + e.mmDisplayTime + "," + e.mopubDisplayTime
                + " " + e.amazonAppId + "," + e.mopubLeaderAdUnitId;
    }

    private static String object(String keys, String values) {
        String[] k = keys.split(","), v = values.split(",", -1);
        StringBuilder json = new StringBuilder("{");
        for (int i = 0; i < k.length; i++) json.append(i > 0 ? "," : "").append(k[i]).append(':').append(v[i]);
        return json.append('}').toString();
    }

    private static void answer(MainTabsActivity main, int button) {
        rate(main).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AlertDialog rate(MainTabsActivity main) {
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) main.getFragmentManager().findFragmentByTag("rate");
        return dialog == null ? null : (AlertDialog) dialog.getDialog();
    }
}
