/*
 * Checks each bridge entry point against Robolectric shadows. Every test starts from a fresh
 * launch made in @Before, which also resets UnityPlayer.currentActivity after tests that clear it.
 * Private state such as the camera, the audio player and the static helpers is read through
 * ReflectionHelpers, so these tests depend on those field names. Started activities and services
 * are taken from shadow queues in the order the calls made them.
 */
package com.solratia.plugin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;

/** Each test launches MainActivity as Unity does and calls the plug-in as a C# script does. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private Activity activity;

    @Before
    public void launch() {
        // Re-running onCreate makes this activity UnityPlayer.currentActivity again, so a test
        // that sets it to null does not affect the tests that follow.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static Camera camera(Flashlight flashlight) {
        return ReflectionHelpers.getField(flashlight, "camera");
    }

    private static MediaPlayer player() {
        return ReflectionHelpers.getField(ReflectionHelpers.getStaticField(MainActivity.class, "mAudioService"), "player");
    }

    /** The intent that the chooser last started by the activity offers. */
    private Intent chosen(String title) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(title, chooser.getCharSequenceExtra(Intent.EXTRA_TITLE));
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void launchMakesHelpersOnUnitysActivityAndDestroyReleasesCamera() {
        assertEquals("com.solratia.plugin", activity.getPackageName());
        assertSame(activity, UnityPlayer.currentActivity);
        assertNotNull(ReflectionHelpers.getStaticField(MainActivity.class, "lovattoClass"));
        // A second launch replaces the static mFlashlight, so the camera read next belongs to this
        // launch, and destroying it is expected to release exactly that camera.
        var unity = Robolectric.buildActivity(MainActivity.class).setup();
        Camera camera = camera(ReflectionHelpers.getStaticField(MainActivity.class, "mFlashlight"));
        unity.destroy();
        assertTrue(shadowOf(camera).isReleased());
    }

    @Test
    public void getTest() {
        assertEquals("Dios Te Amo", MainActivity.GetTest());
    }

    @Test
    public void audioServicePlaysEachReadableSourceInPlaceOfTheLast() {
        MainActivity.InitAudioService();
        // flattenToShortString writes the class as ".AudioService" because it lies inside the
        // component's own package.
        assertEquals("com.solratia.plugin/.AudioService", shadowOf(activity).getNextStartedService().getComponent().flattenToShortString());
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://radio/b"), new ShadowMediaPlayer.MediaInfo(1000, 0));
        // The shadow throws this IOException from setDataSource for the bad path, which exercises
        // the catch branch in StartService.
        ShadowMediaPlayer.addException(DataSource.toDataSource("/sdcard/bad.mp3"), new IOException("unreadable"));
        MainActivity.StartAudioServis("http://radio/b");
        MediaPlayer first = player();
        assertTrue(first.isPlaying());
        MainActivity.StartAudioServis("http://radio/b");
        // Playing the same URL a second time must first release the old player; the shadow reports
        // a released player as being in the END state.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        assertTrue(player().isPlaying());
        MainActivity.StartAudioServis("/sdcard/bad.mp3");
        // The failed source leaves the field null, because the field is assigned only after
        // playback starts.
        assertNull(player());
    }

    @Test
    public void popupButtonSendsOnCancel() {
        MainActivity.openPopup("Title", "Message", "OK", "Menu");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Title", shadowOf(dialog).getTitle().toString());
        assertEquals("Message", shadowOf(dialog).getMessage().toString());
        Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals("OK", button.getText().toString());
        // The UnityPlayer stub prints its message to standard output, so output is captured here
        // to read which game object and method the click addressed.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream console = System.out;
        System.setOut(new PrintStream(out));
        try {
            button.performClick();
            // The click handler runs only when the main looper is idled; restoring System.out in
            // finally keeps a failure here from hiding later output.
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            System.setOut(console);
        }
        assertTrue(out.toString().contains("UnitySendMessage: Menu.OnCancel(\"\")"));
    }

    @Test
    public void shareSendsTextThroughChooser() {
        MainActivity.Share("Tell friends", "Subject", "Text");
        Intent send = chosen("Tell friends");
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("Subject", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Text", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void shareWithoutCurrentActivityDoesNothing() {
        // Clearing currentActivity checks that Share needs an activity; nothing may reach the
        // chooser queue.
        UnityPlayer.currentActivity = null;
        MainActivity.Share("Tell friends", "Subject", "Text");
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void shareImageSendsFileUri() {
        // Title and subject are given "ignored" because the test expects the chooser titled "Share
        // via" whatever is passed in.
        MainActivity.ShareImage("ignored", "ignored", "/sdcard/shot.png");
        Intent send = chosen("Share via");
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertEquals(Uri.fromFile(new File("/sdcard/shot.png")), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void webPageFromUnitysThreadLoadsWithJavaScriptAndToastsLoadErrors() throws InterruptedException {
        MainActivity.ShowWebPage("https://example.org/");
        // The next page replaces the first one, on Unity's thread.
        Thread unity = new Thread(() -> MainActivity.ShowWebPage("https://example.org/next"));
        unity.start();
        // join makes sure the call has returned before the looper is idled, so the main-thread
        // work it posted is run by the following idle.
        unity.join();
        shadowOf(Looper.getMainLooper()).idle();
        WebView web = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertEquals("https://example.org/next", shadowOf(web).getLastLoadedUrl());
        // -2 is WebViewClient.ERROR_HOST_LOOKUP; the client is expected to show its description
        // after "Oh no! ".
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "no network", "https://example.org/next");
        assertEquals("Oh no! no network", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void vibrateRunsForGivenMilliseconds() {
        MainActivity.Vibrate(500);
        ShadowVibrator vibrator = shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE));
        assertTrue(vibrator.isVibrating());
        assertEquals(500, vibrator.getMilliseconds());
    }

    @Test
    public void canVibrateFollowsTheDevice() {
        // The shadow vibrator reports a vibrator by default, so the first check is true without
        // any setup.
        assertTrue(MainActivity.CanVibrate());
        shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).setHasVibrator(false);
        assertFalse(MainActivity.CanVibrate());
    }

    @Test
    public void rateUsOpensMarketPageOrToastsWithoutStore() {
        MainActivity.RateUs("com.example.game");
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("market://details?id=com.example.game"), view.getData());
        // With activity checking on, startActivity throws ActivityNotFoundException when nothing
        // handles the market URI, which forces RateUs down its toast path.
        shadowOf(activity.getApplication()).checkActivities(true);
        MainActivity.RateUs("com.example.game");
        assertEquals("No store app found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void showToastIsLong() {
        MainActivity.ShowToast("Saved");
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
    }

    @Test
    public void flashLightEventFlipsTorchOnlyWithFlash() {
        Camera camera = camera(ReflectionHelpers.getStaticField(MainActivity.class, "mFlashlight"));
        // The flash feature is not yet declared, so this first event must leave the camera without
        // preview.
        MainActivity.FlashLightEvent();
        assertFalse(shadowOf(camera).isPreviewing());
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        MainActivity.FlashLightEvent();
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        assertTrue(shadowOf(camera).isPreviewing());
        MainActivity.FlashLightEvent();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
        assertFalse(shadowOf(camera).isPreviewing());
    }

    @Test
    public void stopCameraReleasesAndTorchLightsOnReopenedCamera() {
        // A separate Flashlight is made here so the static one that MainActivity holds is left
        // alone.
        Flashlight flashlight = new Flashlight(activity);
        flashlight.setFlashlightOn();
        Camera released = camera(flashlight);
        flashlight.stopCamera();
        assertTrue(shadowOf(released).isReleased());
        flashlight.setFlashlightOn();
        // Read again after setFlashlightOn, because the field then refers to the camera that was
        // opened again, not the released one.
        Camera reopened = camera(flashlight);
        assertTrue(shadowOf(reopened).isPreviewing());
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, reopened.getParameters().getFlashMode());
    }

    @Test
    public void phoneNumberIsTheSimsLineOne() {
        // The number is set before the call so PhoneNumber has a SIM line to return.
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("+15550100");
        assertEquals("+15550100", new LovattoClass(activity).PhoneNumber());
    }
}
