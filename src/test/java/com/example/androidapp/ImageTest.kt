/*
 * Checks the image long-press sheet. An image hit shows save and share rows, and save queues a
 * DownloadManager request for a .webp file with the WebView's user agent and cookies. Share starts
 * a chooser carrying the URL, and a non-image hit shows nothing. The hit test result is injected
 * through the WebView shadow and the long-click listener is called directly.
 */
package com.example.androidapp

import android.app.DownloadManager
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.webkit.CookieManager
import android.webkit.WebView.HitTestResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWebView

@RunWith(RobolectricTestRunner::class)
class ImageTest {
    private val activity = launch()
    /**
     * The URL has no file extension, yet the saved file name must end in .webp.
     */
    private val url = "https://app.example/media/cat"
    private val save = activity.str(R.string.save_image)
    private val share = activity.str(R.string.share_image)

    private fun longPress(type: Int, extra: String): Boolean {
        shadowOf(activity.webView).setHitTestResult(ShadowWebView.createHitTestResult(type, extra))
        val listener = shadowOf(activity.webView).onLongClickListener
        // Idles afterwards so the sheet's dialog is showing before the caller inspects it.
        return listener.onLongClick(activity.webView).also { shadowOf(Looper.getMainLooper()).idle() }
    }

    @Test fun saveQueuesWebpDownloadWithUserAgentAndCookies() {
        // Set before the press so the download request can copy it into its Cookie header.
        CookieManager.getInstance().setCookie(url, "sid=42")
        assertTrue(longPress(HitTestResult.IMAGE_TYPE, url))
        assertTrue(sheetTexts().containsAll(listOf(save, share)))
        tapRow(save)
        // The first request enqueued with the shadow DownloadManager.
        val request = shadowOf(shadowOf(activity.getSystemService(DownloadManager::class.java)).getRequest(0))
        assertEquals(Uri.parse(url), request.uri)
        assertTrue(request.destination.toString().endsWith(".webp"))
        val headers = request.requestHeaders.associate { it.first to it.second }
        assertEquals(activity.webView.settings.userAgentString, headers["User-Agent"])
        assertEquals("sid=42", headers["Cookie"])
        assertEquals(activity.str(R.string.download_started), ShadowToast.getTextOfLatestToast())
    }

    @Test fun shareStartsChooserWithTheUrl() {
        // SRC_IMAGE_ANCHOR_TYPE, a linked image, is accepted like a plain image.
        assertTrue(longPress(HitTestResult.SRC_IMAGE_ANCHOR_TYPE, url))
        tapRow(share)
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser wraps the actual ACTION_SEND intent as its EXTRA_INTENT.
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals(url, send.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test fun textShowsNoSheetAndUnsupportedUrlFailsTheDownload() {
        assertFalse(longPress(HitTestResult.EDIT_TEXT_TYPE, "hello"))
        assertEquals(emptyList<String>(), sheetTexts())
        // ftp is not a scheme DownloadManager accepts, so the request throws and the failure toast
        // appears.
        activity.startDownload("ftp://app.example/cat.webp", "cat.webp", "image/webp", "UA")
        assertEquals(activity.str(R.string.download_failed), ShadowToast.getTextOfLatestToast())
    }
}
