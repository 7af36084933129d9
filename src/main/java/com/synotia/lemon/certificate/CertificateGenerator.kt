/*
 * Renders a certificate as a PNG and can shrink such an image into a thumbnail. generateCert picks
 * a background bitmap, fills the four text lines of an inflated layout, and draws both onto one
 * canvas. The background is a mandant-specific file from the download manager's mandant directory
 * when one is configured and present, otherwise a bundled drawable. Every line goes through
 * formattedPlaceholderString, which shares the class-level date formatter. Both public methods
 * write temp files into the certificate directory and leave cleanup to the caller.
 */
package com.synotia.lemon.certificate

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.synotia.lemon.R
import com.synotia.lemon.download.LemonDownloadManager
import com.synotia.lemon.user.MandantDataProvider
import com.synotia.lemon.user.UserDataProvider
import java.io.File
import java.io.FileOutputStream
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import timber.log.Timber

class CertificateGenerator(
    private val context: Context,
    private val userDataProvider: UserDataProvider,
    private val mandantDataProvider: MandantDataProvider,
    private val downloadManager: LemonDownloadManager
) {

    private val percentFormat = NumberFormat.getPercentInstance()
    /**
     * Short German date style, used for both the finish date and the validity date.
     */
    private val dateFormat = SimpleDateFormat.getDateInstance(SimpleDateFormat.SHORT, Locale.GERMANY)


    fun generateCert(
        category: String,
        title1: String,
        title2: String,
        isUnlimited: Boolean,
        points: Int = 0,
        validUntil: Date
    ): File {

        // The measure specs, the layout bounds and the output bitmap all use these sizes. The
        // background is drawn unscaled at 0,0, so it only fills the area its own pixel size
        // covers.
        val width = 2048
        val height = 1536

        //create Bitmap
        val bg: Bitmap

        val mandantCertificateBackgroundFilename = mandantDataProvider.certificateBackgroundFilename
        // With a null filename this resolves to the mandant directory itself, which may exist, so
        // the next line also checks the filename for null.
        val mandantSpecificCertBgFile = File(downloadManager.getMandantDir(), mandantCertificateBackgroundFilename ?: "")
        if (mandantSpecificCertBgFile.exists() && mandantDataProvider.certificateBackgroundFilename != null) {
            bg = BitmapFactory.decodeFile(mandantSpecificCertBgFile.path)
        } else {
            // The non-null assertion and the cast assume the bundled template is a bitmap
            // resource.
            val drawable = ContextCompat.getDrawable(context, R.drawable.certificate_template)!!
            bg = (drawable as BitmapDrawable).bitmap
        }

        percentFormat.maximumFractionDigits = 1
        percentFormat.minimumFractionDigits = 0

        // prepare view to be drawn (utilizing the view-based txt rendering)

        // inflate the layout
        val certView = LayoutInflater.from(context).inflate(R.layout.certificate, null)
        // Fonts are applied before the text is set and before measuring, so the measured sizes
        // match the drawn glyphs.
        setupFont(certView)

        //add name
        (certView.findViewById<View>(R.id.certificate_name) as TextView).text = userDataProvider.fullName
        (certView.findViewById<View>(R.id.certificate_line1) as TextView).text =
            formattedPlaceholderString(context.getString(R.string.certificate_line1), category, title1, title2, isUnlimited, points, validUntil)
        (certView.findViewById<View>(R.id.certificate_line2) as TextView).text =
            formattedPlaceholderString(context.getString(R.string.certificate_line2), category, title1, title2, isUnlimited, points, validUntil)

        (certView.findViewById<View>(R.id.certificate_line3) as TextView).let {

            val line3Text = try {
                // The plural resource is looked up by name so the wording can follow the points
                // count. A missing resource gives id 0, getQuantityString then throws
                // NotFoundException, and the plain string is used instead.
                val resourceId = context.getResources().getIdentifier("certificate_line3", "plurals", context.packageName)
                context.getResources().getQuantityString(resourceId, points)
            } catch (_: Resources.NotFoundException) {
                context.getString(R.string.certificate_line3)
            }

            // Placeholders are substituted after the plural form is picked, so {POINTS} inside the
            // chosen form still gets filled.
            it.text = formattedPlaceholderString(line3Text, category, title1, title2, isUnlimited, points, validUntil)
        }
        (certView.findViewById<View>(R.id.certificate_line4) as TextView).text =
            formattedPlaceholderString(context.getString(R.string.certificate_line4), category, title1, title2, isUnlimited, points, validUntil)

        // measure layout
        certView.measure(
            View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)
        )

        // draw bitmap and view to canvas
        val result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        // The view is laid out at full size first, then the background is drawn, then the view on
        // top of it, so the text lies over the image.
        val canvas = Canvas(result)
        certView.layout(0, 0, width, height)
        canvas.drawBitmap(bg, 0.0f, 0.0f, null)
        certView.draw(canvas)

        // write file out
        val file: File = File.createTempFile(
            "certificate",
            ".png",
            downloadManager.getCertificateDir()
        )
        // PNG is lossless, so the quality argument has no effect. The rendered bitmap is recycled
        // only after it has been written.
        FileOutputStream(file).use { result.compress(Bitmap.CompressFormat.PNG, 95, it) }
        result.recycle()
        return file
    }


    /**
     * The name gets the bold variant of the certificate font and the four lines get the regular
     * one. Each call loads the font through ResourcesCompat.
     */
    private fun setupFont(view : View) {
        (view.findViewById<View>(R.id.certificate_name) as TextView)
            .setTypeface(ResourcesCompat.getFont(context, R.font.font_family_certificate), Typeface.BOLD)
        (view.findViewById<View>(R.id.certificate_line1) as TextView)
            .typeface = ResourcesCompat.getFont(context, R.font.font_family_certificate)
        (view.findViewById<View>(R.id.certificate_line2) as TextView)
            .typeface = ResourcesCompat.getFont(context, R.font.font_family_certificate)
        (view.findViewById<View>(R.id.certificate_line3) as TextView)
            .typeface = ResourcesCompat.getFont(context, R.font.font_family_certificate)
        (view.findViewById<View>(R.id.certificate_line4) as TextView)
            .typeface = ResourcesCompat.getFont(context, R.font.font_family_certificate)
    }

    /**
     * Returns null and creates no file when no bitmap can be decoded from imageFile.
     */
    fun createThumbnail(imageFile: File?): File? {

        var file: File? = null;

        val original: Bitmap? = BitmapFactory.decodeFile(imageFile?.getAbsolutePath());

        if (original != null) {

            val newWidth = 800
            // Height keeps the aspect ratio. For example, a 2048x1536 certificate becomes 800x600,
            // since 1536 × (800/2048) = 600. Images narrower than 800 pixels are scaled up.
            val newHeight = (original.height * (newWidth.toFloat() / original.width)).toInt()

            Timber.d("----- thumbnail " + newWidth + " " + newHeight)

            val scaled = Bitmap.createScaledBitmap(original, newWidth, newHeight, true)

            file = File.createTempFile(
                "thumbnail",
                ".png",
                downloadManager.getCertificateDir()
            )

            FileOutputStream(file).use { scaled.compress(Bitmap.CompressFormat.PNG, 95, it) }

            // Only the scaled copy is recycled here; the decoded original is not.
            scaled.recycle()

        }


        return file
    }

    /**
     * Each token is replaced at every occurrence, in the order shown. A substituted value that
     * itself contains a later token will also be replaced by that later step.
     */
    private fun formattedPlaceholderString(
        line: String,
        category: String,
        title1: String,
        title2: String,
        isUnlimited: Boolean,
        points: Int,
        validUntil: Date
    ): String {
        var str = line

        if (str.contains("{CATEGORY}")) {
            str = str.replace("{CATEGORY}", category)
        }
        if (str.contains("{TITLE_1}")) {
            str = str.replace("{TITLE_1}", title1)
        }
        if (str.contains("{TITLE_2}")) {
            str = str.replace("{TITLE_2}", title2)
        }
        if (str.contains("{FINISHED_ON_DATE}")) {
            // The finish date is the time of this call, not a stored completion time.
            val now = dateFormat.format(Date())
            str = str.replace("{FINISHED_ON_DATE}", now)
        }
        if (str.contains("{POINTS}")) {
            str = str.replace("{POINTS}", points.toString())
        }
        if (str.contains("{VALID_UNTIL_DATE}")) {
            if (isUnlimited) {
                // For unlimited certificates the whole line becomes empty, not just the date, even
                // if other tokens were already filled.
                return ""
            }
            val validUntilStr = dateFormat.format(validUntil)
            str = str.replace("{VALID_UNTIL_DATE}", validUntilStr)
        }

        return str
    }

}
