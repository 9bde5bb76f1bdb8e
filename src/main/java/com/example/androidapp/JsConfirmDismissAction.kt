/*
 * Settles a page confirm as cancelled when its sheet closes without a row being tapped.
 */
package com.example.androidapp

import android.webkit.JsResult

/** JS confirm dialog dismissed: cancels the result. */
internal class JsConfirmDismissAction(private val result: JsResult?) : () -> Unit {
    override fun invoke() = result?.cancel() ?: Unit
}
