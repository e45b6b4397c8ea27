/*
 * Sets up Firebase Remote Config as soon as the class is built, because init calls initialize().
 * It sets a minimum fetch interval, then reads key/value defaults from the remote_config_defaults
 * XML resource and registers them. The XML is read tag by tag. The current tag name, key and value
 * are kept between pull events until each entry closes.
 */
package com.dorvinia.stabilizer.common.remoteconfig

import android.content.Context
import android.util.Log
import app.remoteconfig.RemoteConfigCallback
import com.dorvinia.stabilizer.R
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import timber.log.Timber
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import java.io.IOException

class RemoteConfig(val context: Context) : RemoteConfigCallback {

	lateinit var firebaseRemoteConfig: FirebaseRemoteConfig

	init {
		initialize()
	}

	private fun initialize() {
		firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
		Timber.d("FirebaseRemoteConfig init")

		//Fetch cache time
		val configSettingsInit: FirebaseRemoteConfigSettings.Builder.() -> Unit = { setMinimumFetchIntervalInSeconds(12 * 60 * 60L) }
		// The receiver lambda above sets the interval to 12 * 60 * 60 = 43200 seconds (twelve
		// hours) on this builder before build().
		val configBuilder = FirebaseRemoteConfigSettings.Builder()
		configBuilder.configSettingsInit()
		val config = configBuilder.build()
		// This is async and is not awaited, so the code goes on to read the defaults straight
		// away.
		firebaseRemoteConfig.setConfigSettingsAsync(config)

		val remoteConfig = firebaseRemoteConfig
		val defaultValuesMap = HashMap<String, Any>()

		// Read the <entry><key/><value/></entry> pairs of the defaults XML
		try {
			val resources = context.resources
			if (resources == null) {
				Log.e("FirebaseRemoteConfig", "Could not find the resources of the current context while trying to set defaults from an XML.")
			} else {
				val xml = resources.getXml(R.xml.remote_config_defaults)
				var eventType = xml.eventType
				var tagName: String? = null
				var key: String? = null
				var value: String? = null
				// Example: <entry><key>a</key><value>b</value></entry> adds a -> "b". Values are
				// always stored as strings.
				while (eventType != XmlPullParser.END_DOCUMENT) {
					if (eventType == XmlPullParser.START_TAG) {
						// Remembers which tag is open, so the TEXT event that follows knows
						// whether it holds a key or a value.
						tagName = xml.name
					} else if (eventType == XmlPullParser.END_TAG) {
						if (xml.name == "entry") {
							if (key != null && value != null) {
								defaultValuesMap[key] = value
							} else {
								Log.w("FirebaseRemoteConfig", "An entry in the defaults XML has an invalid key and/or value tag.")
							}
							// Resetting here stops an entry that is missing a key or value from
							// using the previous entry's data.
							key = null
							value = null
						}
						// Clearing this on every end tag means whitespace text between tags has no
						// current tag and is ignored.
						tagName = null
					} else if (eventType == XmlPullParser.TEXT && tagName != null) {
						when (tagName) {
							"key" -> key = xml.text
							"value" -> value = xml.text
							else -> Log.w("FirebaseRemoteConfig", "Encountered an unexpected tag while parsing the defaults XML.")
						}
					}
					eventType = xml.next()
				}
				xml.close()
			}
		} catch (e: XmlPullParserException) {
			Log.e("FirebaseRemoteConfig", "Encountered an error while parsing the defaults XML file.", e)
		} catch (e: IOException) {
			Log.e("FirebaseRemoteConfig", "Encountered an error while parsing the defaults XML file.", e)
		}

		// Called even after a parse error, so any entries read before the error still become
		// defaults.
		remoteConfig.setDefaultsAsync(defaultValuesMap)
	}
}
