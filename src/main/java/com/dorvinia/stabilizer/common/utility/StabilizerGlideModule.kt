package com.dorvinia.stabilizer.common.utility

import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.module.AppGlideModule

// =====================================================================================================================
@GlideModule
class StabilizerGlideModule: AppGlideModule()
// =====================================================================================================================
