/*
 * Keeps small values in the app's default SharedPreferences as strings: int lists as comma-joined
 * text and objects as Gson JSON. Writes use apply, so they reach the disk asynchronously but later
 * reads through the same preferences see them at once.
 */
package com.norvino.asli.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * A small store on the app's default SharedPreferences: lists of ints, and objects as Gson JSON.
 */
public class TinyDB {

    private final SharedPreferences preferences;

    public TinyDB(Context appContext) {
        preferences = PreferenceManager.getDefaultSharedPreferences(appContext);
    }

    /**
     * @return the ints stored under key, or an empty list when there are none
     */
    public ArrayList<Integer> getListInt(String key) {
        ArrayList<Integer> list = new ArrayList<>();
        String stored = preferences.getString(key, "");
        // A missing key and a list saved empty both read back as an empty string and give an empty
        // list; for example, "3,7" reads as [3, 7].
        if (!stored.isEmpty()) {
            for (String item : stored.split(",")) {
                list.add(Integer.parseInt(item));
            }
        }
        return list;
    }

    public void putListInt(String key, ArrayList<Integer> intList) {
        // TextUtils.join writes each Integer's toString, which is the format getListInt splits; an
        // empty list is stored as an empty string.
        preferences.edit().putString(key, TextUtils.join(",", intList)).apply();
    }

    public void putObject(String key, Object obj) {
        preferences.edit().putString(key, new Gson().toJson(obj)).apply();
    }

    /**
     * @return the object stored under key, or null when there is none
     */
    public <T> T getObject(String key, Class<T> classOfT) {
        // Each call builds a new Gson and a new object, so changing the result does not change
        // what is stored until putObject is called again.
        return new Gson().fromJson(preferences.getString(key, null), classOfT);
    }
}
