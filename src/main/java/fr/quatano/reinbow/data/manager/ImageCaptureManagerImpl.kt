/*
 * Drives the camera and gallery photo pick for an activity and keeps the result in three shared
 * fields. checkCameraPermission shows the picker dialog or asks for permission, and the activity
 * then starts an intent and passes its result to onPhotoPickedFromCamera or
 * onPhotoPickedFromGallery. Both paths save a returned bitmap or resolve the result URI to a
 * readable path, then set mediaFile, selectedFileName and mImageCaptureUri before calling
 * showImage. compressImage reads mediaFile, so it returns null until a pick has succeeded.
 */
package fr.quatano.reinbow.data.manager

import android.Manifest
import android.app.Activity
import android.content.ContentUris
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import fr.quatano.reinbow.data.manager.ImageCaptureManager.Companion.CAMERA_PHOTO_REQUEST
import fr.quatano.reinbow.data.manager.ImageCaptureManager.Companion.GALLERY_PHOTO_REQUEST
import fr.quatano.reinbow.data.manager.ImageCaptureManager.Companion.REQUEST_CODE_FOR_CAMERA_PERMISSION
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Picks a photo from the camera or the gallery for the screen given as [ImagePickerCallBack]: the
 * picked image is kept in [mediaFile] and handed to [ImagePickerCallBack.showImage].
 */
internal class ImageCaptureManagerImpl : ImageCaptureManager {

