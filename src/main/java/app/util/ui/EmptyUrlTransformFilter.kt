package app.util.ui

import android.text.util.Linkify
import java.util.regex.Matcher

/**
 * Linkify transform filter that always transforms matches into an empty string.
 */
object EmptyUrlTransformFilter : Linkify.TransformFilter {
    /**
     * Null match or url is accepted and ignored.
     */
    override fun transformUrl(match: Matcher?, url: String?): String {
        return ""
    }
}
