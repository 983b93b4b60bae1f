/*
 * Builds a home screen fragment that shows a banner ad, the live battery percentage and buttons
 * that lead to other screens, some of them only after an interstitial ad's finish callback. A
 * battery broadcast receiver is registered on the host activity in onCreateView and unregistered
 * in onDestroyView, so those two calls must stay paired. The custom animation button opens the
 * system document picker. onActivityResult then takes a persistable read grant on the chosen image
 * and passes its URI as a string extra to ApplyAnimationActivity. Companion helpers turn a URI
 * into a file path through MediaStore, or into a file extension from its MIME type or path.
 */
package com.zenvito.charginganimation.theme.fragments

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.BatteryManager
import android.os.Build
import android.os.Bundle
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.MimeTypeMap
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import com.anggrayudi.storage.file.DocumentFileCompat
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.zenvito.charginganimation.theme.Ad_class
import com.zenvito.charginganimation.theme.ApplyAnimationActivity
import com.zenvito.charginganimation.theme.BatteryStatusActivity
import com.zenvito.charginganimation.theme.CategoryActivity
import com.zenvito.charginganimation.theme.DeviceInformation
import com.zenvito.charginganimation.theme.OfflineAnimations
import com.zenvito.charginganimation.theme.R
import com.zenvito.charginganimation.theme.billing.BillingUtilsAPI
import pl.droidsonroids.gif.GifImageView
import java.io.File

class Home : Fragment() {
    /**
     * Set to the host activity in onCreateView and read by every later method, so nothing that
     * uses it may run before onCreateView.
     */
    private lateinit var activityContext: Context
    private var animationInterstitialAd: InterstitialAd? = null
    /**
     * Built once per view in onCreateView and reused by internetDialog, which binds its buttons
     * again each time it is shown.
     */
    private lateinit var checkInternetDialog: Dialog
    /**
     * Only the "isChecked" flag is read from these preferences, and nothing in this class writes
     * it.
     */
    private lateinit var sharedPreferences: SharedPreferences
    private lateinit var removeAd: GifImageView
    private lateinit var animations: ImageView
    private lateinit var customAnimation: ImageView
    private lateinit var batteryInfo: ImageView
    /**
     * Rewritten by receiver on every battery broadcast.
     */
    private lateinit var battery: TextView
    private lateinit var deviceInfo: ImageView

