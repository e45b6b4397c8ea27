/*
 * Holds Android package ids of other apps as enum constants, so code can name an app by constant
 * and get its id from value or from a string template.
 */
package com.dorvinia.stabilizer.common.utility

class StabilizerPackageManager {
    /**
     * Android package ids; toString() returns the id, so string templates yield it.
     */
    enum class PackageName(val value: String) {
        DorviNia("com.nexstreaming.app.kinemasterfree"),
        FaceBook("com.facebook.katana"),
        TikTokGlobal("com.ss.android.ugc.trill"),
        TikTokChina("com.ss.android.ugc.aweme"),
        YouTube("com.google.android.youtube"),
        Instagram("com.instagram.android"),
        KwaiChina("com.smile.gifmaker"),
        WeChatChina("com.tencent.mm"),
        QQ("com.tencent.mobileqq");

        /**
         * The string form of a constant is its package id rather than its constant name, so name
         * and toString() give different results.
         */
        override fun toString(): String {
            return value
        }
    }
}
