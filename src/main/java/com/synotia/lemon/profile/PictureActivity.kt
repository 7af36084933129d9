/*
 * Lets subclasses get a picture from the camera or the gallery and hands back an upright bitmap,
 * scaled so its longer side is 1024 pixels, along with a JPEG copy of it. takePhoto and
 * chooseFromGallery store the callback first, request any missing permissions, and then launch the
 * capture or pick intent. When a request is granted, onRequestPermissionsResult re-enters the same
 * entry point. onActivityResult sends each result to its checker, and both share one pipeline:
 * read the EXIF orientation and rotate, scale, write a JPEG, then invoke the stored callback. The
 * camera's output path is kept in tmpImageFileName, which survives activity recreation through the
 * instance state bundle.
 */
package com.synotia.lemon.profile

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.exifinterface.media.ExifInterface

import com.synotia.lemon.BaseActivity
import com.synotia.lemon.download.LemonDownloadManager

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.UUID

import org.koin.android.ext.android.inject
import org.threeten.bp.LocalDateTime
import org.threeten.bp.format.DateTimeFormatter

import timber.log.Timber

abstract class PictureActivity : BaseActivity() {

    /**
     * Used only to get the directory that saveTmpJpg writes JPEGs into.
     */
    private val downloadManager: LemonDownloadManager by inject()

    /**
     * Absolute path of the file the camera app writes into. createImageFile sets it before the
     * capture intent is launched, and checkCaptureResult reads it afterwards.
     */
    private lateinit var tmpImageFileName: String
    /**
     * Shared by both flows, so the latest call to takePhoto or chooseFromGallery replaces any
     * earlier one. It is not put in the instance state bundle, and results are delivered through a
     * safe call.
     */
    private var currentCallback: ((bitmap: Bitmap, tmpFilename: String, filename: String) -> Unit)? = null
    /**
     * Remembered so that a retry after a permission grant reuses the same choice and the capture
     * result knows whether to trigger a media scan.
     */
    private var saveToGallery = false

    companion object {
        private const val REQUEST_TAKE_PHOTO = 201
        private const val REQUEST_GALLERY = 202
        private const val MY_PERMISSION_REQUEST = 100
        private const val MY_PERMISSION_STORAGE_READ_REQUEST = 101
        private const val STATE_TMP_IMAGE_FILE_NAME = "tmpImageFileName"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When the bundle has no saved path, the lateinit field stays unassigned.
        savedInstanceState?.getString(STATE_TMP_IMAGE_FILE_NAME)?.let { tmpImageFileName = it }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Reading an unassigned lateinit property throws, so it is saved only after
        // createImageFile has run at least once.
        if (::tmpImageFileName.isInitialized) {
            outState.putString(STATE_TMP_IMAGE_FILE_NAME, tmpImageFileName)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        Timber.d("----- onActivityResult $requestCode, $resultCode")

        when (requestCode) {
            REQUEST_TAKE_PHOTO -> {
                checkCaptureResult(requestCode, resultCode)
            }

            REQUEST_GALLERY -> {
                checkGalleryResult(requestCode, resultCode, intent)
            }

            else -> super.onActivityResult(requestCode, resultCode, intent)
        }
    }

    fun chooseFromGallery(callback: (bitmap: Bitmap, tmpFilename: String, filename: String) -> Unit) {
        currentCallback = callback

        // If the permission is missing, this only requests it. The pick intent is launched later,
        // when checkPermissionResult calls back in with the stored callback.
        if (hasStorageReadPermission()) {
            val galleryIntent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
            startActivityForResult(galleryIntent, REQUEST_GALLERY)
        }
    }

    fun takePhoto(
        saveToGallery: Boolean = false,
        callback: (bitmap: Bitmap, tmpFilename: String, filename: String) -> Unit
    ) {
        Timber.d("----- takePhoto")
        this.saveToGallery = saveToGallery
        currentCallback = callback

        // Camera availability is checked only once both permissions are held. On a device with no
        // camera the call does nothing and the callback is never invoked.
        if (hasCameraAndWritePermission() && isCameraAvailable()) {
            dispatchTakePictureIntent()
        }
    }

    private fun dispatchTakePictureIntent() {
        Timber.d("----- dispatchTakePicture")
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // If the file cannot be created, nothing is launched and the callback is never invoked.
        val photoFile: File? = try {
            createImageFile()
        } catch (ex: IOException) {
            Timber.e(ex)
            return
        }
        Timber.d("----- photoFile: $photoFile")
        // Continue only if the File was successfully created
        photoFile?.also {
            // Because a content URI is passed as EXTRA_OUTPUT, the camera app writes the full-size
            // image into photoFile rather than returning data in the result intent.
            val photoURI: Uri = FileProvider.getUriForFile(
                this,
                "com.synotia.wustenrot",
                it
            )
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
            startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO)
        }
    }

