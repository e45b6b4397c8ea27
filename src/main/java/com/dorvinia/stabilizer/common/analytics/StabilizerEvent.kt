/*
 * Turns each enum constant into a named analytics event and sends it through the shared
 * AnalyticsManager singleton. The event name is built from the constant's own name, so renaming a
 * constant changes the name that gets reported. The first two logEvent overloads pass one name and
 * one label to the manager. The map overload skips the manager's logEvent and hands the parameters
 * to each registered listener. Every call needs AnalyticsManager.instance to be set first, or the
 * !! throws NullPointerException.
 */
package com.dorvinia.stabilizer.common.analytics

import android.content.Context
import app.analytics.AnalyticsManager
import com.dorvinia.stabilizer.StabilizerApplication
import java.util.Locale

enum class StabilizerEvent {

	/** home **/
	HOME_SWIPE_UP,
	HOME_SWIPE_DOWN,
	HOME_TAP_PLAY,
	HOME_TAP_PAUSE,
	HOME_TAP_CREATE,

	/** gallery **/
	GALLERY_NUMBER_PHOTO,
	GALLERY_TAP_UNSELECT_ALL,
	GALLERY_TAP_NEXT,

	MAIN_TAP_PLAY,
	MAIN_TAP_PAUSE,
	MAIN_TAP_SAVE,
	MAIN_TAP_DORVINIA_PROJECT_SHARE,

	MAIN_DORVINIA_NOT_INSTALLED,
	MAIN_DORVINIA_INSTALL_OK,
	MAIN_DORVINIA_INSTALL_CANCEL,

	MAIN_DORVINIA_NEED_UPDATE,
	MAIN_DORVINIA_UPDATE_OK,
	MAIN_DORVINIA_UPDATE_CANCEL,

	MAIN_SELECTED_TEMPLATE_ID,
	MAIN_SELECTED_TEMPLATE_ID_FOR_SAVE,

	MAIN_TOUCH_SEEK,

	/** save **/
	SAVE_LOW_QUALITY,
	SAVE_MEDIUM_QUALITY,
	SAVE_HIGH_QUALITY,
	SAVE_OK_SAVE,
	SAVE_BACK_WHILE_SAVING,

	/** share **/
	SHARE_TAP_REWARD_FILE_SAVE,
	SHARE_TAP_FILE_SAVE,
	SHARE_TAP_DORVINIA_SHARE,
	SHARE_TAP_YOUTUBE_SHARE,
	SHARE_TAP_FACEBOOK_SHARE,
	SHARE_TAP_INSTAGRAM_SHARE,
	SHARE_TAP_TWITTER_SHARE,
	SHARE_TAP_WECHAT_SHARE,
	SHARE_TAP_KAKAOTALK_SHARE,
	SHARE_TAP_MORE_SHARE,
	SHARE_TAP_TIKTOK_SHARE,
	SHARE_TAP_KWAI_SHARE,
	SHARE_TAP_QQ_SHARE,

	SHARE_TAP_DONE,

	/** Error */
	ERROR_EDITORWRAPPER,

	;

	/**
	 * Put before every event name, so HOME_TAP_PLAY is reported as "VS1_home_tap_play".
	 */
	private val EVENT_PREFIX = "VS1_"

	/**
	 * Read from StabilizerApplication.getInstance() when the enum constants are first created, so
	 * the application must already exist by then.
	 */
	private var context: Context = StabilizerApplication.getInstance()
	/**
	 * Tracking event with log
	 */
	fun logEvent() {
		// Locale.ENGLISH keeps the lowercasing the same on every device language, so a device
		// locale cannot change the letters in the name.
		val eventName = EVENT_PREFIX + name.lowercase(Locale.ENGLISH)
		// Without a label, the fixed label "0" is sent.
		AnalyticsManager.instance!!.logEvent(context, eventName,"0")
	}

	/**
	 * Tracking event with label
	 * @param eventLabel
	 */
	fun logEvent(eventLabel: String) {
		val eventName = EVENT_PREFIX + name.lowercase(Locale.ENGLISH)
		AnalyticsManager.instance!!.logEvent(context, eventName, eventLabel)
	}

	fun logEvent(params: Map<String, String>){
		val eventName = EVENT_PREFIX + name.lowercase(Locale.ENGLISH)
		// Hand the event to every registered tracker
		for (tracker in AnalyticsManager.instance!!.listeners) {
			// The map is copied into a new HashMap with nullable types, so each tracker gets its
			// own copy in the form onEventWithParams expects.
			tracker.onEventWithParams(context, eventName, HashMap<String?, String?>(params))
		}
	}
}
