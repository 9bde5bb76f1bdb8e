/*
 * Starts camera capture through the activity for a WebView upload.
 */
package com.example.androidapp

/** WebView upload chooser: capture a photo with the camera. */
internal class OpenCameraAction(private val activity: MainActivity) : () -> Unit {
    override fun invoke() = activity.openCamera()
}
