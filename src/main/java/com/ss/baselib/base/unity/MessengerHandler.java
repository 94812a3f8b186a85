/*
 * Adds nothing to Handler: posted runnables run on the thread of the given looper, and plain
 * messages reach Handler's empty default handleMessage.
 */
package com.ss.baselib.base.unity;

import android.os.Handler;
import android.os.Looper;

/**
 * Handler that BaseLibApp keeps for messages between the game and the library, bound to the
 * looper it is given.
 */
public class MessengerHandler extends Handler {

    public MessengerHandler(Looper looper) {
        super(looper);
    }
}
