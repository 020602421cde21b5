/*
 * Robolectric tests of the mod4 world screen, opened as a user would: the manifest's launcher
 * activity runs, then the activity it starts is built from that intent. Before each test a local
 * MockWebServer URL is written into mod4's static URL array, and 300,000 seeded random bytes
 * become the world file it serves. Downloads run on real threads and post back to the paused main
 * looper, so waitFor alternates sleeps with due looper work, while idle moves the looper clock to
 * fire timers.
 */
package com.renrotia.mcpemod;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.applovin.mediation.ads.MaxAdView;
import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class WorldScreenTest {
    /**
     * The saved path and the served URL both end in this name; the download stub names its file
     * after the URL's last path segment, so the download lands at saved.
     */
    private static final String FILE = "MC-One-Block-V3.0-TR.mcworld";
    /**
     * As a JUnit rule the server starts before each test and shuts down after it, so each test
     * enqueues its own responses.
     */
    @Rule
    public final MockWebServer server = new MockWebServer();
    private final byte[] world = new byte[300_000];
    private final File saved = new File(Environment.getExternalStorageDirectory(), "games/com.mojang/" + FILE);
    private mod4 screen;
    private TextView button;

    /** Opens the screen from the start, its world's URL on the local server. */
    @Before
    public void openTheScreen() throws Exception {
        new Random(4).nextBytes(world);
        Field url = mod4.class.getDeclaredField("URL");
        url.setAccessible(true);
        ((String[]) url.get(null))[0] = server.url("/" + FILE).toString();
        screen = worldScreen(null);
        button = screen.findViewById(R.id.download_btn_start);
    }

    /** The launcher activity, then the screen it opens; a non-null network replaces the one it chose. */
    private static mod4 worldScreen(String network) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // The launcher is resolved from the manifest rather than named, so a wrong launcher entry
        // fails here; its onCreate starts mod4, which Robolectric records but doesn't launch.
        Intent next = shadowOf(start(main, app.getPackageManager().resolveActivity(main, 0).activityInfo.name)).getNextStartedActivity();
        // Set after the launcher wrote its statics and before mod4 is created, so the new screen
        // reads the override.
        SplashActivity.network = network == null ? SplashActivity.network : network;
        mod4 screen = (mod4) start(next, next.getComponent().getClassName());
        shadowOf(screen).clearNextStartedActivities(); // the storage permission request made at start
        return screen;
    }

    private static Activity start(Intent intent, String name) throws Exception {
        return Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
    }

    /** The texts of the shown TextViews in view, in layout order. */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // isShown is false if this view or any ancestor is hidden or not attached, so hidden
        // slides and closed dialogs add nothing.
        if (view.isShown() && view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    private static void idle(long millis) {
        // Advances the paused main looper's clock by millis and runs every task due by then;
        // idle(0) runs only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper's due work until the condition holds. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 1000 rounds of 20 ms, about 20 s: the sleep lets download threads work, then
        // idle(0) delivers the callbacks they posted.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle(0);
        }
        assertTrue(condition.getAsBoolean());
    }

    private MockResponse worldFile() {
        return new MockResponse().setBody(new Buffer().write(world));
    }

    private void clickWithStorageAccess(MockResponse response) {
        server.enqueue(response);
        // The response is queued and access granted before the click, so the screen's first
        // request gets this response instead of a new permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        button.performClick();
    }

    private void downloadWhole() throws Exception {
        clickWithStorageAccess(worldFile());
        waitFor(() -> button.getText().toString().equals(screen.getString(R.string.run)));
    }

    private static boolean logged(String tag, String start) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.startsWith(start));
    }

    private static long lastDelay() {
        // Time of the main looper's latest scheduled task minus now, which is the delay in ms of
        // the most recently posted delayed task.
        return shadowOf(Looper.getMainLooper()).getLastScheduledTaskTime().toMillis() - SystemClock.uptimeMillis();
    }

    /** Also the README's start command: prints what the screen shows once its timers have run. */
    @Test
    public void startOpensTheWorldScreenWhoseUpFinishesIt() {
        assertEquals("admob", SplashActivity.network);
        // Five seconds covers the 2 s dialog swap and the first 4 s slide change before the screen
        // is printed.
        idle(5000);
        System.out.println("screen shows: " + texts(screen.getWindow().getDecorView()));
        ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing)
                .forEach(dialog -> System.out.println("dialog up: " + texts(dialog.getWindow().getDecorView())));
        assertTrue((screen.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        shadowOf(screen).clickMenuItem(android.R.id.home);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void clickWithoutStorageAccessAsksAgainAndClickWithItSavesTheWorld() throws Exception {
        // The request made at start; after a click without the grant, a different request for
        // WRITE_EXTERNAL_STORAGE must exist and the button keeps its download text.
        PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        button.performClick();
        PermissionsRequest again = shadowOf(screen).getLastRequestedPermission();
        assertNotSame(asked, again);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, again.requestedPermissions);
        assertEquals(screen.getString(R.string.download), button.getText().toString());

        downloadWhole();
        assertEquals(screen.getString(R.string.finished), ((TextView) screen.findViewById(R.id.download_tv_speed0)).getText().toString());
        assertArrayEquals(world, Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void secondClickCancelsTheDownloadAndAMissingFileFailsNeitherLeavingAFile() throws Exception {
        // At 1000 bytes per second the 300,000-byte body takes about 300 s, so the download is
        // still running at the second click.
        clickWithStorageAccess(worldFile().throttleBody(1000, 1, TimeUnit.SECONDS));
        View progress = screen.findViewById(R.id.download_progress);
        waitFor(() -> progress.getVisibility() == View.VISIBLE);
        button.performClick();
        // The first download gets id 1 and the second id 2; the stub deletes the partial file when
        // it ends a cancelled task.
        waitFor(() -> logged("TAG", "cancelled 1"));
        assertFalse(saved.exists());

        // A 404 makes transfer() return 404 before the file is opened, and an HTTP status isn't
        // retried, so neither a file nor a success log follows.
        clickWithStorageAccess(new MockResponse().setResponseCode(404));
        waitFor(() -> logged("HttpDownloadManager", "fail: 2 404"));
        assertFalse(saved.exists() || logged("HttpDownloadManager", "success"));
    }

    @Test
    public void runClickHandsTheSavedWorldToTheGame() throws Exception {
        downloadWhole();
        button.performClick();
        Dialog opening = ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.instrun), texts(opening.getWindow().getDecorView()).get(0));
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals("Import", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE));
        // An ACTION_VIEW (toUri names any other action) of the provider's URI:
        assertEquals("content://com.renrotia.minecraft.headhog.mod.provider/worlds/" + FILE
                        + "#Intent;type=application/mcworld;launchFlags=0x1;package=com.mojang.minecraftpe;end",
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).toUri(0));
        idle(3000);
        assertFalse(opening.isShowing());
    }

    @Test
    public void ratingDialogReplacesTheProgressDialogAfterTwoSeconds() throws Exception {
        Dialog progress = ShadowDialog.getLatestDialog();
        assertEquals(List.of("Loading", "Please wait…"), texts(progress.getWindow().getDecorView()));
        assertFalse(shadowOf(progress).isCancelable());
        idle(2000);
        assertFalse(progress.isShowing());
        // After 2 s the rating dialog, found by its fragment tag, is up in the progress dialog's
        // place; its Rate button opens the store page.
        AlertDialog rating = (AlertDialog) ((DialogFragment) screen.getFragmentManager().findFragmentByTag("plain-dialog")).getDialog();
        assertTrue(rating.isShowing());
        rating.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        assertFalse(rating.isShowing());
        assertEquals("market://details?id=com.renrotia.mcpemod", shadowOf(screen).getNextStartedActivity().getDataString());
        // A fresh screen is recreated before its 2 s timer fires; the test then only needs that
        // timer to run without throwing.
        worldScreen(null).recreate(); // turned at once
        idle(2000);
    }

    @Test
    public void sliderShowsTheNextSlideEveryFourSecondsAndWraps() {
        ViewGroup slider = screen.findViewById(R.id.slider);
        List<String> description = List.of("Minecraft In One Block V2.3 [Survival]");
        assertEquals(description, texts(slider.getChildAt(0)));
        // Slides change every 4000 ms: at 3900 ms the second slide isn't shown yet, at 4000 it is.
        idle(3900); // setup moved the clock a few ms past the slider's start
        assertEquals(List.of(), texts(slider.getChildAt(1)));
        idle(100);
        assertEquals(description, texts(slider.getChildAt(1)));
        // At 8000 ms the index wraps: (1 + 1) % 2 children is 0, back to the first slide.
        idle(4000);
        assertEquals(description, texts(slider.getChildAt(0)));
    }

    @Test
    public void eachNetworkPutsItsBannerInItsPlaceAndOtherValuesLoadNoAds() throws Exception {
        // Only admob and applovin add a banner, each in its own container; none adds nothing, and
        // ShowInterstitial must not throw for any value.
        for (String network : new String[]{"admob", "applovin", "none"}) {
            mod4 screen = worldScreen(network);
            ViewGroup admob = screen.findViewById(R.id.relative_adView);
            ViewGroup applovin = screen.findViewById(R.id.frame);
            assertEquals(network.equals("admob"), admob.getChildAt(0) instanceof AdView);
            assertEquals(network.equals("applovin"), applovin.getChildAt(0) instanceof MaxAdView);
            assertEquals(network.equals("none") ? 0 : 1, admob.getChildCount() + applovin.getChildCount());
            screen.ShowInterstitial();
        }
    }

    @Test
    public void applovinAdReloadsOnceShownAndFailedLoadsRetryAfterDoublingDelays() throws Exception {
        mod4 screen = worldScreen("applovin");
        // Lets the first load and the timers of the first 3 s run.
        idle(3000);
        screen.onAdLoadFailed("unit", null);
        screen.ShowInterstitial(); // once hidden, the next ad loads and the count starts over
        idle(0);
        // Each further failure doubles the delay from 2 s and stops at 64 s: 2, 4, 8, 16, 32, 64,
        // 64.
        for (long seconds : new long[]{2, 4, 8, 16, 32, 64, 64}) {
            screen.onAdLoadFailed("unit", null);
            assertEquals(seconds * 1000, lastDelay());
        }
        idle(64000); // so do the retries
        screen.onAdLoadFailed("unit", null);
        assertEquals(2000, lastDelay());
    }
}
