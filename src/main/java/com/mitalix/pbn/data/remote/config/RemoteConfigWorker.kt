package com.mitalix.pbn.data.remote.config

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.mitalix.paintbynumber.R
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import java.io.IOException
import java.util.HashMap
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

/**
 * Settings and XML defaults are applied in init, on every construction, before doWork starts a
 * fetch.
 */
class RemoteConfigWorker(context: Context,
	workerParams: WorkerParameters): Worker(context, workerParams) {
	
	var remoteConfig: FirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
	
	private val settings: FirebaseRemoteConfigSettings = FirebaseRemoteConfigSettings.Builder().run {
		setMinimumFetchIntervalInSeconds(86400L)
		build()
	}
	
	override fun doWork(): Result {
		
		// Success is returned at once; the fetch outcome goes only to ConfigUpdateListener, never
		// to WorkManager.
		remoteConfig.fetchAndActivate().addOnCompleteListener(ConfigUpdateListener)
		
		return Result.success()
	}
	
	init {
		remoteConfig.setConfigSettingsAsync(settings)
		
		// Read the <entry> key/value pairs of the defaults XML into a map
		val defaultConfigMap = HashMap<String, String>()
		
		try {
			
			context.resources?.let {
				
				// The parser is closed once read, also when reading fails.
				it.getXml(R.xml.remote_config_defaults).use { xml ->
				
					var eventType = xml.eventType
				
					// Initialize temporary variables for remote config default values.
					var curTag = ""
					var curKey: String? = null
					var curValue: String? = null
				
					// Flat state machine: START_TAG remembers the tag name, TEXT stores into curKey or
					// curValue, and the end of entry commits the pair.
					while (eventType != XmlPullParser.END_DOCUMENT) {
						val tagname = xml.name
					
						when (eventType) {
						
							XmlPullParser.START_TAG -> {
								// Set the current tag name
								curTag = tagname
							}
						
							// curTag is cleared on every end tag, so whitespace text between tags is
							// never taken as a key or value.
							XmlPullParser.END_TAG -> {
								if (tagname.equals("entry")) {
								
									// Current value and key have been fully parsed.
									// If they are both currently set, add to variables map
									// Otherwise, don't add to map
									if (curKey != null && curValue != null) {
										// An entry missing its key or value is dropped; a repeated key
										// keeps the last value.
										defaultConfigMap[curKey] = curValue
									}
								
									// Since we have hit the end of an entry, reset the temporary variables to null
									curValue = null
									curKey = null
								}
							
								// Set the current tag name to empty string to signify no tag can be processed at this moment
								curTag = ""
							}
						
							XmlPullParser.TEXT -> {
								when (curTag) {
									"key"   -> curKey = xml.text
									"value" -> curValue = xml.text
								}
							}
						}
					
						eventType = xml.next()
					}
				}
			}
		
		} catch (e: XmlPullParserException) {
			// no op
		} catch (e: IOException) {
			// no op
		}
		
		// After a parse error, pairs read before it are still set as defaults; if nothing was read
		// the map is empty.
		remoteConfig.setDefaultsAsync(defaultConfigMap)
	}
	
}
