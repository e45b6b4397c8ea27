package splash.handlers

import android.text.util.Linkify

import java.util.regex.Matcher

/**
 * A {@link TransformFilter} that transforms every matched url to an empty string.
 *
 */
object EmptyUrlTransformFilter : Linkify.TransformFilter {
    /**
     * Every match gets an empty URL, whatever text matched.
     */
    override fun transformUrl(matcher: Matcher, s: String): String {
        return ""
    }
}
