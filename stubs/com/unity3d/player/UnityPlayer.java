// Stand-in for the Unity engine's player class: only the static current activity, which
// UnityPlayerActivity keeps.
package com.unity3d.player;

import android.app.Activity;

/**
 * Lacks the engine's other members, such as UnitySendMessage.
 */
public class UnityPlayer {
    public static Activity currentActivity;
}
