/*
 * Device helpers bound to one activity: a vibrator check, the line-one phone number, sharing an
 * image file through a chooser, and showing a URL in a WebView. Each method reaches system
 * services through the stored activity and returns at once. Only ShowRatePage moves itself onto
 * the UI thread. When it runs, the WebView becomes the activity's entire content view.
 */
package com.solratia.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.util.AndroidRuntimeException;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.io.File;

public class LovattoClass {

    private Activity activity;

    public LovattoClass(Activity act) {
           activity = act;
    }

    /**
     * Returns the vibrator service's hasVibrator result unchanged.
     */
    public boolean CanVibrate()
    {
        Vibrator v = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        if(v.hasVibrator())
            return true;
        else
            return false;
    }

    public String PhoneNumber()
    {
        TelephonyManager tMgr =(TelephonyManager)activity.getSystemService(Context.TELEPHONY_SERVICE);
        // getLine1Number can return null or an empty string when the SIM does not expose the
        // number, and reading it requires the phone-state permission.
        return tMgr.getLine1Number();
    }

    public void ShareImage(String path)
    {

        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("image/*");

        File imageFileToShare = new File(path);
        // The path becomes a file: URI, so the receiving app has to be able to read that path
        // itself.
        Uri uri = Uri.fromFile(imageFileToShare);
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        activity.startActivity(Intent.createChooser(shareIntent, "Share via"));

    }

    public void ShowRatePage(String url)
    {
        // Views are made on the UI thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // Re-posts the same call with the same url and returns. The rest of the method then
            // runs exactly once, on the main thread.
            activity.runOnUiThread(new Runnable() { public void run() { ShowRatePage(url); } });
            return;
        }

        // requestFeature throws once content is set (Unity's view or an earlier page); the page
        // then shows without the progress feature. It replaces the activity's whole content.
        try {
            activity.getWindow().requestFeature(Window.FEATURE_PROGRESS);
        } catch (AndroidRuntimeException e) {
        }
        WebView webview = new WebView(activity);
        activity.setContentView(webview);

        // Scripts are enabled so that pages which build their content with JavaScript still
        // render.
        webview.getSettings().setJavaScriptEnabled(true);

        webview.setWebChromeClient(new WebChromeClient() {
            // WebView reports page progress here as a value from 0 to 100 while loading.
            public void onProgressChanged(WebView view, int progress) {
                activity.setProgress(progress * 1000);
            }
        });

        webview.setWebViewClient(new WebViewClient() {
            // On a load error the description is shown in a short toast, and the WebView stays as
            // the content view.
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Toast.makeText(activity, "Oh no! " + description, Toast.LENGTH_SHORT).show();
            }
        });

        // Loading starts only after both clients are set, so the first progress and error
        // callbacks reach them.
        webview.loadUrl(url);

    }
}
