/*
 * Checks how sheets settle. An alert is confirmed by OK or by dismissal, while a confirm is
 * confirmed only by OK and cancelled by Cancel or dismissal. A row runs once and never triggers
 * onDismiss. JsResults use a receiver that records settlement, while cancellation is read from
 * Robolectric's shadow.
 */
package com.example.androidapp

import android.webkit.JsResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SheetTest {
    private val activity = launch()
    private val chrome = shadowOf(activity.webView).webChromeClient!!
    private val confirmed = mutableListOf<JsResult>()
    /**
     * Records each result handed to the receiver; outcome checks the shadow's cancel flag before
     * consulting this list.
     */
    private fun result() = JsResult { confirmed += it }

    /** true when confirmed, false when cancelled (Robolectric's shadow records it), null when open. */
    private fun outcome(r: JsResult) = if (shadowOf(r).wasCancelled()) false else if (r in confirmed) true else null

    @Test fun alertIsConfirmedByOkAndByDismissal() {
        val tapped = result()
        assertTrue(chrome.onJsAlert(activity.webView, "https://app.example/", "Saved", tapped))
        assertTrue("Saved" in sheetTexts())
        tapRow(activity.getString(android.R.string.ok))
        assertEquals(true, outcome(tapped))
        val dismissed = result()
        chrome.onJsAlert(activity.webView, "https://app.example/", "Saved", dismissed)
        dismissSheet()
        assertEquals(true, outcome(dismissed))
    }

    @Test fun confirmIsSettledByOkCancelAndDismissal() {
        val ok = activity.getString(android.R.string.ok)
        val cancel = activity.getString(android.R.string.cancel)
        // Each settle action gets a fresh confirm and sheet, yielding one outcome per action in
        // order.
        val outcomes = listOf({ tapRow(ok) }, { tapRow(cancel) }, ::dismissSheet).map { settle ->
            val r = result()
            assertTrue(chrome.onJsConfirm(activity.webView, "https://app.example/", "Delete?", r))
            assertTrue(sheetTexts().containsAll(listOf("Delete?", ok, cancel)))
            settle()
            outcome(r)
        }
        assertEquals(listOf(true, false, false), outcomes)
        // Every sheet ended up closed, whichever way it was settled.
        assertTrue(sheetTexts().isEmpty())
    }

    @Test fun rowRunsOnceAndNotTheDismissAction() {
        var rows = 0
        var dismissals = 0
        activity.showSheet("Title", null, listOf(MainActivity.SheetAction(R.drawable.ic_sheet_check, "Row") { rows++ }),
            onDismiss = { dismissals++ })
        tapRow("Row")
        // The second tap lands on the same, now dismissed sheet and must not run the row again.
        tapRow("Row")
        assertEquals(1, rows)
        assertEquals(0, dismissals)
    }
}
