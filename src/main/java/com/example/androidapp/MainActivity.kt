/*
 * Hosts the web app in a WebView that fills the space above the tab bar. The page's alerts,
 * confirms, file choosers and image long-presses all go through one bottom-sheet helper. Startup
 * fetches the live address on its own thread, and loadApp loads an address and queues an update
 * check for its origin. Background work shares a single-threaded pool and hands results back
 * through runOnUiThread. A pending file chooser is held in fileCallback until a picker, the camera
 * or a sheet dismissal answers it, at most once.
 */
package com.example.androidapp

import android.app.Dialog
import android.app.DownloadManager
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.view.Gravity
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.CookieManager
import android.webkit.JsResult
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentActivity
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/** The launcher activity: a WebView over the tab bar, and the sheet that
 *  the update check, the page's dialogs and its uploads go through. */
class MainActivity : FragmentActivity() {
    /** One row of the bottom sheet. */
    class SheetAction(val icon: Int, val label: String, val onClick: () -> Unit)

    /**
     * Set in onCreate. It is internal so the bridge and the other classes in the module can load
     * pages and evaluate script in it.
     */
    internal lateinit var webView: WebView
    /** Background work (update check, downloads, avatar), one task at a time. */
    internal val pool: ExecutorService = Executors.newSingleThreadExecutor()
    /**
     * styleTabBar shows this on the Me tab and falls back to the default icon while it is null.
     */
    var avatarDrawable: Drawable? = null
    /**
     * Written by the bridge before the avatar load is queued.
     */
    var avatarUrl: String? = null
    /**
     * The page's pending chooser answer. It is non-null only between onShowFileChooser and the
     * next deliverFiles, which clears it so WebView gets exactly one answer.
     */
    private var fileCallback: ValueCallback<Array<Uri>>? = null
    /**
     * Content URI that the camera writes into. It is read back when TakePicture reports success.
     */
    private var photoUri: Uri? = null

    /**
     * All launchers are field initializers because registerForActivityResult must run before the
     * activity starts. TakePicture reports only a Boolean, so the URI saved by openCamera is what
     * gets delivered; false delivers null, which cancels the chooser.
     */
    private val takePicture = registerForActivityResult(ActivityResultContracts.TakePicture()) {
        deliverFiles(if (it) arrayOf(photoUri!!) else null)
    }
    private val pickMedia = registerForActivityResult(ActivityResultContracts.PickVisualMedia()) {
        // A single pick gives one URI or null. listOfNotNull turns null into an empty list, and
        // deliver turns that back into null.
        deliver(listOfNotNull(it))
    }
    /**
     * Multi-pick contracts already return a list, so deliver is passed directly as the callback.
     */
    private val pickMultipleMedia =
        registerForActivityResult(ActivityResultContracts.PickMultipleVisualMedia(), ::deliver)
    private val openDocument = registerForActivityResult(ActivityResultContracts.OpenDocument()) {
        deliver(listOfNotNull(it))
    }
    private val openMultipleDocuments =
        registerForActivityResult(ActivityResultContracts.OpenMultipleDocuments(), ::deliver)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        webView = WebView(this)
        webView.settings.javaScriptEnabled = true
        webView.webChromeClient = ChromeClient()
        // AndroidApp is the name page script calls and the name the tests look the bridge up by.
        webView.addJavascriptInterface(JsBridge(this), "AndroidApp")
        // Returning true consumes the press so WebView shows no default handling; false lets the
        // press through.
        webView.setOnLongClickListener { onLongPress() }
        // Index 0 places the WebView before the other children of the root. Zero height with
        // weight 1 gives it whatever height the tab bar leaves.
        findViewById<ViewGroup>(R.id.root)!!
            .addView(webView, 0, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        // The address fetch runs on its own thread, not the pool, so a stalled fetch does not hold
        // up update or avatar work. HOME_URL is its fallback.
        Thread(FetchRealUrlTask(HOME_URL, this)).start()
    }

