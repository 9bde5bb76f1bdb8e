/*
 * Confirms a pending JS alert result when one is present.
 */
package com.example.androidapp

import android.webkit.JsResult

/** JS alert dialog: confirms the result. */
internal class JsAlertOkAction(private val result: JsResult?) : () -> Unit {
    override fun invoke() = result?.confirm() ?: Unit
}
