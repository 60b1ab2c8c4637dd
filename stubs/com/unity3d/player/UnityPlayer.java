/*
 * Stand-in for the Unity engine's UnityPlayer (the engine is not rebuilt here): it logs the game
 * object, method and message that the engine would deliver to the game's C# side.
 */
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("Unity", gameObject + "." + method + "(" + message + ")");
    }
}
