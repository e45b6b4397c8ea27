/*
 * Holds one home video's data; smallTitle and mediumTitle are plain parameters and are not kept as
 * properties.
 */
package app.home.model

import android.graphics.drawable.Drawable
import android.net.Uri

class HomeVideo(val videoUri: Uri?, val keywords: ArrayList<String>?, smallTitle: String?, mediumTitle: String?, val iconUri: Uri, val thumbnail: Drawable?, val templateId: String, val position: Int)