    /**
     * Check if the device is equipped with a front or back camera.
     *
     * @return `true` if the device has a front or back camera. Otherwise `false`.
     */
    private fun isCameraAvailable(): Boolean {
        val pm = packageManager
        return pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)
    }

    private fun hasCameraAndWritePermission(): Boolean {
        // Collects only the missing permissions so the dialog asks for just those. For example, if
        // CAMERA is already granted but storage is not, the array holds only
        // WRITE_EXTERNAL_STORAGE.
        var permissions = arrayOf<String>()

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            permissions = arrayOf(Manifest.permission.CAMERA)
        }

        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            permissions += arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }

        // Returning false defers the capture until the grant arrives in
        // onRequestPermissionsResult.
        if (permissions.isNotEmpty()) {
            ActivityCompat.requestPermissions(this, permissions, MY_PERMISSION_REQUEST)
            return false
        }

        return true
    }

    private fun hasStorageReadPermission(): Boolean {
        // Below API M, permissions are granted at install time, so no runtime check is made.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
            checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
        ) {
            requestPermissions(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), MY_PERMISSION_STORAGE_READ_REQUEST)
            return false
        } else {
            return true
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        checkPermissionResult(requestCode, grantResults)
    }

    private fun checkPermissionResult(requestCode: Int, grantResults: IntArray) {
        when (requestCode) {
            MY_PERMISSION_REQUEST -> {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    takePhoto(saveToGallery, currentCallback!!)
                }
            }

            MY_PERMISSION_STORAGE_READ_REQUEST -> {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    chooseFromGallery(currentCallback!!)
                }
            }
        }
    }


    private fun checkCaptureResult(requestCode: Int, resultCode: Int) {
        // A cancelled capture is ignored, and the empty temp file stays where it is.
        if (requestCode == REQUEST_TAKE_PHOTO && resultCode == Activity.RESULT_OK) {

            //add the original picture to the gallery
            if (saveToGallery) {
                // Asks the media scanner to index the full-size file in the public Pictures
                // directory so that it appears in the gallery. The scaled copy is not indexed.
                val mediaScanIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                val f = File(tmpImageFileName)
                val contentUri = Uri.fromFile(f)
                mediaScanIntent.data = contentUri
                sendBroadcast(mediaScanIntent)
            }

            val bitmap = getOrientationBitmap(tmpImageFileName)

            Timber.d("----- bitmap: ${bitmap.width}, ${bitmap.height}")
            val scaledBitmap = scaleDownBitmap(bitmap)
            val tmpFilename = saveTmpJpg(scaledBitmap)
            // Camera results always carry the fixed name "Photo.jpg", while gallery results carry
            // the picked image's display name.
            currentCallback?.invoke(scaledBitmap, tmpFilename, "Photo.jpg")
        }
    }

    private fun getOrientationBitmap(filename: String): Bitmap {
        val bitmap = BitmapFactory.decodeFile(filename)
        // If EXIF cannot be read, orientation stays 0 (undefined). That value, and the flip or
        // transpose values, fall through to the else branch and return the bitmap as decoded.
        var orientation = 0
        try {
            orientation = ExifInterface(filename).getAttributeInt(
                ExifInterface.TAG_ORIENTATION,
                0
            )
            Timber.d("----- orientation: $orientation, w/h: ${bitmap.width}/${bitmap.height}")
        } catch (e: IOException) {
            Timber.e(e)
        }

        // For example, a 4000x3000 image tagged ORIENTATION_ROTATE_90 is turned 90 degrees
        // clockwise into 3000x4000.
        return when (orientation) {
            ExifInterface.ORIENTATION_ROTATE_90 -> {
                rotateImage(bitmap, 90f)
            }
            ExifInterface.ORIENTATION_ROTATE_180 -> {
                rotateImage(bitmap, 180f)
            }
            ExifInterface.ORIENTATION_ROTATE_270 -> {
                rotateImage(bitmap, 270f)
            }
            else -> bitmap
        }
    }

    private fun rotateImage(source: Bitmap, angle: Float): Bitmap {
        val matrix = Matrix().apply { postRotate(angle) }
        // createBitmap sizes the output to the rotated bounds. Passing true enables filtering when
        // pixels are resampled.
        return Bitmap.createBitmap(source, 0, 0, source.width, source.height, matrix, true)
    }

    @Throws(IOException::class)
    private fun createImageFile(): File {
        // Create an image file name
        let {
            // createTempFile adds a unique part after the prefix, so two captures within the same
            // second still get distinct files.
            val timeStamp: String = DateTimeFormatter.ofPattern("yyyyMMdd_HHmmss")
                .format(LocalDateTime.now())
            val storageDir: File = Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
            return File.createTempFile(
                "lemon_${timeStamp}_", /* prefix */
                ".jpg", /* suffix */
                storageDir  /* directory */
            ).apply {
                // The path is stored here because the capture result intent carries no file path
                // when EXTRA_OUTPUT is used.
                tmpImageFileName = absolutePath
            }
        }
    }

    fun saveTmpJpg(bitmap: Bitmap): String {
        // A random name keeps each saved copy from overwriting earlier ones.
        val fileName = UUID.randomUUID().toString()
        val mFile = File(downloadManager.getDownloadDir(), "$fileName.jpg")
        mFile.createNewFile();

        val bytes = ByteArrayOutputStream()
        Timber.d("----- save jpg: ${bitmap.width} ${bitmap.height}")
        // Compresses at quality 75 into memory first, then writes all the bytes to the file in one
        // go.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 75, bytes)
        val bitmapdata = bytes.toByteArray()

        //write the bytes in file
        FileOutputStream(mFile).use { fos ->
            fos.write(bitmapdata)
            fos.flush()
        }
        val filename = mFile.absolutePath
        Timber.d("----- saved to $filename")
        return filename
    }

    private fun checkGalleryResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Timber.d("----- back from gallery")
        if (requestCode == REQUEST_GALLERY && resultCode == Activity.RESULT_OK) {
            val selectedImage: Uri = data?.data as Uri
            val bmpAndFile = loadBitmapFromUri(selectedImage)
            Timber.d("----- bmpAndFile: $bmpAndFile")
            currentCallback?.invoke(bmpAndFile.first, bmpAndFile.second, bmpAndFile.third)
        }
    }

    private fun loadBitmapFromUri(uri: Uri): Triple<Bitmap, String, String> {
        // DATA gives the file path that is decoded below, and DISPLAY_NAME becomes the third value
        // in the returned Triple.
        val orientationColumn = arrayOf(MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME)

        val cur = contentResolver.query(uri, orientationColumn, null, null, null)

        cur?.let {
            // Only the first row is read.
            cur.moveToFirst()
            val filePath = cur.getString(cur.getColumnIndex(orientationColumn[0]))
            val filename = cur.getString(cur.getColumnIndex(orientationColumn[1]))
            cur.close()

            // Runs the same rotate, scale and save steps as the camera path.
            val bitmap = getOrientationBitmap(filePath)
            val scaledBitmap = scaleDownBitmap(bitmap)
            val tmpFilename = saveTmpJpg(scaledBitmap)

            return Triple(scaledBitmap, tmpFilename, filename)
        } ?: throw IllegalStateException("Cursor could not be loaded!")
    }

    private fun scaleDownBitmap(bitmap: Bitmap): Bitmap {
        Timber.d("----- w/h: ${bitmap.width}/${bitmap.height}")
        // determine the closest width and height
        // we want the biggest side have a size of 1024
        val maxSize = 1024.0
        // When the sides are equal, the height is chosen, which gives the same value.
        val max = if (bitmap.width > bitmap.height) {
            bitmap.width
        } else {
            bitmap.height
        }

        // calculate how much the bitmap needs to be down/upscaled
        val downscale = maxSize / max

        // toInt truncates, so for 1000x333 the scale is 1.024 and the result is 1024x340, since
        // 340.992 is cut down to 340.
        val dwidth: Int = (bitmap.width * downscale).toInt()
        val dheight: Int = (bitmap.height * downscale).toInt()

        val scaleBitmap = Bitmap.createScaledBitmap(bitmap, dwidth, dheight, true)
        Timber.d("----- w/h: ${scaleBitmap.width}/${scaleBitmap.height}")
        return scaleBitmap
    }
}
