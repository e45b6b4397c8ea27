package com.dorvinia.stabilizer.common.remoteconfig

import android.content.Context
import android.util.Log
import com.dorvinia.stabilizer.R
import d.e.d.c
import d.e.d.u.e
import d.e.d.u.f
import d.e.d.u.g
import d.e.d.u.j
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import java.io.IOException

class RemoteConfig(val context: Context) : RemoteConfigCallback {

	lateinit var firebaseRemoteConfig: f

	/**
	 * All setup, including the XML parse, runs synchronously in the constructor.
	 */
	init {
		initialize()
	}

	private fun initialize() {
		val app = c.b()
		app.a()
		firebaseRemoteConfig = app.d.a(j::class.java).c()
		t.a.a.d.a("FirebaseRemoteConfig init")

		//Fetch cache time
		val configSettingsInit: g.b.() -> Unit = { a = 12 * 60 * 60L }
		val configBuilder = g.b()
		configBuilder.configSettingsInit()
		val config = configBuilder.build()
		d.e.b.c.a.b0.a.b(firebaseRemoteConfig.c, d.e.d.u.d(firebaseRemoteConfig, config))

		val remoteConfig = firebaseRemoteConfig
		val defaultValuesMap = HashMap<String, String>()

		// Read the <entry><key/><value/></entry> pairs of the defaults XML
		try {
			val resources = remoteConfig.a.resources
			// With no resources, the map stays empty and defaults are still applied.
			if (resources == null) {
				Log.e("FirebaseRemoteConfig", "Could not find the resources of the current context while trying to set defaults from an XML.")
			} else {
				val xml = resources.getXml(R.xml.remote_config_defaults)
				var eventType = xml.eventType
				var tagName: String? = null
				var key: String? = null
				var value: String? = null
				while (eventType != XmlPullParser.END_DOCUMENT) {
					if (eventType == XmlPullParser.START_TAG) {
						tagName = xml.name
					} else if (eventType == XmlPullParser.END_TAG) {
						if (xml.name == "entry") {
							// An entry lacking key or value is skipped; a repeated key overwrites
							// the earlier one.
							if (key != null && value != null) {
								defaultValuesMap[key] = value
							} else {
								Log.w("FirebaseRemoteConfig", "An entry in the defaults XML has an invalid key and/or value tag.")
							}
							// Reset so a key or value never carries into the next entry.
							key = null
							value = null
						}
						// Cleared so whitespace text between tags is not taken as a key or value.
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
			}
		} catch (e: XmlPullParserException) {
			Log.e("FirebaseRemoteConfig", "Encountered an error while parsing the defaults XML file.", e)
		} catch (e: IOException) {
			Log.e("FirebaseRemoteConfig", "Encountered an error while parsing the defaults XML file.", e)
		}

		val defaultsContainer = try {
			JSONObject()
			d.e.d.u.l.f(JSONObject(defaultValuesMap as Map<*, *>), d.e.d.u.l.f.f, JSONArray(), JSONObject())
		} catch (e: JSONException) {
			Log.e("FirebaseRemoteConfig", "The provided defaults map could not be processed.", e)
			d.e.b.c.a.b0.a.w(null)
			// Returning here skips applying any defaults.
			return
		}

		remoteConfig.f.c(defaultsContainer).m(e.a)
	}
}
