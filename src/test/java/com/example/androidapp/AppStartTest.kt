/*
 * Checks startup under Robolectric: the WebView sits in the root layout with the tab bar shown. It
 * also checks that the address fetch falls back to HOME_URL unless it gets one well-formed https
 * URL. The https handler is replaced once for the whole process and reads its reply from system
 * properties. Each case therefore sets BODY or STALL before running the fetch, and the After hook
 * clears both.
 */
package com.example.androidapp

import android.webkit.WebView
import android.widget.ImageView
import java.io.IOException
import java.net.InetAddress
import java.net.ServerSocket
import java.net.URL
import java.net.URLConnection
import java.net.URLStreamHandler
import kotlin.concurrent.thread
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    /**
     * Clears both properties so a body or stall cannot leak into the next test in the same
     * process.
     */
    @After fun forgetBody() { System.clearProperty(BODY); System.clearProperty(STALL) }

    @Test fun launchShowsWebViewAndTabBarThenLoadsBuiltInAddress() {
        val activity = launch()
        assertTrue(activity.findViewById<ImageView>(R.id.tab_me)!!.isShown)
        assertTrue(activity.webView.parent === activity.findViewById(R.id.root))
        // Polls because the fetch runs on its own thread and loads later.
        waitFor { shadowOf(activity.webView).lastLoadedUrl == MainActivity.HOME_URL }
        println("MainActivity started and loaded ${shadowOf(activity.webView).lastLoadedUrl}")
    }

    @Test fun fetchedAddressIsLoadedOnlyWhenWellFormedHttps() {
        redirectConfigEndpoint()
        val activity = launch()
        val webView: WebView = activity.webView
        waitFor { shadowOf(webView).lastLoadedUrl == MainActivity.HOME_URL }
        fun siteFor(body: String?): String? {
            if (body == null) System.clearProperty(BODY) else System.setProperty(BODY, body)
            // Resetting to about:blank lets the wait below notice the next load, even when that
            // load is HOME_URL again.
            webView.loadUrl("about:blank")
            // Runs the task on a daemon thread joined for up to 30 s, so a stalled fetch does not
            // keep the JVM alive.
            thread(isDaemon = true) { FetchRealUrlTask(MainActivity.HOME_URL, activity).invoke() }.join(30_000)
            waitFor { shadowOf(webView).lastLoadedUrl != "about:blank" }
            return shadowOf(webView).lastLoadedUrl
        }
        assertEquals("https://live.example/app", siteFor(" https://live.example/app\n"))
        // No body (offline), plain http, a space in the path and an empty host each fall back to
        // HOME_URL.
        assertEquals(MainActivity.HOME_URL, siteFor(null))
        assertEquals(MainActivity.HOME_URL, siteFor("http://live.example/"))
        assertEquals(MainActivity.HOME_URL, siteFor("https://live.example/a b"))
        assertEquals(MainActivity.HOME_URL, siteFor("https:///no-host"))
        // A loopback socket that never answers makes the read hang, so getting HOME_URL here shows
        // the fetch gives up after a timeout.
        ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { silent ->
            System.setProperty(STALL, "${silent.localPort}")
            assertEquals(MainActivity.HOME_URL, siteFor("https://live.example/app"))
        }
    }

    companion object {
        const val BODY = "test.config.body"
        const val STALL = "test.config.stall"
        private var redirected = false

        /** Answers https://config.example with the BODY property, or fails as offline;
         *  with the STALL property, connects to that local port, which never answers. */
        fun redirectConfigEndpoint() {
            // URL.setURLStreamHandlerFactory may be set only once per JVM, so later calls return
            // early.
            if (redirected) return
            redirected = true
            val handler = object : URLStreamHandler() {
                override fun openConnection(u: URL): URLConnection = System.getProperty(STALL)
                    ?.let { URL("http://127.0.0.1:$it/").openConnection() } ?: object : URLConnection(u) {
                    override fun connect() {}
                    // Only host config.example gets the body; any other https host fails as
                    // offline.
                    override fun getInputStream() =
                        System.getProperty(BODY)?.takeIf { u.host == "config.example" }?.byteInputStream()
                            ?: throw IOException("offline")
                }
            }
            // Only https is redirected; returning null for other protocols keeps their default
            // handlers.
            URL.setURLStreamHandlerFactory { if (it == "https") handler else null }
        }
    }
}
