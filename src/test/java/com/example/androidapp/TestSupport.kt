/*
 * Shared Robolectric helpers: launching MainActivity, pumping the main looper, draining the
 * activity's pool and reading or tapping the latest sheet. They also serve fixed HTTP responses
 * from a loopback server. Tests follow a set rhythm: act, then drain or idle, then inspect sheets,
 * toasts or the WebView shadow.
 */
package com.example.androidapp

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.FileProvider
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.concurrent.TimeUnit
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

fun launch(): MainActivity {
    // FileProvider keeps each authority's roots for the whole process, but
    // Robolectric gives every test new app folders: forget the old roots.
    FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.let { (it.get(null) as MutableMap<*, *>).clear() }
    // setup runs create, start and resume, so onCreate has already started the address fetch.
    return Robolectric.buildActivity(MainActivity::class.java).setup().get()
}

/** Runs the main looper until [done] holds; fails after 10 s. */
fun waitFor(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (true) {
        // Idles before each check so posted UI work, such as a load requested from another thread,
        // has been applied.
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(20)
    }
}

/** Lets the activity's pool finish what it was given, then runs the main looper. */
fun drain(activity: MainActivity) {
    // The pool runs one task at a time, so once this empty task finishes, everything queued before
    // it has finished too. The looper then runs what those tasks posted.
    activity.pool.submit {}.get(10, TimeUnit.SECONDS)
    shadowOf(Looper.getMainLooper()).idle()
}

/** The text views of the latest sheet: title, message, row labels. */
private fun sheetViews(): List<TextView> {
    // Depth-first, so texts come in layout order: title, message, then rows.
    fun walk(v: View): List<TextView> = when (v) {
        is TextView -> listOf(v)
        is ViewGroup -> (0 until v.childCount).flatMap { walk(v.getChildAt(it)) }
        else -> emptyList()
    }
    // Reads the latest dialog even after it has closed; sheetTexts adds the isShowing check.
    return ShadowDialog.getLatestDialog()?.let { walk(it.window!!.decorView) } ?: emptyList()
}

/** The texts of the sheet on screen, none when it is closed. */
fun sheetTexts(): List<String> =
    if (ShadowDialog.getLatestDialog()?.isShowing == true) sheetViews().map { it.text.toString() } else emptyList()

/** Taps the row labelled [label] on the latest sheet. */
fun tapRow(label: String) {
    // first throws NoSuchElementException when no view carries the label.
    sheetViews().first { it.text.toString() == label }.performClick()
    shadowOf(Looper.getMainLooper()).idle()
}

/** Dismisses the sheet on screen as back or a tap outside does. */
fun dismissSheet() {
    // cancel rather than dismiss, so the dialog's cancel path runs just as for back or an outside
    // touch.
    ShadowDialog.getLatestDialog().cancel()
    shadowOf(Looper.getMainLooper()).idle()
}

/** A local HTTP server that answers each path with its status and body. */
fun serve(routes: Map<String, Pair<Int, ByteArray>>): HttpServer =
    HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { ex ->
            val (code, body) = routes[ex.requestURI.path] ?: (404 to ByteArray(0))
            // A length of -1 tells the server there is no body; otherwise the exact length is sent
            // up front.
            ex.sendResponseHeaders(code, if (body.isEmpty()) -1 else body.size.toLong())
            ex.responseBody.use { it.write(body) }
        }
        start()
    }

/**
 * Port 0 in serve picks a free port, and origin reads back the one chosen.
 */
val HttpServer.origin get() = "http://127.0.0.1:${address.port}"
