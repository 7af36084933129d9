/*
 * Shows a picture, given as a URI string, in a cookie-cutter crop view scaled to the screen. On
 * confirm it cuts the cropped region into a circle, saves it with the inherited saveTmpJpg and
 * returns that filename as the result.
 */
package com.synotia.lemon.profile

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Button
import com.adamstyrc.cookiecutter.CookieCutterImageView
import com.adamstyrc.cookiecutter.ImageUtils
import com.synotia.lemon.R
import timber.log.Timber

class CropImageActivity : PictureActivity() {

    companion object {
        const val KEY_URI = "key_uri"

        /**
         * The URI travels as a string, and onCreate parses it back with Uri.parse.
         */
        fun newIntent(context: Context, pictureUri: Uri): Intent {
            return Intent(context, CropImageActivity::class.java)
                .apply {
                    putExtra(KEY_URI, pictureUri.toString())
                }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_crop)

        val inputUri = Uri.parse(intent.getStringExtra(KEY_URI))
        val screenSize = ImageUtils.getScreenSize(this)
        // Decodes to the screen's pixel dimensions rather than the image's full size.
        val bitmap = ImageUtils.decodeUriToScaledBitmap(this, inputUri, screenSize.x, screenSize.y)
        findViewById<CookieCutterImageView>(R.id.actCropImage).setImageBitmap(bitmap)
        findViewById<Button>(R.id.actCropOkBtn).setOnClickListener {
            val cropImageView = findViewById<CookieCutterImageView>(R.id.actCropImage)
            val circularBitmap = ImageUtils.getCircularBitmap(cropImageView.croppedBitmap)
            val filename = saveTmpJpg(circularBitmap)
            Timber.d("----- filename: $filename")
            val returnIntent = Intent()
            // KEY_URI is reused for the result, but here it carries the saved filename, not a URI
            // string.
            returnIntent.putExtra(KEY_URI, filename)
            setResult(Activity.RESULT_OK, returnIntent)
            finish()
        }
    }
}
