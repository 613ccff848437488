package com.dortebex.qooapp_games.loigapptools;

import android.content.Context;
import android.content.SharedPreferences;

// The app's settings: every value of the remote config and the flags the app sets itself
public class PrefrenceManager {
    private static final String PREF_NAME = "dortebex_prefs";

    private final SharedPreferences pref;

    public PrefrenceManager(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        return pref.getString(key, "");
    }

    public void setString(String key, String value) {
        pref.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return pref.getBoolean(key, false);
    }

    public void setBoolean(String key, boolean value) {
        pref.edit().putBoolean(key, value).apply();
    }
}
