/*
 * Checks a published version manifest on a worker thread and, when it offers a higher versionCode
 * than the installed app and that version was not skipped within the last 24 hours, shows an
 * update sheet on the UI thread. It shares the skipped_version and skipped_at preferences with
 * SkipUpdateAction, which both the sheet's Later button and its dismissal call.
 */
package com.example.androidapp

import android.content.SharedPreferences
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONObject

/** Background task: fetches /app/version.json and, if a newer APK is
 *  available (and not just-skipped), pops an in-app sheet.
 *  Silent on every failure path. */
internal class CheckUpdateTask(
    private val origin: String,
    private val prefs: SharedPreferences,
    private val now: Long,
    private val activity: MainActivity,
) : () -> Unit {
    override fun invoke() {
        try {
            val manifestUrl = URL(origin + "/app/version.json")
            val conn = manifestUrl.openConnection() as HttpURLConnection
            conn.connectTimeout = 8000
            conn.readTimeout = 8000
            // Any non-200 status ends the check without stamping last_update_check, so only a
            // fetched and parsed manifest counts as a check.
            if (conn.responseCode != HttpURLConnection.HTTP_OK) {
                conn.disconnect()
                return
            }
            val body = conn.inputStream.bufferedReader().use { it.readText() }
            val json = JSONObject(body)
            conn.disconnect()
            // Stamp the check time even when no update is available.
            prefs.edit().putLong("last_update_check", now).apply()

            val latest = json.optLong("versionCode", 0L)
            val current = activity.appVersionCode()
            // Both conditions must hold: available is true, and versionCode is strictly above the
            // installed code. Missing keys read as false and 0.
            if (!json.optBoolean("available", false) || latest <= current) return

            val skipped = prefs.getLong("skipped_version", 0L)
            val skippedAt = prefs.getLong("skipped_at", 0L)
            // The skip window is 86,400,000 ms measured from this task's now. For example, version
            // 42 skipped 10 hours ago stays quiet, while a skip of version 41 never blocks 42.
            if (skipped == latest && (now - skippedAt) < 24 * 60 * 60 * 1000L) return

            val versionName = json.optString("versionName", latest.toString())
            // Sheets must run on the UI thread — we're on a pool thread.
            activity.runOnUiThread {
                // The activity may have started finishing while the request ran, and in that case
                // no sheet is shown.
                if (activity.isFinishing) return@runOnUiThread
                // One SkipUpdateAction serves both Later and dismissal, so either path records the
                // same version.
                val later = SkipUpdateAction(prefs, latest)
                activity.showSheet(
                    activity.str(R.string.update_title),
                    activity.str(R.string.update_message, versionName),
                    listOf(
                        MainActivity.SheetAction(R.drawable.ic_sheet_update,
                            activity.str(R.string.update_now),
                            onClick = UpdateNowAction(activity, origin, json),
                        ),
                        MainActivity.SheetAction(R.drawable.ic_sheet_close,
                            activity.str(R.string.update_later),
                            onClick = UpdateLaterAction(later)),
                    ),
                    onDismiss = UpdateDismissAction(later),
                )
            }
        } catch (_: Exception) {
            // No network, or no manifest published yet — nothing to do.
        }
    }
}
