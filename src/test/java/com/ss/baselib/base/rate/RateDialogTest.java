/*
 * Exercises the rate dialog and app sharing through UnityTool as the game would, inside a
 * Robolectric MainActivity. strict() uses the one-argument showRateDialog and lenient() the
 * overload taking the activity; both run the main looper and return the latest dialog. An
 * unchanged return therefore means no new dialog appeared. Every call reports a Boolean into
 * results. hourLater() zeroes the stored previous-show time so the one-hour gate counts as passed,
 * and a fake Play Store package must be installed or no dialog shows at all.
 */
package com.ss.baselib.base.rate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.TextView;

import com.ss.baselib.AppTestBase;
import com.ss.baselib.MainActivity;
import com.ss.baselib.R;
import com.ss.baselib.base.listener.RateDialogListener;
import com.ss.baselib.base.stat.sharePrefrences.SharedPreferencesDataManager;
import com.ss.baselib.base.unity.UnityTool;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Rate dialog and share, called as the game calls UnityTool. */
public class RateDialogTest extends AppTestBase {

    private Activity activity;
    private final List<Boolean> results = new ArrayList<>();
    /**
     * Each Boolean the rate flow reports is appended in order.
     */
    private final RateDialogListener listener = results::add;

    @Before
    public void startGame() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private void installGooglePlay() {
        PackageInfo info = new PackageInfo();
        // The store package the rate flow checks for; withoutGooglePlayNoDialog relies on its
        // absence.
        info.packageName = "com.android.vending";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    private Dialog strict() {
        UnityTool.showRateDialog(listener);
        shadowOf(Looper.getMainLooper()).idle();
        // Returns null if no dialog has been shown in this test.
        return ShadowDialog.getLatestDialog();
    }

    private Dialog lenient() {
        UnityTool.showRateDialog(activity, listener);
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    private static void hourLater() {
        // A previous-show time of 0 puts the last show far more than an hour in the past.
        SharedPreferencesDataManager.getInstance().putLong(SharedPreferencesDataManager.KEY_RATE_PRE_SHOW_TIME, 0);
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void rateNowOpensStorePage() {
        installGooglePlay();
        Dialog dialog = strict();
        assertTrue(dialog.isShowing());
        assertEquals("Enjoying the game?", text(dialog, R.id.tv_rate_title));
        assertEquals("Rate now", text(dialog, R.id.btn_rate_now));
        assertEquals("Later", text(dialog, R.id.btn_rate_later));

        dialog.findViewById(R.id.btn_rate_now).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store page is opened for the app's own package id.
        assertEquals("market://details?id=com.ss.baselib", store.getDataString());
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList(true), results);

        hourLater(); // rated: never asked again
        // The same dialog returned means no new one was created, and the refusal is reported as
        // false.
        assertSame(dialog, lenient());
        assertEquals(Arrays.asList(true, false), results);
    }

    @Test
    public void showGatesCountShowsAndHour() {
        installGooglePlay();
        Dialog first = strict();
        first.findViewById(R.id.btn_rate_later).performClick();
        assertEquals(Arrays.asList(false), results);
        // within the hour: refused, no new dialog
        assertSame(first, lenient());
        assertEquals(Arrays.asList(false, false), results);
        hourLater();
        Dialog second = lenient();
        // A different dialog object proves a new dialog was created rather than the old one
        // reshown.
        assertTrue(second != first && second.isShowing());
        second.findViewById(R.id.btn_rate_later).performClick();
        hourLater();
        // two shows: strict refuses, lenient shows a third
        assertSame(second, strict());
        Dialog third = lenient();
        assertTrue(third != second && third.isShowing());
        third.findViewById(R.id.btn_rate_later).performClick();
        hourLater();
        // After three shows even the lenient call refuses.
        assertSame(third, lenient());
        // Six falses: three Later clicks plus three refusals, one after each show.
        assertEquals(Arrays.asList(false, false, false, false, false, false), results);
    }

    @Test
    public void withoutGooglePlayNoDialog() {
        // Without the store package neither overload shows anything, yet both still report false.
        assertEquals(null, strict());
        assertEquals(null, lenient());
        assertEquals(Arrays.asList(false, false), results);
    }

    @Test
    public void shareAppOpensChooserOnUnityActivity() {
        String link = "https://play.google.com/store/apps/details?id=com.ss.baselib";
        UnityTool.shareApp(link);
        // The chooser is started from the running activity, so it is read from that activity's
        // shadow.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(link, share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
