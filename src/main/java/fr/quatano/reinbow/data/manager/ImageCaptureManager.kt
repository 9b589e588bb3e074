/*
 * Declares an image-picking flow: checking and requesting permissions, opening the camera or
 * gallery, handling the result intents, then resolving a path, downsampling, and writing the
 * bitmap to a file. The mutable properties hold the capture Uri and the output file, which the
 * calls that open a picker and the calls that handle its result both reach.
 */
package fr.quatano.reinbow.data.manager

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import java.io.File

interface ImageCaptureManager {
    var mImageCaptureUri: Uri?
    var selectedFileName: String
    var mediaFile: File?
    val fileName: String

    fun hasPermission(activity: Activity, permission: String): Boolean

    fun checkCameraPermission(activity: Activity, imagePickerCallBack: ImagePickerCallBack)

    fun requestPermissionsSafely(activity: Activity, permissions: Array<String>, requestCode: Int)

    fun onCameraOpenForPickPhoto(activity: Activity)

    fun onGalleryOpenForPickPhoto(activity: Activity)

    fun getPathInSamsung(activity: Activity): Uri?

    fun onPhotoPickedFromCamera(activity: Activity, data: Intent?, imagePickerCallBack: ImagePickerCallBack?)

    fun onPhotoPickedFromGallery(activity: Activity, data: Intent?, imagePickerCallBack: ImagePickerCallBack?)

    fun getPath(activity: Activity, uri: Uri): String?

    fun getOutputMediaFile(activity: Activity): File?

    fun getFileSizeInMB(file: File): Long

    fun compressImage(): Bitmap?

    fun calculateInSampleSize(options: BitmapFactory.Options, reqWidth: Int, reqHeight: Int): Int

    fun getFileFromBitmap(activity: Activity, bitmap: Bitmap?, imagePickerCallBack: ImagePickerCallBack): File?

    fun scanFile(activity: Activity, path: String)

    /**
     * The two photo request codes, 6000 and 6001, tell camera results from gallery results, and
     * the two permission codes, 200 and 201, do the same for permission results.
     */
    companion object {
        const val CAMERA_PHOTO_REQUEST = 6000
        const val GALLERY_PHOTO_REQUEST = 6001
        const val REQUEST_CODE_FOR_CAMERA_PERMISSION = 200
        const val REQUEST_CODE_FOR_SDCARD_PERMISSION = 201
    }
}
