/*
 * Fetches the avatar image on a worker thread with the WebView's cookies. It crops the image to a
 * centred square, scales it to 96×96 and wraps it as a circular drawable, then stores it as
 * avatarDrawable and restyles the tab bar on the UI thread. Non-OK or oversized responses and
 * undecodable bodies end with no change, while a thrown exception clears avatarUrl.
 */
package com.example.androidapp

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.webkit.CookieManager
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import java.net.HttpURLConnection
import java.net.URL

/** Background task: downloads the account's avatar (reusing the
 *  WebView's session cookies), scales it + makes it circular, and
 *  installs it in the tab bar. Silent on failure. */
internal class LoadAvatarTask(
    private val url: String,
    private val activity: MainActivity,
) : () -> Unit {
    override fun invoke() {
        try {
            val conn = URL(url).openConnection() as HttpURLConnection
            conn.connectTimeout = 8000
            conn.readTimeout = 8000
            // Reuse the WebView's session cookies rather than sending an
            // auth header.
            conn.setRequestProperty("Cookie", CookieManager.getInstance().getCookie(url) ?: "")
            if (conn.responseCode != HttpURLConnection.HTTP_OK) {
                conn.disconnect()
                return
            }
            // Skip responses that declare more than 3 MB.
            if (conn.contentLength > 3 * 1024 * 1024) {
                conn.disconnect()
                return
            }
            val bmp = conn.inputStream.use { BitmapFactory.decodeStream(it) } ?: return
            conn.disconnect()
            // Center-crop to a square before scaling so a non-square
            // avatar never shows up stretched in the circle.
            val side = minOf(bmp.width, bmp.height)
            // Crop example: a 200×120 bitmap gives side 120 and a crop origin of (40, 0).
            val squared = Bitmap.createBitmap(
                bmp, (bmp.width - side) / 2, (bmp.height - side) / 2, side, side,
            )
            val scaled = Bitmap.createScaledBitmap(squared, 96, 96, true)
            val circular = RoundedBitmapDrawableFactory.create(activity.resources, scaled).apply {
                isCircular = true
            }
            activity.runOnUiThread {
                activity.avatarDrawable = circular
                activity.styleTabBar()
            }
        } catch (_: Exception) {
            // No avatar / network error — forget the avatar URL, silently.
            activity.avatarUrl = null
        }
    }
}
