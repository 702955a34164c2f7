/*
 * Drives the plug-in the way the README describes, as a single Robolectric test that prints what
 * each step did instead of asserting it. It first prepares the simulated device with a camera
 * flash, a SIM line number and a known media file, because later calls read each of these. It then
 * launches MainActivity and calls each static bridge method in turn. After each call it inspects
 * Robolectric shadows, or reads private fields by reflection, and prints one line describing the
 * result.
 */
package com.solratia.plugin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** The start (README): launches MainActivity as Unity does, makes each bridge call, prints what it did. */
@RunWith(RobolectricTestRunner.class)
public class Example {

    private static void print(String call, Object what) {
        System.out.println(call + ": " + what);
    }

    /**
     * Describes an intent on one line, then recurses into any intent it carries as EXTRA_INTENT;
     * for a chooser this prints the chooser itself and, indented on the next line, the intent it
     * offers, and the recursion stops once no inner intent is found.
     */
    private static String started(Intent intent) {
        Intent offered = intent.getParcelableExtra(Intent.EXTRA_INTENT);
        return intent.getAction() + " type=" + intent.getType() + " data=" + intent.getData() + " extras="
                + intent.getExtras() + (offered == null ? "" : "\n    offering " + started(offered));
    }

    /**
     * Reads Flashlight's private field named camera by reflection, so renaming that field breaks
     * this helper; the flash mode comes from the camera's parameters and the preview state from
     * its shadow.
     */
    private static String torch(Flashlight flashlight) {
        Camera camera = ReflectionHelpers.getField(flashlight, "camera");
        return "flash mode " + camera.getParameters().getFlashMode() + ", previewing " + shadowOf(camera).isPreviewing();
    }

    @Test
    public void run() {
        Context phone = RuntimeEnvironment.getApplication();
        // Each fake device value must be in place before the call that reads it: the flash feature
        // before FlashLightEvent and the line number before PhoneNumber.
        shadowOf(phone.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        shadowOf((TelephonyManager) phone.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("+15550100");
        // Registers a 9000 ms duration with no preparation delay for this path, so the shadow
        // MediaPlayer can prepare and start it at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/sdcard/song.mp3"), new ShadowMediaPlayer.MediaInfo(9000, 0));

        // setup() runs create, start and resume, and UnityPlayerActivity.onCreate stores the
        // activity as UnityPlayer.currentActivity for the static bridge methods to use.
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        print("Launch", "Unity's current activity is " + UnityPlayer.currentActivity.getComponentName());
        print("GetTest", MainActivity.GetTest());
        MainActivity.InitAudioService();
        // getNextStartedService removes the service from the shadow's queue, so each started
        // service is reported only once.
        print("InitAudioService", shadowOf(activity).getNextStartedService().getComponent());
        MainActivity.StartAudioServis("/sdcard/song.mp3");
        // Reaches the private static mAudioService and then that object's private player field.
        MediaPlayer player = ReflectionHelpers.getField(ReflectionHelpers.getStaticField(MainActivity.class, "mAudioService"), "player");
        print("StartAudioServis", "/sdcard/song.mp3 playing " + player.isPlaying());

        MainActivity.openPopup("Paused", "Quit the level?", "Quit", "PauseMenu");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        print("openPopup", shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage() + " / button "
                + dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText() + ", pressed:");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Running the main looper delivers the message the button click posts; without this step
        // the listener would not run before the next call.
        shadowOf(Looper.getMainLooper()).idle();

        MainActivity.Share("Tell a friend", "My score", "I scored 120!");
        print("Share", started(shadowOf(activity).getNextStartedActivity()));
        MainActivity.ShareImage("Show it", "Screenshot", "/sdcard/shot.png");
        // Started activities are taken from a queue in order, so each read must directly follow
        // the call that started that activity.
        print("ShareImage", started(shadowOf(activity).getNextStartedActivity()));
        MainActivity.ShowWebPage("https://example.org/");
        // Takes the first child of the activity's content frame to be the web view.
        WebView web = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        print("ShowWebPage", "JavaScript " + web.getSettings().getJavaScriptEnabled() + ", loading " + shadowOf(web).getLastLoadedUrl());

        MainActivity.Vibrate(500);
        ShadowVibrator vibrator = shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE));
        print("Vibrate", vibrator.getMilliseconds() + " ms, vibrating " + vibrator.isVibrating());
        print("CanVibrate", MainActivity.CanVibrate());
        MainActivity.RateUs("com.example.game");
        print("RateUs", started(shadowOf(activity).getNextStartedActivity()));
        MainActivity.ShowToast("Progress saved");
        print("ShowToast", ShadowToast.getTextOfLatestToast() + ", long " + (ShadowToast.getLatestToast().getDuration() == Toast.LENGTH_LONG));

        // Fetched once so that both toggles and the later calls act on the same instance.
        Flashlight flashlight = ReflectionHelpers.getStaticField(MainActivity.class, "mFlashlight");
        MainActivity.FlashLightEvent();
        print("FlashLightEvent", torch(flashlight));
        // The same event is sent a second time so the printed state can be compared with the
        // first.
        MainActivity.FlashLightEvent();
        print("FlashLightEvent", torch(flashlight));
        // Held before stopCamera so the released object itself is checked, since torch reads the
        // field again after setFlashlightOn.
        Camera camera = ReflectionHelpers.getField(flashlight, "camera");
        flashlight.stopCamera();
        print("stopCamera", "released " + shadowOf(camera).isReleased());
        flashlight.setFlashlightOn();
        print("setFlashlightOn", torch(flashlight));
        // Returns the line number set on the fake TelephonyManager at the start of run.
        print("PhoneNumber", new LovattoClass(activity).PhoneNumber());
    }
}