    // Shows the current battery level as a percentage
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
            val scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1)
            // Integer math truncates: a level of 7 on a scale of 15 gives 700 / 15 = 46, shown as
            // "46%".
            val batteryPercentage = level * 100 / scale
            battery.text = "$batteryPercentage%"
        }
    }

    /**
     * Calls Ad_class.loadAd with the host activity each time the fragment leaves the foreground.
     */
    override fun onPause() {
        super.onPause()
        Ad_class.loadAd(requireActivity())
    }

    /**
     * Inflates the layout, starts the banner, builds the dialog, opens the preferences, registers
     * the battery receiver and wires every click target, then returns the inflated root.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_home2, container, false)
        val context = requireActivity()

        val adview:AdView = view.findViewById(R.id.adView)
        Ad_class.showBanner(adview)
        // activityContext points at the hosting activity, so the casts to Activity for billing and
        // permission requests hold.
        activityContext = context

        removeAd = view.findViewById<View>(R.id.removeAd) as GifImageView

        animationLoadInterstitialAd()

        checkInternetDialog = Dialog(activityContext).apply {
            setContentView(R.layout.check_internet_dialog)
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }

        // The customAnimation listener reads its "isChecked" flag from this private preference
        // file.
        sharedPreferences = activityContext.getSharedPreferences("com.example.userprefs", Context.MODE_PRIVATE)

        animations = view.findViewById(R.id.animations)
        customAnimation = view.findViewById(R.id.custom_animation)
        batteryInfo = view.findViewById(R.id.ic_battery_info)
        battery = view.findViewById(R.id.battery)
        deviceInfo = view.findViewById(R.id.ic_device_info)
        removeAd = view.findViewById<View>(R.id.removeAd) as GifImageView
        // Each tap creates a new BillingUtilsAPI and starts a purchase of the product id
        // "remove_ads"; the Activity cast relies on activityContext being the host activity.
        removeAd.setOnClickListener {
            var api = BillingUtilsAPI(activityContext)
            api.purchase(activityContext as Activity, "remove_ads")
        }


        val intentFilter = IntentFilter().apply {
            addAction(Intent.ACTION_BATTERY_CHANGED)
        }
        // ACTION_BATTERY_CHANGED is sticky, so registering delivers the last battery broadcast at
        // once and the text is filled before any change occurs. onDestroyView unregisters it.
        activityContext.registerReceiver(receiver, intentFilter)

        animations.setOnClickListener {
            // The category screen opens only after the interstitial flow calls back through
            // onAdFinished, and only when a network is available.
            if (isOnline()) {
                Ad_class.showInterstitial(requireActivity(), object : Ad_class.OnAdFinishedListener {
                    override fun onAdFinished() {
                        startActivity(
                            Intent(
                                requireActivity(),
                                CategoryActivity::class.java
                            )
                        )

                    }

                })

            } else {
                internetDialog()
            }

        }

        customAnimation.setOnClickListener {
            // The flag defaults to false, so until true is stored the picker stays locked and only
            // the toast appears.
            val isChecked = sharedPreferences.getBoolean("isChecked", false)

            if (!isChecked) {
                Toast.makeText(
                    activityContext,
                    "Please enable charging animation service",
                    Toast.LENGTH_LONG
                ).show()
            } else {
                pickGifFromGallery()
            }
        }

        // Unlike the animations button, the battery and device screens open without any network
        // check.
        batteryInfo.setOnClickListener {
            Ad_class.showInterstitial(requireActivity(), object : Ad_class.OnAdFinishedListener{
                override fun onAdFinished() {
                    startActivity(
                        Intent(
                            activityContext,
                            BatteryStatusActivity::class.java
                        )
                    )
                }

            })

        }

        deviceInfo.setOnClickListener {
            Ad_class.showInterstitial(requireActivity(), object : Ad_class.OnAdFinishedListener{
                override fun onAdFinished() {
                    startActivity(
                        Intent(
                            activityContext,
                            DeviceInformation::class.java
                        )
                    )
                }

            })
        }

        // The offline gallery entry checks the storage permission before it opens its screen.
        view.findViewById<View>(R.id.offlineAnimationsLayout1).setOnClickListener { onGalleryClick(it) }

        return view
    }

    /**
     * The view argument is not read. If READ_EXTERNAL_STORAGE is granted it opens
     * OfflineAnimations; otherwise it only asks for the permission and does not open the screen in
     * that branch.
     */
    fun onGalleryClick(view: View?) {

        var value = checkPermissionForReadExternalStorage()
        if (value) {
            val intent = Intent(activityContext, OfflineAnimations::class.java)
            startActivity(intent)
        } else {
            try {
                requestPermissionForReadExternalStorage()
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
    }

    // method to check the permissions are granted or not
    private fun checkPermissionForReadExternalStorage(): Boolean {
        val result: Int =
            activityContext.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
        return result == PackageManager.PERMISSION_GRANTED
    }

    // method to ask for permissions
    @Throws(Exception::class)
    fun requestPermissionForReadExternalStorage() {
        try {
            // Read and write storage are asked for in one request under code 41. A failed Activity
            // cast is printed, rethrown, and then caught and printed again by onGalleryClick.
            ActivityCompat.requestPermissions(
                activityContext as Activity, arrayOf(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ), 41
            )
        } catch (e: Exception) {
            e.printStackTrace()
            throw e
        }
    }

    fun animationLoadInterstitialAd() {
        val adRequest = AdRequest.Builder().build()
    }

    /**
     * Shows the dialog as non-cancelable, so only its two buttons close it. Retry dismisses it
     * when online; when offline it shows a toast and calls this method again, which binds the same
     * listeners and calls show again. Buttons missing from the layout are skipped by the safe
     * calls.
     */
    private fun internetDialog() {
        val ic_retry = checkInternetDialog.findViewById<ImageView>(R.id.ic_retry)
        val ic_retry_no = checkInternetDialog.findViewById<ImageView>(R.id.ic_retry_no)
        ic_retry?.setOnClickListener {
            if (isOnline()) {
                checkInternetDialog.dismiss()
            } else {
                Toast.makeText(activityContext, "You are currently offline", Toast.LENGTH_SHORT).show()
                internetDialog()
            }
        }
        ic_retry_no?.setOnClickListener { checkInternetDialog.dismiss() }
        checkInternetDialog.setCancelable(false)
        checkInternetDialog.show()
    }

    /**
     * True only when the active network reports a cellular, Wi-Fi or Ethernet transport. With no
     * active network the capabilities are null and the result is false. Only the transport is
     * tested, not whether the internet can actually be reached.
     */
    private fun isOnline(): Boolean {
        val connectivityManager =
            activityContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork = connectivityManager.activeNetwork
        val networkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork)
        return networkCapabilities != null &&
                (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                        networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                        networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET))
    }

    /**
     * Any image type is accepted, not only GIFs. The result comes back to onActivityResult under
     * REQUEST_GALLERY_GIF, and ACTION_OPEN_DOCUMENT is used so that the returned URI can take the
     * persistable grant requested there.
     */
    private fun pickGifFromGallery() {
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.type = "image/*"
        intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        startActivityForResult(intent, REQUEST_GALLERY_GIF)
    }

    companion object {

        /**
         * onActivityResult matches this code to recognize the picker's result.
         */
        private const val REQUEST_GALLERY_GIF = 100

        /**
         * Expects a document id of the form "type:rowId". For example, "image:42" selects the
         * images table with _id=42, and any type other than audio, image or video falls back to
         * the generic files table. An id without a colon makes id[1] throw, and getDocumentId
         * throws on URIs that are not document URIs.
         */
        @JvmStatic
        fun getRealPath(context: Context, uri: Uri): String? {

            // DocumentProvider
            val wholeId = DocumentsContract.getDocumentId(uri)
            val id = wholeId.split(":")

            // MediaProvider
            val type = id[0]
            val contentUri = when (type) {
                "audio" -> MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                "image" -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                "video" -> MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                else -> MediaStore.Files.getContentUri("external")
            }

            return getDataColumn(context, contentUri, "_id=?", arrayOf(id[1]))
        }

        @JvmStatic
        fun getDataColumn(context: Context, uri: Uri?, selection: String?, selectionArgs: Array<String>?): String? {
            var result: String? = null
            val projection = arrayOf(MediaStore.Files.FileColumns.DATA)
            try {
                // use closes the cursor even when the block throws.
                context.contentResolver.query(uri!!, projection, selection, selectionArgs, null).use { cursor ->
                    if (cursor != null && cursor.moveToFirst()) {
                        result = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA))

                        if (result!!.startsWith("content://") || !result!!.startsWith("/") && !result!!.startsWith("file://")) {
                            result = null
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return result
        }

        fun getFileExtension(context: Context, uri: Uri): String? {
            return if (uri.scheme.equals(ContentResolver.SCHEME_CONTENT)) {
                getCursorContent(context, uri)
            } else if (uri.scheme.equals(ContentResolver.SCHEME_FILE)) {
                File(uri.path!!).extension
            }
            else null
        }

        private fun getCursorContent(context: Context, uri: Uri): String? {
            try {
                // The query only checks that a row exists; the extension comes from getType mapped
                // through MimeTypeMap, so "image/gif" becomes "gif". A null cursor, an empty
                // cursor, an unknown MIME type or any exception gives null.
                return context.contentResolver.query(uri, null, null, null, null)?.use { cursor ->
                    val mime = MimeTypeMap.getSingleton()
                    if (cursor.moveToFirst()) mime.getExtensionFromMimeType(context.contentResolver.getType(uri)) else null
                }
            } catch (e: Exception) {
                return null
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful pick from this fragment's picker is handled; cancelled picks and other
        // request codes do nothing here.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_GALLERY_GIF) {
            val uri: Uri? = try {
                data?.data
            } catch (e: NullPointerException) {
                return
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && uri != null) {
                // Asks for the persistent read grant, the one the picker was asked for, so the chosen
                // image stays usable after the app restarts.
                val takeFlags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                // takePersistableUriPermission throws SecurityException if the provider did not
                // offer a persistable grant for this URI.
                activityContext.contentResolver.takePersistableUriPermission(uri, takeFlags)
            }
            uri?.let {
                getFileExtension(activityContext, it)
            }
            Log.e("sdsdsdsdsd", DocumentFileCompat.fromUri(requireActivity(), uri!!)!!.name)

            val intent = Intent(requireActivity(), ApplyAnimationActivity::class.java)
            // The chosen image travels as a URI string in "Gif_image_from_gallery", while
            // "Gif_image" and "Animation" are sent empty.
            intent.putExtra("Gif_image_from_gallery", uri.toString())
            intent.putExtra("Gif_image", "")
            intent.putExtra("Animation", "")
            requireActivity().startActivity(intent)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Ends the registration made in onCreateView. The receiver writes into this view's
        // TextView, so it has to stop before the view is discarded.
        activityContext.unregisterReceiver(receiver)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the interstitial reference when the fragment is destroyed.
        if (animationInterstitialAd != null) {
            animationInterstitialAd = null
        }
    }
}
