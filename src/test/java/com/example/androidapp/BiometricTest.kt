/*
 * Drives the bridge's authenticate through Robolectric's biometric prompt shadow. Success must
 * evaluate the named page function, a lockout must show its message as a toast, and a user cancel
 * must do neither.
 */
package com.example.androidapp

import android.os.Looper
import androidx.biometric.BiometricPrompt
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBiometricPrompt
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class BiometricTest {
    private val activity = launch()

    /** The page asks, through the interface that MainActivity added, for the user to be confirmed. */
    private fun pageAsksToConfirm() {
        (shadowOf(activity.webView).getJavascriptInterface("AndroidApp") as JsBridge).authenticate("onAuthOk")
        // authenticate posts to the UI thread, so the looper is idled before the prompt exists.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(activity.str(R.string.accounts_auth_title), ShadowBiometricPrompt.getCurrentPrompt()!!.title)
    }

    private fun answer(answer: () -> Unit) {
        // Answers the current prompt, then idles so callbacks posted to the main executor run.
        answer()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test fun successTellsThePage() {
        pageAsksToConfirm()
        answer(ShadowBiometricPrompt::authenticateCurrentSessionSuccessfully)
        assertEquals("onAuthOk()", shadowOf(activity.webView).lastEvaluatedJavascript)
    }

    @Test fun lockoutIsNoticedAndUserCancelIsNot() {
        pageAsksToConfirm()
        answer { ShadowBiometricPrompt.authenticateCurrentSessionWithError(BiometricPrompt.ERROR_LOCKOUT, "Too many attempts") }
        assertEquals("Too many attempts", ShadowToast.getTextOfLatestToast())
        pageAsksToConfirm()
        answer { ShadowBiometricPrompt.authenticateCurrentSessionWithError(BiometricPrompt.ERROR_USER_CANCELED, "Cancelled") }
        // Still only one toast, the lockout's, so the cancel showed nothing.
        assertEquals(1, ShadowToast.shownToastCount())
        // No script ran, because neither error calls the page.
        assertNull(shadowOf(activity.webView).lastEvaluatedJavascript)
    }
}
