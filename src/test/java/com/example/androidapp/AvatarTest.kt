/*
 * Checks the avatar path from the page bridge to the Me tab. A reachable PNG becomes a circular
 * 96×96 drawable, while an oversized or unreachable image leaves the default icon. A local HTTP
 * server serves both cases, and drain waits for the pool's load and the main-thread update.
 */
package com.example.androidapp

import android.graphics.Bitmap
import android.widget.ImageView
import androidx.core.graphics.drawable.RoundedBitmapDrawable
import java.io.ByteArrayOutputStream
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AvatarTest {
    private val png = ByteArrayOutputStream().also {
        // A 200×100 PNG, so a 96×96 result shows the image was cropped to a square and scaled.
        Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
    }.toByteArray()
    private val server = serve(mapOf("/avatar.png" to (200 to png))).apply {
        createContext("/huge.png") { ex ->
            ex.sendResponseHeaders(200, 3L * 1024 * 1024 + 1)
            runCatching { ex.responseBody.use { it.write(png) } }
        }
    }
    /**
     * JUnit builds a new instance per test, so each test gets a fresh server and activity.
     */
    private val activity = launch()
    private val tabMe get() = activity.findViewById<ImageView>(R.id.tab_me)!!.drawable

    @After fun stop() = server.stop(0)

    /** The page hands its avatar URL to the interface that MainActivity added. */
    private fun pageSetsAvatar(url: String) {
        (shadowOf(activity.webView).getJavascriptInterface("AndroidApp") as JsBridge).setAvatar(url)
        drain(activity)
    }

    @Test fun avatarShowsOnMeTabCroppedScaledAndRound() {
        pageSetsAvatar(server.origin + "/avatar.png")
        val avatar = tabMe as RoundedBitmapDrawable
        assertTrue(avatar.isCircular)
        assertEquals(96, avatar.bitmap!!.width)
        assertEquals(96, avatar.bitmap!!.height)
        assertEquals(server.origin + "/avatar.png", activity.avatarUrl)
    }

    @Test fun unreachableOrOversizedAvatarLeavesDefaultIcon() {
        pageSetsAvatar(server.origin + "/huge.png")
        assertFalse(tabMe is RoundedBitmapDrawable)
        // With the server stopped the load cannot connect, and that too must leave the default
        // icon.
        server.stop(0)
        pageSetsAvatar(server.origin + "/avatar.png")
        assertFalse(tabMe is RoundedBitmapDrawable)
        // After these failures the activity is expected to hold no avatar URL.
        assertNull(activity.avatarUrl)
    }
}
