package fr.quatano.reinbow.data.manager

import java.io.File

/**
 * Implemented by the screen that picks an image through [ImageCaptureManager].
 */
interface ImagePickerCallBack {

    fun showImagePickerDialog()

    fun showImage(file: File)
}
