/*
 * Holds app-wide constants and shared mutable settings: bundle keys, template ids with the subset
 * offered in templates, the bitrate cap read by ExportViewModel for LOW quality, and output paths.
 */
package com.dorvinia.stabilizer.ui.base

import java.util.ArrayList

object StabilizerDefine {
    enum class BUNDLE_NAME {
        POSITION,
        ALBUM
    }

    val templates: List<Template> = listOf(
        Template.Movement,
            Template.Squares
    )

    enum class Template(val id: String) {
        CallMeDJ("com.dorvinia.beattemplate.Call_Me"),
        Squares("com.dorvinia.beattemplate.squares"),
        Movement("com.dorvinia.beattemplate.black_house")
    }
    var maxBitrate = 7864320
    var outputPaths: MutableList<String> = ArrayList()
    init {

        maxBitrate = (7.5 * 1024 * 1024).toInt()
    }
}