    override var mImageCaptureUri: Uri? = null
    override var selectedFileName: String = ""
    override var mediaFile: File? = null
    /**
     * Built from the current time to the second on each read; getOutputMediaFile reads it once and
     * keeps it in selectedFileName.
     */
    override val fileName: String
        get() = "IMG_" + SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date()) + ".jpg"

    override fun hasPermission(activity: Activity, permission: String): Boolean =
        ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED

    override fun checkCameraPermission(activity: Activity, imagePickerCallBack: ImagePickerCallBack) {
        // The picker opens at once when everything is granted; otherwise the camera permission is
        // asked first and the activity goes on in onRequestPermissionsResult (200, then 201).
        if (hasPermission(activity, Manifest.permission.CAMERA)
            && hasPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE)
            && hasPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        ) {
            imagePickerCallBack.showImagePickerDialog()
        } else {
            requestPermissionsSafely(activity, arrayOf(Manifest.permission.CAMERA), REQUEST_CODE_FOR_CAMERA_PERMISSION)
        }
    }

    override fun requestPermissionsSafely(activity: Activity, permissions: Array<String>, requestCode: Int) {
        // Below Android 6.0 nothing is requested, since permissions there are granted at install
        // time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions(activity, permissions, requestCode)
        }
    }

    override fun onCameraOpenForPickPhoto(activity: Activity) {
        // No EXTRA_OUTPUT is set, so the camera app returns at most a small bitmap in the "data"
        // extra, which onPhotoPickedFromCamera reads.
        activity.startActivityForResult(Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAMERA_PHOTO_REQUEST)
    }

    override fun onGalleryOpenForPickPhoto(activity: Activity) {
        val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        intent.type = "image/*"
        activity.startActivityForResult(intent, GALLERY_PHOTO_REQUEST)
    }

    override fun getPathInSamsung(activity: Activity): Uri? {
        // Some camera apps return no data: the last image taken is looked up instead.
        activity.contentResolver.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            arrayOf(MediaStore.Images.Media._ID),
            null, null,
            MediaStore.Images.Media.DATE_ADDED + " DESC"
        )?.use { cursor ->
            if (cursor.moveToFirst()) {
                // The newest image by DATE_ADDED; the method returns null when the query fails or
                // the store holds no image.
                return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0))
            }
        }
        return null
    }

    override fun onPhotoPickedFromCamera(activity: Activity, data: Intent?, imagePickerCallBack: ImagePickerCallBack?) {
        // A returned bitmap is saved to a new file, but nothing happens if the callback is null;
        // without a bitmap, the URI comes from the result or from the newest stored image.
        val bitmap = data?.extras?.get("data") as? Bitmap
        if (bitmap != null) {
            imagePickerCallBack?.let { getFileFromBitmap(activity, bitmap, it) }
        } else {
            mImageCaptureUri = data?.data ?: getPathInSamsung(activity)
            showPickedImage(activity, imagePickerCallBack)
        }
    }

    override fun onPhotoPickedFromGallery(activity: Activity, data: Intent?, imagePickerCallBack: ImagePickerCallBack?) {
        mImageCaptureUri = data?.data
        showPickedImage(activity, imagePickerCallBack)
    }

    private fun showPickedImage(activity: Activity, imagePickerCallBack: ImagePickerCallBack?) {
        // Returns silently, keeping the previous field values, when there is no URI or no path can
        // be resolved.
        val path = mImageCaptureUri?.let { getPath(activity, it) } ?: return
        val file = File(path)
        mediaFile = file
        selectedFileName = file.name
        imagePickerCallBack?.showImage(file)
    }

    override fun getPath(activity: Activity, uri: Uri): String? {
        if (uri.scheme == "file") return uri.path
        activity.contentResolver.query(uri, arrayOf(MediaStore.Images.Media.DATA), null, null, null)?.use { cursor ->
            if (cursor.moveToFirst()) {
                val path = cursor.getString(0)
                if (path != null && File(path).canRead()) return path
            }
        }
        // The path is not readable (or not given): the image is copied into a file of the app.
        val file = getOutputMediaFile(activity) ?: return null
        // When the resolver gives no stream, nothing is written and null is returned, although
        // getOutputMediaFile has already replaced selectedFileName.
        activity.contentResolver.openInputStream(uri)?.use { input ->
            FileOutputStream(file).use { output -> input.copyTo(output) }
        } ?: return null
        return file.absolutePath
    }

    override fun getOutputMediaFile(activity: Activity): File? {
        // Uses Pictures under app-specific external storage, or internal files when that is
        // unavailable; returns null only when the directory cannot be created.
        val directory = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: activity.filesDir
        if (!directory.exists() && !directory.mkdirs()) return null
        selectedFileName = fileName
        return File(directory, selectedFileName)
    }

    /**
     * Whole megabytes rounded down: a 1,572,864-byte file gives 1, and anything under 1 MB gives
     * 0.
     */
    override fun getFileSizeInMB(file: File): Long = file.length() / (1024 * 1024)

    override fun compressImage(): Bitmap? {
        val path = mediaFile?.absolutePath ?: return null
        val options = BitmapFactory.Options()
        // The first pass only fills outWidth and outHeight without allocating pixels; the second
        // pass decodes with the chosen sample size.
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(path, options)
        options.inSampleSize = calculateInSampleSize(options, MAX_SIZE, MAX_SIZE)
        options.inJustDecodeBounds = false
        return BitmapFactory.decodeFile(path, options)
    }

    override fun calculateInSampleSize(options: BitmapFactory.Options, reqWidth: Int, reqHeight: Int): Int {
        val height = options.outHeight
        val width = options.outWidth
        var inSampleSize = 1
        // Example: for a 4000x3000 image with 1024x1024 requested, the halves are 2000x1500, both
        // at least 1024, so the value becomes 2; then 1000 < 1024 stops the loop, giving a
        // 2000x1500 bitmap.
        if (height > reqHeight || width > reqWidth) {
            val halfHeight = height / 2
            val halfWidth = width / 2
            // The largest power of 2 that keeps both sides at least as large as requested.
            while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
                inSampleSize *= 2
            }
        }
        return inSampleSize
    }

    override fun getFileFromBitmap(activity: Activity, bitmap: Bitmap?, imagePickerCallBack: ImagePickerCallBack): File? {
        if (bitmap == null) return null
        val file = getOutputMediaFile(activity) ?: return null
        // Saved as JPEG at quality 80; use closes the stream before the file is scanned and shown.
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 80, it) }
        mediaFile = file
        mImageCaptureUri = Uri.fromFile(file)
        scanFile(activity, file.absolutePath)
        imagePickerCallBack.showImage(file)
        return file
    }

    override fun scanFile(activity: Activity, path: String) {
        // The scan runs asynchronously with no completion callback, so the gallery may list the
        // file a little later.
        MediaScannerConnection.scanFile(activity, arrayOf(path), null, null)
    }

    companion object {
        private const val MAX_SIZE = 1024
    }
}
