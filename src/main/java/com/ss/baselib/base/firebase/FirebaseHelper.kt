/*
 * Forwards a user property to Firebase Analytics with the application context, so callers need no
 * activity; each call logs the name and value first.
 */
package com.ss.baselib.base.firebase

import com.google.firebase.analytics.FirebaseAnalytics
import com.ss.baselib.base.util.AppUtils
import com.ss.baselib.base.util.LogUtil

/**
 * Firebase Analytics user properties. Java reaches the function as FirebaseHelper.INSTANCE or
 * FirebaseHelper.Companion; both are the companion object.
 */
class FirebaseHelper {
    companion object {
        @JvmField
        val INSTANCE: Companion = this

        fun setUserProperty(name: String, value: String?) {
            LogUtil.d("firebase", "setUserProperty $name=$value")
            FirebaseAnalytics.getInstance(AppUtils.getAppContext()).setUserProperty(name, value)
        }
    }
}
