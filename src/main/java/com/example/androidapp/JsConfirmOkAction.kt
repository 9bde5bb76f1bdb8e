/*
 * Confirms a pending JS confirm result; a null result does nothing.
 */
package com.example.androidapp

import android.webkit.JsResult

/** JS confirm dialog: confirms the result. */
internal class JsConfirmOkAction(private val result: JsResult?) : () -> Unit {
    override fun invoke() = result?.confirm() ?: Unit
}
