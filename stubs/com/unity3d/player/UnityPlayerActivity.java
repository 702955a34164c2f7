package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for Unity's UnityPlayerActivity, which only a Unity game brings: the plug-in's jar
 * leaves it out. Like Unity's, it makes itself UnityPlayer.currentActivity when created.
 */
public class UnityPlayerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unlike Unity's onCreate, this stub neither creates a UnityPlayer view nor sets one as
        // content.
        UnityPlayer.currentActivity = this;
    }
}
