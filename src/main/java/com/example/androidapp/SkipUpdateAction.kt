/*
 * Stores the skipped versionCode together with the current wall-clock time, which CheckUpdateTask
 * reads to keep the sheet quiet for 24 hours.
 */
package com.example.androidapp

import android.content.SharedPreferences

/** Records "skip this version" so the sheet stays quiet for 24h. */
internal class SkipUpdateAction(
    private val prefs: SharedPreferences,
    private val latest: Long,
) : () -> Unit {
    override fun invoke() {
        prefs.edit()
            .putLong("skipped_version", latest)
            .putLong("skipped_at", System.currentTimeMillis())
            .apply()
    }
}
