/*
 * Carries calls from page script into the activity. Avatar URLs are stored and then handed to the
 * shared single-threaded pool. Confirmation requests become a biometric prompt built on the main
 * thread.
 */
package com.example.androidapp

import android.webkit.JavascriptInterface
import androidx.biometric.BiometricPrompt

/** The page's way into the app, added to the WebView as `AndroidApp`. */
internal class JsBridge(private val activity: MainActivity) {
    /** The page hands over the account's avatar URL. */
    @JavascriptInterface
    fun setAvatar(url: String) {
        activity.avatarUrl = url
        // Queued on the single-threaded pool, so it waits behind any update check or download
        // already running.
        activity.pool.execute(LoadAvatarTask(url, activity))
    }

    /** The page asks to confirm the user; on success its global function
     *  named [callback] is called. */
    @JavascriptInterface
    fun authenticate(callback: String) = activity.runOnUiThread {
        // Runs only after a successful prompt, and calls the page function with no arguments:
        // callback "onAuthOk" evaluates "onAuthOk()".
        val onOk = { activity.webView.evaluateJavascript("$callback()", null) }
        // BiometricPrompt must be created on the main thread, which is why the whole body sits
        // inside runOnUiThread.
        BiometricPrompt(activity, activity.mainExecutor, PromptAuthCallback(onOk, activity)).authenticate(
            BiometricPrompt.PromptInfo.Builder()
                .setTitle(activity.str(R.string.accounts_auth_title))
                .setSubtitle(activity.str(R.string.accounts_auth_sub))
                .setNegativeButtonText(activity.getString(android.R.string.cancel))
                .build()
        )
    }
}
