package com.dorvinia.stabilizer.ui.splash

import android.app.Application
import com.dorvinia.stabilizer.ui.base.BaseViewModel
import l.p.o_2

class SplashViewModel(app: Application): BaseViewModel(app) {
    var tosPopupShown: o_2<Boolean> = o_2<Boolean>(false)
    var permissionDialogShown: o_2<Boolean> = o_2<Boolean>(false)
    var navigateToMain: o_2<Boolean> = o_2<Boolean>(false)
    var showSettings: o_2<Boolean> = o_2<Boolean>(false)

    /**
     * Each flag is created with false and passed false again here, so all four start at false
     * before the activity binds to them.
     */
    init {
        tosPopupShown.i(false)
        permissionDialogShown.i(false)
        showSettings.i(false)
        navigateToMain.i(false)
    }
}
