package com.example.androidapp

import android.webkit.JsResult

/** JS confirm dialog: also cancels the result. */
internal class JsConfirmCancelSecondAction(private val result: JsResult?) : () -> Unit {
    override fun invoke() = result?.cancel() ?: Unit
}
