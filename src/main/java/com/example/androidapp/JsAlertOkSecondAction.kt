package com.example.androidapp

import android.webkit.JsResult

/** JS alert dialog: also confirms the result. */
internal class JsAlertOkSecondAction(private val result: JsResult?) : () -> Unit {
    override fun invoke() = result?.confirm() ?: Unit
}
