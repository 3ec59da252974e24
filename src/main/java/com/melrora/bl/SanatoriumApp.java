/*
 * Lazily created single app object holding one shared service client.
 */
package com.melrora.bl;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.melrora.services.ISanatoriumServiceClient;
import com.melrora.services.impl.SanatoriumRestServiceClient;

public class SanatoriumApp {
	public static final String TAG = "Sanatorium Mobile";
	private static String DefaultServiceUrl = "http://sanatorium.example:10201/SanatoriumMobile/rest/";
	private ISanatoriumServiceClient service = new SanatoriumRestServiceClient(DefaultServiceUrl);

	private static SanatoriumApp instance;

	public static SanatoriumApp getInstance() {
		if (instance == null) {
			instance = new SanatoriumApp();
		}
		return instance;
	}

	public ISanatoriumServiceClient getService(Context context) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		// Preferences are reread on every call and written into the one shared client, so all
		// callers get the same object with current settings; when the keys are absent, the URL
		// falls back to the default and undispatched items are included.
		service.setServiceUrl(preferences.getString("remoteServerUrl", DefaultServiceUrl));
		service.setIncludeUndispatched(preferences.getBoolean("ShowUndispatched", true));
		return service;
	}
}
