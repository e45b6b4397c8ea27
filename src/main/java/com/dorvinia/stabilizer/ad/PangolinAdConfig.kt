/*
 * Hands out TTAdNative objects from the Pangle SDK's ad manager for a context, through a single
 * instance made lazily on first use.
 */
package com.dorvinia.stabilizer.ad

import android.content.Context
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk

/**
 * Entry to the Pangle SDK for the Pangolin providers: one per process.
 */
class PangolinAdConfig private constructor() {

    fun createAdNative(context: Context): TTAdNative {
        return TTAdSdk.getAdManager().createAdNative(context)
    }

    companion object {
        private var instance: PangolinAdConfig? = null

        /**
         * context is not used here. The first call makes the instance and later calls return it,
         * so the result is never null despite the nullable type.
         */
        fun get(context: Context): PangolinAdConfig? {
            if (instance == null) {
                instance = PangolinAdConfig()
            }
            return instance
        }
    }
}
