/*
 * Sends a URL as plain text through a system chooser titled with the share_via string.
 */
package com.example.androidapp

import android.content.Intent

/** Share this URL via the system share sheet. */
internal class ShareUrlAction(
    private val activity: MainActivity,
    private val url: String,
) : () -> Unit {
    override fun invoke() {
        // Wrapping the intent in createChooser shows the picker every time instead of reusing a
        // default app.
        activity.startActivity(
            Intent.createChooser(
                Intent(Intent.ACTION_SEND).apply {
                    type = "text/plain"
                    putExtra(Intent.EXTRA_TEXT, url)
                },
                activity.str(R.string.share_via),
            )
        )
    }
}
