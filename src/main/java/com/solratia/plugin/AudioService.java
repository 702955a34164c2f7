/*
 * Keeps at most one MediaPlayer, which each StartService call replaces; binding is unsupported,
 * since onBind always returns null.
 */
package com.solratia.plugin;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

import java.io.IOException;

/**
 * Plays background audio. MainActivity calls StartService on its own instance, which
 * has no Context.
 */
public class AudioService extends Service {

    private MediaPlayer player;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Plays the file path or stream URL that data names, in place of what played before. A source
     * that can't be read leaves nothing playing.
     */
    public void StartService(String data) {
        // The old player is released before the new one is built, so a second call never leaves
        // two sources playing.
        if (player != null) {
            player.release();
            player = null;
        }
        MediaPlayer mp = new MediaPlayer();
        try {
            mp.setDataSource(data);
            mp.prepare();
            mp.start();
            // Assigned only after start returns, so player never points to a player whose setup
            // threw.
            player = mp;
        } catch (IOException e) {
            e.printStackTrace();
            mp.release();
        }
    }
}
