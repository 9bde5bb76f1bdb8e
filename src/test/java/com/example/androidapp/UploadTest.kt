/*
 * Robolectric tests drive the activity's WebView file chooser the way a page's file input would.
 * choose builds fake chooser params and returns the texts of the sheet that opens. tapRow picks a
 * row, and answer returns a result to the picker that row launched. Every value handed to the
 * ValueCallback is appended to delivered, so each test checks the whole sequence of deliveries.
 * Calls must run in the order choose, tapRow, answer, because answer consumes the activity that
 * was started last.
 */
package com.example.androidapp

import android.app.Activity
import android.content.ClipData
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.MediaStore
import android.webkit.ValueCallback
import android.webkit.WebChromeClient.FileChooserParams
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class UploadTest {
    private val activity = launch()
    /**
     * Holds one entry per callback invocation, and a null entry records a cancel or dismissal.
     */
    private val delivered = mutableListOf<List<Uri>?>()

    /** The page's <input type=file> with these accept types. */
    private fun choose(vararg accept: String, multiple: Boolean = false): List<String> {
        val params = object : FileChooserParams() {
            override fun getMode() = if (multiple) MODE_OPEN_MULTIPLE else MODE_OPEN
            override fun getAcceptTypes() = arrayOf(*accept)
            override fun isCaptureEnabled() = false
            override fun getTitle() = null
            override fun getFilenameHint() = null
            override fun createIntent() = Intent()
        }
        // Mapping with ?. keeps a null result as a null entry, so a cancel is distinguishable from
        // an empty selection.
        val callback = ValueCallback<Array<Uri>> { delivered += listOf(it?.toList()) }
        shadowOf(activity.webView).webChromeClient!!.onShowFileChooser(activity.webView, callback, params)
        return sheetTexts()
    }

    /** Answers the picker that the row started. */
    private fun answer(expectedAction: String, result: Intent?) {
        // Taking the next started activity removes it from the queue, so each call to answer
        // handles exactly one picker launch.
        val request = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(expectedAction, request.action)
        // A null result intent is sent as RESULT_CANCELED, and any other intent is sent as
        // RESULT_OK.
        shadowOf(activity).receiveResult(request, if (result == null) Activity.RESULT_CANCELED else Activity.RESULT_OK, result)
    }

    @Test fun imageRequestOffersThreeRowsAndDeliversThePickedPhoto() {
        val rows = listOf(R.string.take_photo, R.string.pick_media, R.string.choose_file).map(activity::str)
        // An image accept type yields the heading plus three rows, while the PDF request below
        // yields only the heading and the file row.
        assertEquals(listOf(activity.str(R.string.choose_media)) + rows, choose("image/*"))
        tapRow(activity.str(R.string.pick_media))
        val photo = Uri.parse("content://media/picker/1")
        answer(MediaStore.ACTION_PICK_IMAGES, Intent().setData(photo))
        assertEquals(listOf(listOf(photo)), delivered)
    }

    @Test fun multipleFilesReachTheCallbackAndCancelDeliversNull() {
        assertEquals(listOf(activity.str(R.string.choose_media), activity.str(R.string.choose_file)),
            choose("application/pdf", multiple = true))
        tapRow(activity.str(R.string.choose_file))
        val a = Uri.parse("content://docs/a.pdf")
        val b = Uri.parse("content://docs/b.pdf")
        answer(Intent.ACTION_OPEN_DOCUMENT, Intent().apply {
            // Two picked documents arrive in clipData, which is how a multiple selection comes
            // back.
            clipData = ClipData.newRawUri("", a).apply { addItem(ClipData.Item(b)) }
        })
        // The second round is cancelled, so delivered ends with null after the two-URI list.
        choose("application/pdf")
        tapRow(activity.str(R.string.choose_file))
        answer(Intent.ACTION_OPEN_DOCUMENT, null)
        assertEquals(listOf(listOf(a, b), null), delivered)
    }

    @Test fun dismissalDeliversNull() {
        choose()
        dismissSheet()
        assertEquals(listOf(null), delivered)
    }

    @Test fun cameraDeliversThePhotoOrWithoutCameraANoticeAndNull() {
        shadowOf(activity.packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true)
        choose("image/*")
        tapRow(activity.str(R.string.take_photo))
        // Peeking leaves the request queued for answer and keeps its EXTRA_OUTPUT, the URI the
        // photo is expected to be delivered as.
        val request = shadowOf(activity).peekNextStartedActivityForResult().intent
        answer(MediaStore.ACTION_IMAGE_CAPTURE, Intent())
        assertEquals(listOf(listOf(request.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri::class.java))), delivered)

        // With no camera, tapping the row shows a toast and delivers null without starting a
        // picker.
        shadowOf(activity.packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, false)
        choose("image/*")
        tapRow(activity.str(R.string.take_photo))
        assertEquals(activity.str(R.string.camera_unavailable), ShadowToast.getTextOfLatestToast())
        assertEquals(null, delivered.last())
    }
}
