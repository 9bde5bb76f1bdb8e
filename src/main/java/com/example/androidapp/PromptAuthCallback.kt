/*
 * Adapts BiometricPrompt results to the activity: the caller's onOk is the only success path, and
 * failures reach the user through activity.notice.
 */
package com.example.androidapp

import androidx.biometric.BiometricPrompt

// Runs onOk on success, reports any error that isn't a cancellation.
internal class PromptAuthCallback(
    private val onOk: () -> Unit,
    private val activity: MainActivity,
) : BiometricPrompt.AuthenticationCallback() {
    override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
        onOk()
    }

    /**
     * The three cancellation codes count as deliberate exits, so only other codes show msg as an
     * error notice.
     */
    override fun onAuthenticationError(code: Int, msg: CharSequence) {
        if (code != BiometricPrompt.ERROR_USER_CANCELED &&
            code != BiometricPrompt.ERROR_CANCELED &&
            code != BiometricPrompt.ERROR_NEGATIVE_BUTTON
        ) activity.notice(msg.toString(), "error")
    }
}
