/*
 * Answers a cancelled upload chooser by passing null to the activity's deliverFiles.
 */
package com.example.androidapp

/** WebView upload chooser cancelled: deliver "no files" to the callback. */
internal class DeliverNoFilesAction(private val activity: MainActivity) : () -> Unit {
    override fun invoke() = activity.deliverFiles(null)
}