    override fun onDestroy() {
        // Shutdown lets queued tasks finish but refuses new ones; any later execute on the pool
        // throws RejectedExecutionException.
        pool.shutdown()
        super.onDestroy()
    }

    fun loadApp(url: String) {
        webView.loadUrl(url)
        val uri = Uri.parse(url)
        // The check records its last_update_check timestamp in these preferences and is given the
        // current time.
        val prefs = getSharedPreferences("app", MODE_PRIVATE)
        pool.execute(CheckUpdateTask("${uri.scheme}://${uri.encodedAuthority}", prefs, System.currentTimeMillis(), this))
    }

    /**
     * longVersionCode is the 64-bit version code, with any major part held in the high bits.
     */
    fun appVersionCode(): Long = packageManager.getPackageInfo(packageName, 0).longVersionCode

    fun str(id: Int, vararg args: Any): String = getString(id, *args)

    fun notice(message: String, kind: String) = runOnUiThread {
        // This can be called from pool threads because it hops to the UI thread. Kind "error" gets
        // a long toast; any other kind gets a short one.
        Toast.makeText(this, message, if (kind == "error") Toast.LENGTH_LONG else Toast.LENGTH_SHORT).show()
    }

    /** A bottom sheet: title, optional message, one row per action. A row
     *  closes the sheet and runs its action; onDismiss runs only when the
     *  sheet is dismissed without a row. */
    fun showSheet(title: String, message: String?, actions: List<SheetAction>, onDismiss: () -> Unit = NoOpAction) {
        val dialog = Dialog(this, R.style.Theme_AndroidApp_Dialog)
        // 16 dp in pixels, for example 32 px at density 2.0. It is used for padding and for the
        // gap between icon and label.
        val pad = (16 * resources.displayMetrics.density).toInt()
        val content = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(pad, pad, pad, pad)
        }
        content.addView(TextView(this).apply {
            text = title
            textSize = 18f
        })
        if (!message.isNullOrEmpty()) content.addView(TextView(this).apply { text = message })
        // Shared by every row and by the dismiss listener. One tap blocks further taps and also
        // keeps onDismiss from running.
        var picked = false
        for (action in actions) {
            content.addView(TextView(this).apply {
                text = action.label
                textSize = 16f
                gravity = Gravity.CENTER_VERTICAL
                compoundDrawablePadding = pad
                setPadding(0, pad, 0, pad)
                setCompoundDrawablesRelativeWithIntrinsicBounds(action.icon, 0, 0, 0)
                setOnClickListener {
                    // A second tap can arrive before the dismissal completes, so this flag limits
                    // each sheet to at most one action.
                    if (picked) return@setOnClickListener
                    picked = true
                    // Dismissing first lets the action open another sheet or picker. The dismiss
                    // listener then sees picked already true.
                    dialog.dismiss()
                    action.onClick()
                }
            })
        }
        dialog.setContentView(content)
        // Touching outside or pressing back cancels the dialog, which also dismisses it, so both
        // paths reach onDismiss.
        dialog.setCanceledOnTouchOutside(true)
        // Every close that is not a row tap runs onDismiss. This is how alerts, confirms and
        // choosers always get an answer.
        dialog.setOnDismissListener { if (!picked) onDismiss() }
        // The window is sized after setContentView so the sheet spans the full width at the bottom
        // and is only as tall as its rows.
        dialog.window?.apply {
            setGravity(Gravity.BOTTOM)
            setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        }
        dialog.show()
    }

    /** Downloads the APK into the cache and hands it to the system installer. */
    fun downloadAndInstall(url: String) {
        notice(str(R.string.update_downloading), "info")
        // Runs on the pool, so it queues behind any update check or avatar load already there.
        pool.execute {
            try {
                val conn = URL(url).openConnection() as HttpURLConnection
                conn.connectTimeout = 8000
                conn.readTimeout = 30000
                // Any status other than 200 becomes an exception, so it reaches the single failure
                // notice below.
                if (conn.responseCode != HttpURLConnection.HTTP_OK) throw IOException("HTTP ${conn.responseCode}")
                // The name is always the same, so each download overwrites the previous APK in the
                // shared folder.
                val apk = sharedCacheFile("update.apk")
                // use closes both streams even if the copy fails partway through.
                conn.inputStream.use { input -> apk.outputStream().use { input.copyTo(it) } }
                conn.disconnect()
                // startActivity runs on the UI thread after the outer try has finished, so it
                // needs its own catch.
                runOnUiThread {
                    try {
                        // The file goes to the installer as a FileProvider content URI with a read
                        // grant, not as a raw cache path.
                        startActivity(Intent(Intent.ACTION_VIEW)
                            .setDataAndType(FileProvider.getUriForFile(this, AUTHORITY, apk), APK_MIME)
                            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION))
                    } catch (_: Exception) {
                        notice(str(R.string.update_install_failed), "error")
                    }
                }
            } catch (_: Exception) {
                notice(str(R.string.update_install_failed), "error")
            }
        }
    }

    /** Queues a download with the system DownloadManager, with the page's cookies. */
    fun startDownload(url: String, filename: String, mime: String, userAgent: String) {
        try {
            // DownloadManager.Request throws for schemes other than http and https, such as ftp,
            // and that lands in the failure notice.
            val request = DownloadManager.Request(Uri.parse(url))
                .setMimeType(mime)
                .addRequestHeader("User-Agent", userAgent)
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename)
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            // Cookies are copied from the WebView's store so the system downloader sends what the
            // page would. No Cookie header is added when the store has none for this URL.
            CookieManager.getInstance().getCookie(url)?.let { request.addRequestHeader("Cookie", it) }
            getSystemService(DownloadManager::class.java)!!.enqueue(request)
            notice(str(R.string.download_started), "info")
        } catch (_: Exception) {
            notice(str(R.string.download_failed), "error")
        }
    }

    fun openCamera() {
        // Without a camera, the pending chooser is answered with null at once so the page is not
        // left waiting.
        if (!packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
            notice(str(R.string.camera_unavailable), "info")
            deliverFiles(null)
            return
        }
        // A millisecond timestamp gives each photo its own file in the shared folder.
        val uri = FileProvider.getUriForFile(this, AUTHORITY, sharedCacheFile("photo-${System.currentTimeMillis()}.jpg"))
        // Saved before launching because TakePicture's result carries only success or failure.
        photoUri = uri
        takePicture.launch(uri)
    }

    /** A file in the cache folder that R.xml.file_paths shares through the FileProvider. */
    private fun sharedCacheFile(name: String) = File(cacheDir, "shared/$name").also { it.parentFile!!.mkdirs() }

    fun openPhotoPicker(images: Boolean, videos: Boolean, multiple: Boolean) {
        // Images are the default when neither flag is set: images=false and videos=false still
        // picks ImageOnly.
        val type = when {
            images && videos -> ActivityResultContracts.PickVisualMedia.ImageAndVideo
            videos -> ActivityResultContracts.PickVisualMedia.VideoOnly
            else -> ActivityResultContracts.PickVisualMedia.ImageOnly
        }
        if (multiple) pickMultipleMedia.launch(PickVisualMediaRequest(type)) else pickMedia.launch(PickVisualMediaRequest(type))
    }

    fun openFilePicker(types: List<String>, multiple: Boolean) {
        val mimes = types.ifEmpty { listOf("*/*") }.toTypedArray()
        if (multiple) openMultipleDocuments.launch(mimes) else openDocument.launch(mimes)
    }

    /** Hands the chosen files (or null) to the page's pending chooser, once. */
    fun deliverFiles(uris: Array<Uri>?) {
        fileCallback?.onReceiveValue(uris)
        // Cleared after answering, so a later delivery such as a stray picker result reaches
        // nothing.
        fileCallback = null
    }

    /**
     * Turns an empty selection into null, which WebView treats as a cancelled chooser.
     */
    private fun deliver(uris: List<Uri>) = deliverFiles(uris.ifEmpty { null }?.toTypedArray())

    /** Shows the account's avatar on the Me tab, or the default icon. */
    fun styleTabBar() {
        val me = findViewById<ImageView>(R.id.tab_me)!!
        // Any call while avatarDrawable is null restores the default icon.
        if (avatarDrawable != null) me.setImageDrawable(avatarDrawable) else me.setImageResource(R.drawable.tab_me)
    }

    private fun onLongPress(): Boolean {
        val hit = webView.hitTestResult
        val url = hit.extra
        // Only image hits that carry a URL get the sheet. Other hits return false so WebView
        // handles the press; EDIT_TEXT_TYPE, for example, returns false.
        if (url == null || (hit.type != WebView.HitTestResult.IMAGE_TYPE &&
                    hit.type != WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE)) return false
        // The image URL becomes the sheet title. The save action also gets the WebView, so it can
        // read the page's user agent.
        showSheet(url, null, listOf(
            SheetAction(R.drawable.ic_sheet_download, str(R.string.save_image), DownloadWebpAction(this, url, webView)),
            SheetAction(R.drawable.ic_sheet_share, str(R.string.share_image), ShareUrlAction(this, url)),
        ))
        return true
    }

    /**
     * Each handler returns true, so WebView waits for the JsResult or callback instead of showing
     * its own UI.
     */
    private inner class ChromeClient : WebChromeClient() {
        override fun onJsAlert(view: WebView, url: String, message: String, result: JsResult): Boolean {
            showSheet(Uri.parse(url).host ?: url, message, listOf(
                SheetAction(R.drawable.ic_sheet_check, getString(android.R.string.ok), JsAlertOkAction(result)),
            ), onDismiss = JsAlertDismissAction(result))
            return true
        }

        /**
         * Only OK confirms; the Cancel row and a dismissal both cancel.
         */
        override fun onJsConfirm(view: WebView, url: String, message: String, result: JsResult): Boolean {
            showSheet(Uri.parse(url).host ?: url, message, listOf(
                SheetAction(R.drawable.ic_sheet_check, getString(android.R.string.ok), JsConfirmOkAction(result)),
                SheetAction(R.drawable.ic_sheet_close, getString(android.R.string.cancel), JsConfirmCancelAction(result)),
            ), onDismiss = JsConfirmDismissAction(result))
            return true
        }

        override fun onShowFileChooser(
            view: WebView, callback: ValueCallback<Array<Uri>>, params: FileChooserParams,
        ): Boolean {
            // A chooser still pending from an earlier request is answered with null first, so
            // every callback gets exactly one answer.
            fileCallback?.onReceiveValue(null)
            fileCallback = callback
            // Blank accept types are dropped, so [""] becomes empty, and an empty list counts as
            // allowing images.
            val types = params.acceptTypes.filter { it.isNotBlank() }
            val images = types.isEmpty() || types.any { it.startsWith("image/") }
            val videos = types.any { it.startsWith("video/") }
            val multiple = params.mode == FileChooserParams.MODE_OPEN_MULTIPLE
            val rows = mutableListOf<SheetAction>()
            if (images) rows += SheetAction(R.drawable.ic_sheet_camera, str(R.string.take_photo), OpenCameraAction(this@MainActivity))
            if (images || videos) rows += SheetAction(R.drawable.ic_sheet_image, str(R.string.pick_media),
                OpenPhotoPickerAction(this@MainActivity, images, videos, multiple))
            // The general file row is always offered, whatever the accept types.
            rows += SheetAction(R.drawable.ic_sheet_folder, str(R.string.choose_file),
                OpenFilePickerAction(this@MainActivity, types, multiple))
            // Closing the sheet without picking a row answers the chooser with no files.
            showSheet(str(R.string.choose_media), null, rows, DeliverNoFilesAction(this@MainActivity))
            return true
        }
    }

    companion object {
        /** The built-in address, loaded when the live one can't be fetched. */
        const val HOME_URL = "https://app.example/"
        /**
         * Must match the provider authority declared for FileProvider, or getUriForFile throws.
         */
        const val AUTHORITY = "com.example.androidapp.fileprovider"
        private const val APK_MIME = "application/vnd.android.package-archive"
    }
}
