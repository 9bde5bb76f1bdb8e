/*
 * Settles a page alert as confirmed when its sheet closes without a row being tapped.
 */
package com.example.androidapp

import android.webkit.JsResult

/** JS alert dialog dismissed: confirms the result. */
internal class JsAlertDismissAction(private val result: JsResult?) : () -> Unit {
    override fun invoke() = result?.confirm() ?: Unit
}
