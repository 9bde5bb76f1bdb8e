/*
 * Starts an activity download of an image URL, typed as image/webp.
 */
package com.example.androidapp

import android.webkit.URLUtil
import android.webkit.WebView

/** Downloads an image URL as WebP, using the WebView's user agent. */
internal class DownloadWebpAction(
    private val activity: MainActivity,
    private val url: String,
    private val webView: WebView,
) : () -> Unit {
    override fun invoke() {
        // The file name is guessed from the URL alone, with no Content-Disposition, using the WebP
        // MIME type as a hint.
        val filename = URLUtil.guessFileName(url, null, "image/webp")
        activity.startDownload(url, filename, "image/webp", webView.settings.userAgentString)
    }
}
