// Stand-in for Firebase's Unity messaging activity, which wraps UnityPlayerActivity. Plain:
// no messaging intents are handled.
package com.google.firebase;

import com.unity3d.player.UnityPlayerActivity;

public class MessagingUnityPlayerActivity extends UnityPlayerActivity {
}
