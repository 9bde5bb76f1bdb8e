/*
 * Cancels a pending JS confirm result; a null result does nothing.
 */
package com.example.androidapp

import android.webkit.JsResult

/** JS confirm dialog: cancels the result. */
internal class JsConfirmCancelAction(private val result: JsResult?) : () -> Unit {
    override fun invoke() = result?.cancel() ?: Unit
}
