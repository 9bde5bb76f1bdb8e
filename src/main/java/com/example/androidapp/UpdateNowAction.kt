/*
 * Builds the APK address by appending the manifest's downloadUrl, or /download/app when it is
 * absent, to origin, then hands it to downloadAndInstall.
 */
package com.example.androidapp

import org.json.JSONObject

/** Sheet "Update now" action: downloads from origin + downloadUrl. */
internal class UpdateNowAction(
    private val activity: MainActivity,
    private val origin: String,
    private val json: JSONObject,
) : () -> Unit {
    override fun invoke() {
        activity.downloadAndInstall(origin + json.optString("downloadUrl", "/download/app"))
    }
}
