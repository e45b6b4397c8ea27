/*
 * Holds the home screen's state and one-shot UI events: a delegated state property replays each
 * change into the event of the currently selected video, saving the prior state on Suspend and
 * restoring it on Resume. Click listeners turn taps into the create or gallery events. Helper
 * methods read video URIs from a HomeVideoSource, record the first-launch flag in default shared
 * preferences, and launch the camera or GalleryActivity from a HomeActivity. itemEvents must hold
 * an entry at the selected video's position before state changes, since the observer indexes it by
 * that position.
 */
package com.dorvinia.stabilizer.ui.home.viewmodel

import android.app.Application
import android.content.Context
import android.content.Intent
import android.provider.MediaStore
import android.net.Uri
import android.view.View
import androidx.databinding.ObservableField
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.preference.PreferenceManager
import app.home.model.HomeVideo
import app.home.model.HomeVideoSource
import app.util.ui.SingleLiveEvent
import com.dorvinia.stabilizer.common.analytics.StabilizerEvent
import com.dorvinia.stabilizer.ui.base.BaseViewModel
import com.dorvinia.stabilizer.ui.gallery.GalleryActivity
import com.dorvinia.stabilizer.ui.home.HomeActivity
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty
import timber.log.Timber

class HomeViewModel(private val application: Application) : BaseViewModel(application) {
    var repository = HomeVideoSource()
    var selectionFields = mutableListOf<ObservableField<Int>>()
    var otherFields = mutableListOf<ObservableField<Int>>()

    /**
     * Holds the state saved by Suspend; it stays Idle until a Suspend arrives, so a Resume before
     * any Suspend sets state to Idle.
     */
    var lastState : HomeViewState = HomeViewState.Idle

    /**
     * Every assignment runs HomeViewModelStateObserver.afterChange after the value is stored; the
     * initial Ready is never delivered to an item event.
     */
    var state : HomeViewState by HomeViewModelStateObserver(HomeViewState.Ready, this)

    init {
        Timber.tag("CCC").d("updateListener")
    }

    sealed class HomeViewState {
        object Idle : HomeViewState()
        object Ready : HomeViewState()
        object Suspend : HomeViewState()
        object Resume : HomeViewState()
        object TemplateReady : HomeViewState()
        class TemplateTapped(val templateId: String) : HomeViewState()
        class TemplateSelected(val templateId: String) : HomeViewState()
    }
    class HomeViewModelStateObserver(initialValue: HomeViewState, private val model: HomeViewModel) : ObservableProperty<HomeViewState>(initialValue) {
        override fun afterChange(property: KProperty<*>, oldValue: HomeViewState, newValue: HomeViewState) {

            // Worked case: with state TemplateReady, Suspend stores TemplateReady in lastState and
            // still forwards Suspend below; Resume then reassigns TemplateReady, which re-enters
            // this method and forwards TemplateReady.
            when (newValue) {
                is HomeViewState.Suspend -> model.lastState = oldValue
                is HomeViewState.Resume -> {
                    model.state = model.lastState
                    // Returning keeps Resume itself from reaching the item event, because the
                    // nested assignment above has already forwarded the restored state.
                    return
                }
                else -> {
                }
            }

            // With no selected video, a change only updates state and, on Suspend, lastState.
            val selected = model.selectedItem.value

            if(selected != null) {
                // Each change reaches the item's observers as the new state followed by null, so
                // the event is left cleared.
                model.itemEvents[selected.position].value = newValue
                model.itemEvents[selected.position].value = null
            }
        }
    }

    /**
     * Its position picks which entry of itemEvents receives state changes.
     */
    var selectedItem = MutableLiveData<HomeVideo?>()
    val openGalleryEvent = SingleLiveEvent<Any?>()
    val galleryClickListener = HomeViewModelClickListener(1, this)
    val createEvent = SingleLiveEvent<Any?>()
    val createClickListener = HomeViewModelClickListener(0, this)
    var itemEvents : MutableList<SingleLiveEvent<HomeViewState?>> = mutableListOf<SingleLiveEvent<HomeViewState?>>()
    val itemLiveData : MutableList<LiveData<HomeViewState?>> = mutableListOf<LiveData<HomeViewState?>>()

    var firstAppChecked : Boolean = false

    fun checkFirstApp(){

        val sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this.application)

        var checkFirstApp : Boolean

        // The key defaults to true, so only the first call on a fresh install sees true; it is
        // then written false, and later calls, even in the same process, set firstAppChecked to
        // false.
        sharedPrefs.getBoolean("pref_check_firstApp", true)
            .also { checkFirstApp = it }

        if (checkFirstApp) {
            sharedPrefs.edit().putBoolean("pref_check_firstApp", false).apply()
        }

        firstAppChecked = checkFirstApp
    }

    fun hasItemImage(i : Int) : Boolean {
       // Reads the plain homeVideos list, whereas getItemUri goes through the LiveData snapshot; i
       // must be a valid index into that list.
       return repository.homeVideos[i].videoUri != null
    }


    fun getItemUri(i : Int) : Uri? {
        // Yields null when the LiveData holds no list yet or the video at i has no URI.
        return repository.homeVideosLiveData.value?.get(i)?.videoUri
    }




    /**
     * Entry of the Create button (flag 0) and of a page tap (flag 1): both pick a video, so both
     * go through the video (storage and camera) permission request.
     */
    fun pickVideo(activity: HomeActivity, flag: Int, context: Context, requestCameraPermission: () -> Unit, requestVideoPermission: () -> Unit) {
        Timber.tag("CCC").d("createClick flag $flag from ${context.javaClass.simpleName}")
        requestVideoPermission()
    }

    /**
     * Opens the system camera to record a new clip.
     */
    fun startCameraPage(activity: HomeActivity) {
        activity.startActivityAnimated(Intent(MediaStore.ACTION_VIDEO_CAPTURE))
    }

    /**
     * Opens the gallery to pick the clip to stabilize.
     */
    fun startVideoSelect(activity: HomeActivity, animated: Boolean, flag: Int) {
        Timber.tag("CCC").d("startVideoSelect flag $flag")
        val intent = Intent(activity, GalleryActivity::class.java)
        // flag only reaches the log; animated chooses HomeActivity's animated launch over the
        // plain startActivity.
        if (animated) activity.startActivityAnimated(intent) else activity.startActivity(intent)
    }

    /**
     * index 0 means Create and any other value means gallery, matching createClickListener and
     * galleryClickListener; both events carry null, so observers react to the emission alone.
     */
    class HomeViewModelClickListener(private val index: Int, private val model: HomeViewModel) : View.OnClickListener {
        override fun onClick(v: View) {
            if(index == 0) {
                model.createEvent.value = null
                // Only the Create tap is logged to analytics.
                StabilizerEvent.HOME_TAP_CREATE.logEvent()
            } else {
                model.openGalleryEvent.value = null
            }
        }
    }
}
