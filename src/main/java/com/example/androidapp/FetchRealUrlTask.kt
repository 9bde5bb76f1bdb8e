/*
 * Decides which site address the app loads. A worker thread reads a short text body from a config
 * endpoint, checks it, and passes either that body or the fallback to loadApp on the UI thread.
 */
package com.example.androidapp

import android.net.Uri
import java.net.URL

/** Fetches the live site URL from a tiny text endpoint, then loads it
 *  (falling back to the built-in address when the fetch/validate fails).
 *  Runs on a worker thread and hands the result back on the UI thread. */
internal class FetchRealUrlTask(
    private val fallback: String,
    private val activity: MainActivity,
) : () -> Unit {
    override fun invoke() {
        val endpoint = "https://config.example"
        // Any connect, read or timeout failure becomes an empty string, which then fails the https
        // check.
        val fetched = try {
            URL(endpoint).openConnection().apply {
                connectTimeout = 8000
                readTimeout = 8000
            }.getInputStream().reader().use { it.readText() }.trim()
        } catch (_: Exception) {
            ""
        }
        // Only accept a well-formed https URL; anything else (fetch
        // failure, garbled body, spaces) falls back to the built-in.
        val uri = Uri.parse(fetched)
        val valid = uri.scheme == "https" &&
                !uri.host.isNullOrBlank() &&
                !fetched.contains(" ")
        // loadApp runs exactly once per invocation, on the UI thread, whichever address wins.
        activity.runOnUiThread {
            activity.loadApp(if (valid) fetched else fallback)
        }
    }
}
