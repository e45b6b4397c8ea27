package app.file

import android.content.Context
import android.net.Uri
import com.dorvinia.stabilizer.StabilizerApplication

class ImageSizeCalculator(val context: Context) {
    fun getThumbnailSize(): Int {
        // Integer division: density bucket relative to mdpi
        val densityScale = (context.resources.displayMetrics.densityDpi / 160).toDouble()
        // At 480 dpi: 480/160 = 3, 2.5 * 3 = 7.5, truncated to 7, then rounded up to 8.
        val thumbnailSize = ((2 + 0.5) * densityScale).toInt()

        // Odd results are bumped to the next even value.
        return if (thumbnailSize % 2 == 1) (thumbnailSize + 1) else thumbnailSize
    }

    fun canLoadSize(uri: Uri?, width: Int, height: Int): Boolean {
        val thumbnailSize = getThumbnailSize()
        // maxTextureSize acts as the size limit here; 0 disables the check.
        val maxSize = StabilizerApplication.getInstance().maxTextureSize

        if (maxSize == 0) return true

        var checkedWidth = width
        var checkedHeight = height
        // Only the shorter side (height when equal) is doubled and padded by the thumbnail size
        if (checkedWidth < checkedHeight) {
            checkedWidth = checkedWidth * 2 + thumbnailSize
        } else {
            // With a thumbnail size of 8, a 100x300 image checks width 208 and height 300 against
            // the limit.
            checkedHeight = checkedHeight * 2 + thumbnailSize
        }

        return !(maxSize < checkedWidth || maxSize < checkedHeight)
    }
}
