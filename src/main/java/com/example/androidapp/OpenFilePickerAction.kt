/*
 * Passes the accepted types and the multiple flag unchanged to the activity's file picker.
 */
package com.example.androidapp

/** WebView upload chooser: pick arbitrary files. */
internal class OpenFilePickerAction(
    private val activity: MainActivity,
    private val types: List<String>,
    private val multiple: Boolean,
) : () -> Unit {
    override fun invoke() = activity.openFilePicker(types, multiple)
}
