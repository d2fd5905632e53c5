/*
 * Runs one image pick and then finishes. onCreate starts the camera or the gallery.
 * onActivityResult decodes what comes back and passes it through crop, fit and save in that order,
 * then returns the file Uri or a cancel. Cropping happens before scaling, so the size caps apply
 * to the already cropped picture. Saved pictures stay in the cache's camera folder until
 * clearCache removes them. showImagePickerOptions only asks for the choice and leaves starting
 * this activity to its listener.
 */
package lorvabex.utils.customView

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import androidx.appcompat.app.AppCompatActivity
import tvs.android.excelnet.ethix.R
import java.io.File
import java.io.FileOutputStream

/**
 * Takes a picture with the camera ("image_picker_option" 0) or picks one from the gallery (1), crops it to the
 * asked aspect ratio ("lock_aspect_ratio", "aspect_ratio_x", "aspect_ratio_Y"), caps its size
 * ("set_bitmap_max_width_height", "max_width", "max_height") and returns it as a file Uri in the "path" extra.
 */
class ImagePickerActivity : AppCompatActivity() {

    interface PickerOptionListener {
        fun onTakeCameraSelected()
        fun onChooseGallerySelected()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After a recreation such as a rotation, the pick is already running; starting it again
        // would open a second picker, and the result still arrives in onActivityResult.
        if (savedInstanceState != null) return
        // Any option other than 0, including a missing extra (which gives -1), opens the gallery.
        val pick = if (intent.getIntExtra("image_picker_option", -1) == 0) {
            Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        } else {
            Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        }
        startActivityForResult(pick, PICK)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val picked = if (resultCode == Activity.RESULT_OK && data != null) {
            // A gallery pick comes back as a content Uri whose stream is decoded. A camera capture
            // started without an output Uri returns only a small bitmap in the "data" extra, which
            // is the fallback here.
            data.data?.let { uri -> contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) } }
                ?: data.extras?.get("data") as? Bitmap
        } else null
        // A cancelled pick, a result with no data and a stream that does not decode all end as
        // RESULT_CANCELED.
        if (picked == null) {
            setResult(Activity.RESULT_CANCELED)
        } else {
            setResult(Activity.RESULT_OK, Intent().putExtra("path", save(fit(crop(picked)))))
        }
        finish()
    }

    private fun crop(bitmap: Bitmap): Bitmap {
        if (!intent.getBooleanExtra("lock_aspect_ratio", false)) return bitmap
        val ratioX = intent.getIntExtra("aspect_ratio_x", 1)
        val ratioY = intent.getIntExtra("aspect_ratio_Y", 1)
        var width = bitmap.width
        // Example: for a 1000x800 picture at 4:3, height = 1000*3/4 = 750, which fits, so the crop
        // is 1000x750 from y 25. At 1:1, height 1000 exceeds 800, so the crop is 800x800 from x
        // 100. Integer division truncates.
        var height = width * ratioY / ratioX
        if (height > bitmap.height) {
            height = bitmap.height
            width = height * ratioX / ratioY
        }
        return Bitmap.createBitmap(bitmap, (bitmap.width - width) / 2, (bitmap.height - height) / 2, width, height)
    }

    private fun fit(bitmap: Bitmap): Bitmap {
        if (!intent.getBooleanExtra("set_bitmap_max_width_height", false)) return bitmap
        // Taking the minimum with 1 means the picture is never enlarged. Example: 2000x1000 with
        // max 1000x1000 gives min(1, 0.5, 1) = 0.5, so the result is 1000x500. A missing max extra
        // defaults to the bitmap's own size, a ratio of 1.
        val scale = minOf(1f, intent.getIntExtra("max_width", bitmap.width).toFloat() / bitmap.width,
            intent.getIntExtra("max_height", bitmap.height).toFloat() / bitmap.height)
        if (scale == 1f) return bitmap
        return Bitmap.createScaledBitmap(bitmap, (bitmap.width * scale).toInt(), (bitmap.height * scale).toInt(), true)
    }

    private fun save(bitmap: Bitmap): Uri {
        val file = File(cacheFolder(this).apply { mkdirs() }, "${System.currentTimeMillis()}.jpg")
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        return Uri.fromFile(file)
    }

    companion object {
        private const val PICK = 1

        /**
         * save and clearCache both use this one folder.
         */
        private fun cacheFolder(context: Context) = File(context.cacheDir, "camera")

        /** Asks whether to take a picture or choose one from the gallery. */
        fun showImagePickerOptions(context: Context, listener: PickerOptionListener) {
            AlertDialog.Builder(context)
                .setTitle(R.string.lbl_set_image)
                .setItems(arrayOf(context.getString(R.string.lbl_take_camera_picture), context.getString(R.string.lbl_choose_from_gallery))) { _, which ->
                    if (which == 0) listener.onTakeCameraSelected() else listener.onChooseGallerySelected()
                }
                .show()
        }

        /** Deletes the pictures kept from earlier picks. */
        fun clearCache(context: Context) {
            // listFiles gives null when the folder does not exist yet, so clearing before any pick
            // does nothing.
            cacheFolder(context).listFiles()?.forEach { it.delete() }
        }
    }
}
