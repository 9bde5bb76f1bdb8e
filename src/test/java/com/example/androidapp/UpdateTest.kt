/*
 * Checks the update flow against a local server. loadApp queues a check of version.json, and a
 * newer versionCode shows a sheet with update now and later rows. Update now downloads the APK and
 * starts an install intent whose URI reads back the exact bytes. Later or dismissal silences only
 * that version, and a failed download shows the failure notice without starting anything.
 */
package com.example.androidapp

import android.content.Context
import android.content.Intent
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class UpdateTest {
    private val apk = "APK-BYTES".toByteArray()
    /**
     * Mutable so each check can publish a new version.json on the same server.
     */
    private val routes = mutableMapOf("/download/app.apk" to (200 to apk))
    private val server = serve(routes)
    private val activity = launch()
    private val prefs = activity.getSharedPreferences("app", Context.MODE_PRIVATE)

    @After fun stop() = server.stop(0)

    /** Publishes a version.json, loads the site and waits for the check; returns the sheet's texts. */
    private fun check(versionCode: Int, available: Boolean = true): List<String> {
        // downloadUrl is relative; the install test shows it is resolved against this server's
        // origin.
        val json = """{"available":$available,"versionCode":$versionCode,"versionName":"$versionCode.0","downloadUrl":"/download/app.apk"}"""
        routes["/app/version.json"] = 200 to json.toByteArray()
        // Cleared so the assertion below proves that this call ran a check.
        prefs.edit().remove("last_update_check").apply()
        // The check is given only the origin, yet it must find /app/version.json on this server.
        activity.loadApp(server.origin + "/home")
        drain(activity)
        assertTrue(prefs.getLong("last_update_check", 0) > 0)
        return sheetTexts()
    }

    @Test fun newerVersionShowsSheetAndUpdateNowInstallsTheDownload() {
        val texts = check(2)
        assertTrue(texts.containsAll(listOf(activity.str(R.string.update_now), activity.str(R.string.update_later))))
        assertTrue(texts.any { "2.0" in it })
        tapRow(activity.str(R.string.update_now))
        assertEquals(activity.str(R.string.update_downloading), ShadowToast.getTextOfLatestToast())
        drain(activity)
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals("application/vnd.android.package-archive", intent.type)
        assertTrue(intent.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        assertArrayEquals(apk, activity.contentResolver.openInputStream(intent.data!!)!!.readBytes())
    }

    @Test fun sameOlderOrUnavailableVersionShowsNothing() {
        // Versions 1 and 0 show nothing while 2 does, so the installed code is 1.
        assertEquals(emptyList<String>(), check(1))
        assertEquals(emptyList<String>(), check(0))
        assertEquals(emptyList<String>(), check(2, available = false))
    }

    @Test fun laterAndDismissalKeepThatVersionQuiet() {
        check(2)
        tapRow(activity.str(R.string.update_later))
        // The version put off with later stays quiet, while a newer one still shows.
        assertEquals(emptyList<String>(), check(2))
        assertTrue(check(3).isNotEmpty())
        dismissSheet()
        assertEquals(emptyList<String>(), check(3))
    }

    @Test fun failedDownloadShowsFailureNotice() {
        activity.downloadAndInstall(server.origin + "/download/missing.apk")
        drain(activity)
        assertEquals(activity.str(R.string.update_install_failed), ShadowToast.getTextOfLatestToast())
        // The server answered 404, so no install intent was started.
        assertEquals(null, shadowOf(activity).nextStartedActivity)
    }
}
