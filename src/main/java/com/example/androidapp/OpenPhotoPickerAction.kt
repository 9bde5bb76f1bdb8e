/*
 * Forwards the media kinds the upload accepts, and whether several may be chosen, to the
 * activity's photo picker.
 */
package com.example.androidapp

/** WebView upload chooser: pick images / videos from the photo picker. */
internal class OpenPhotoPickerAction(
    private val activity: MainActivity,
    private val wantsImages: Boolean,
    private val wantsVideos: Boolean,
    private val multiple: Boolean,
) : () -> Unit {
    override fun invoke() = activity.openPhotoPicker(wantsImages, wantsVideos, multiple)
}
