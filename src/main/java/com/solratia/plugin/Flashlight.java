/*
 * Drives the device's camera flash as a torch through the legacy android.hardware.Camera API. The
 * constructor and each later use call getCamera, which opens the camera only while none is held;
 * an open that fails leaves the fields null, so every method checks them first. onOffFlashLight
 * picks setFlashlightOn or setFlashlightOff from isFlashlightOn. Turning on sets torch mode,
 * attaches an offscreen preview surface and starts the preview; turning off sets flash mode off
 * and stops the preview. stopCamera releases the camera, so the next toggle opens it again.
 */
package com.solratia.plugin;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import java.io.IOException;
import java.util.List;

public class Flashlight {

    private Camera  camera;
    /**
     * Becomes true only after startPreview returns, and false after the torch is turned off or the
     * camera is released.
     */
    private boolean isFlashlightOn = false;
    /**
     * Cached from the open; setFlashlightOn reads it again from the camera before changing it.
     */
    private Camera.Parameters params;

    private Activity activity;

    public Flashlight(Activity act){
        activity=act;
        getCamera();
    }

    private void getCamera() {

        if (camera == null) {
            try {
                // Camera.open throws RuntimeException when the camera is in use or unavailable.
                // The empty catch then leaves camera null, or leaves params null if getParameters
                // fails after a successful open.
                camera = Camera.open();
                params = camera.getParameters();

            } catch (RuntimeException e) {

            }
        }
    }


    public void onOffFlashLight() {
        // Without a flash the call does nothing, and no camera is opened.
        if (activity.getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {

            // Reopens the camera if stopCamera has released it.
            getCamera();

            if (isFlashlightOn) {
                setFlashlightOff();
            } else {
                setFlashlightOn();
            }

        }
    }

    public void setFlashlightOff() {
        // Acts only while the torch is on, so a second call does nothing.
        if(camera != null && params != null && isFlashlightOn == true) {
            params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(params);
            camera.stopPreview();
            isFlashlightOn = false;
            System.out.println("turn off flashlight!");

        }
    }

    /*
    * Turning On flash
    */
    public void setFlashlightOn() {
        if (camera == null || params == null) {
            getCamera();
        }
        // the camera could not be opened
        if (camera == null) {
            return;
        }
        if (!isFlashlightOn) {


            // Read again so the changes start from the camera's current settings, not a stale
            // copy.
            params = camera.getParameters();
            params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            List<Camera.Size> sizes = params.getSupportedPreviewSizes();
            Camera.Size size = sizes.get(0);
            params.setPreviewSize(size.width, size.height);
            camera.setParameters(params);

            try {
                // The preview needs a target surface before it can start; an offscreen
                // SurfaceTexture gives it one without any view.
                camera.setPreviewTexture(new SurfaceTexture(0));
                camera.startPreview();
                // If setPreviewTexture throws IOException, startPreview is skipped and the flag
                // stays false.
                isFlashlightOn = true;
                System.out.println("turn on flashlight!");
            } catch (IOException e) {
                e.printStackTrace();
            }


        }
    }


    public void stopCamera()
    {

        if (camera != null)
        {
            // Frees the camera for other apps. Nulling the field lets getCamera open it again, and
            // the flag is reset because a released camera no longer lights.
            camera.release();
            camera = null;
            isFlashlightOn = false;
        }
    }



}
