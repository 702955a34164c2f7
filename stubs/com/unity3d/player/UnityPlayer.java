package com.unity3d.player;

import android.app.Activity;

/**
 * Stand-in for Unity's UnityPlayer, which only a Unity game brings: the plug-in's jar leaves it
 * out. UnitySendMessage prints the message that Unity would deliver to the named game object.
 */
public class UnityPlayer {

    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String method, String argument) {
        System.out.println("UnitySendMessage: " + gameObject + "." + method + "(\"" + argument + "\")");
    }
}
