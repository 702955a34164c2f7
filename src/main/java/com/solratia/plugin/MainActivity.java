/*
 * Unity's player activity, extended with static entry points that take plain strings and ints and
 * act on UnityPlayer.currentActivity. The helper objects live in static fields. onCreate fills the
 * flashlight and device helpers, and the entry points that use them create one whenever the field
 * is still null. UI work such as the popup and toasts is posted with runOnUiThread. The popup
 * reports its button press back to Unity through UnitySendMessage. onDestroy releases the camera
 * held by the flashlight helper.
 */
package com.solratia.plugin;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

public class MainActivity extends UnityPlayerActivity {
    /**
     * Static so the static entry points can reach them. They outlive any single activity instance,
     * and each onCreate replaces the flashlight and device helpers.
     */
    private static Flashlight mFlashlight;
    private static AudioService mAudioService;
    private static LovattoClass lovattoClass;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Both helpers are bound to UnityPlayer.currentActivity rather than to this.
        lovattoClass = new LovattoClass(UnityPlayer.currentActivity);
        mFlashlight = new Flashlight(UnityPlayer.currentActivity);
    }

    @Override
    protected void onDestroy()
    {
        // Releases the camera so other apps can open it. onCreate always assigns mFlashlight, so
        // it is non-null here.
        mFlashlight.stopCamera();
        super.onDestroy();
    }

    /**
     * Returns a constant string and touches no state.
     */
    public static String GetTest(){
        return "Dios Te Amo";
    }

    /**
     * The new object serves only to name the class in an explicit intent. startService on a
     * service that is already running delivers the intent again instead of creating a second
     * instance.
     */
    public static void InitAudioService(){

        mAudioService = new AudioService();
        Activity activity = UnityPlayer.currentActivity;
        Intent intent = new Intent(activity, mAudioService.getClass());
        activity.startService(intent);

    }


    /**
     * Needs InitAudioService to have run first; otherwise mAudioService is null.
     */
    public static void StartAudioServis( String data ){
        mAudioService.StartService(data);
    }

    /**
     * Dialogs have to be built and shown on the UI thread. The positive button sends "OnCancel"
     * with an empty string to the Unity object named by from. Closing the dialog any other way,
     * such as Back or an outside tap, sends nothing.
     */
    public static void openPopup(String title, String message, String action, String from) {
        Activity activity = UnityPlayer.currentActivity;
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Dialog dialog;
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
                dialogBuilder.setTitle(title)
                        .setMessage(message)
                        .setPositiveButton(action, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                UnityPlayer.UnitySendMessage(from, "OnCancel", "");
                            }
                        });
                dialog = dialogBuilder.create();
                dialog.show();
            }
        });
    }


    /**
     * The headline becomes the chooser title. If no current activity exists, the call returns
     * without sharing.
     */
    public static void Share(String headline, String subject, String text)  {
        Intent intent = new Intent();
        intent.setAction(android.content.Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(android.content.Intent.EXTRA_TEXT, text);
        Activity activity = UnityPlayer.currentActivity;
        if (activity != null) {
            activity.startActivity(Intent.createChooser(intent, headline));
        }
    }

    /**
     * Only text is used, as the image's file path; headline and subject are ignored.
     */
    public static void ShareImage(String headline, String subject, String text)
    {
        if(lovattoClass == null)
        {
            lovattoClass= new LovattoClass(UnityPlayer.currentActivity);
        }

        lovattoClass.ShareImage(text);
    }

    /**
     * Creates the helper if onCreate has not, then shows the URL in place of the activity's
     * content.
     */
    public static void ShowWebPage(String url)
    {
        if(lovattoClass == null)
        {
            lovattoClass= new LovattoClass(UnityPlayer.currentActivity);
        }
        lovattoClass.ShowRatePage(url);
    }


    public static void Vibrate(int second)  {
        Activity activity = UnityPlayer.currentActivity;
        Vibrator v = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        // Vibrator.vibrate takes the duration in milliseconds.
        v.vibrate(second);
    }

    public static void RateUs(String appname) {

        Activity activity = UnityPlayer.currentActivity;
        // appname is the package id appended to a market: details link. A toast tells when no
        // installed app handles that scheme.
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appname)));
        } catch (ActivityNotFoundException e) {
            ShowToast("No store app found");
        }
    }

    public static void ShowToast(String message) {

        Activity activity = UnityPlayer.currentActivity;

        // Posted to the UI thread so this can be called from any thread, including from RateUs.
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
            }
        });

    }


    public static boolean CanVibrate() {
        if(lovattoClass == null)
        {
           lovattoClass= new LovattoClass(UnityPlayer.currentActivity);
        }

        // Delegates to the helper and returns its hasVibrator result.
        return lovattoClass.CanVibrate();

    }


    public static void FlashLightEvent(){
        if(mFlashlight == null)
        {
            mFlashlight = new Flashlight(UnityPlayer.currentActivity);
        }

        // Each call flips the torch state, and does nothing on devices without a flash.
        mFlashlight.onOffFlashLight();

    }
}
