/*
 * Holds four boolean LiveData flags that SplashActivity observes, each through its own
 * SplashConsentObserver. All four start as false, both in their declarations and again in init.
 */
package com.dorvinia.stabilizer.ui.splash

import android.app.Application
import com.dorvinia.stabilizer.ui.base.BaseViewModel
import androidx.lifecycle.MutableLiveData

class SplashViewModel(app: Application): BaseViewModel(app) {
    var tosPopupShown: MutableLiveData<Boolean> = MutableLiveData<Boolean>(false)
    var permissionDialogShown: MutableLiveData<Boolean> = MutableLiveData<Boolean>(false)
    var navigateToMain: MutableLiveData<Boolean> = MutableLiveData<Boolean>(false)
    var showSettings: MutableLiveData<Boolean> = MutableLiveData<Boolean>(false)

    init {
        tosPopupShown.value = false
        permissionDialogShown.value = false
        showSettings.value = false
        navigateToMain.value = false
    }
}
