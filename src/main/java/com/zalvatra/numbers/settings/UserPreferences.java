/*
 * Static accessors that read and write three user settings in one private SharedPreferences file.
 * Each getter supplies its own default when the key has never been written, and each setter writes
 * synchronously with commit().
 */
package com.zalvatra.numbers.settings;

import android.content.Context;

public class UserPreferences{

	private static final String PREFERENCE_NAME = "settings_numbers";

	private static final String KEY_BOOLEAN_MUSIC_ENABLED = "MUSIC_ENABLED";
	private static final String KEY_BOOLEAN_PREMIUM_ENABLED = "PREMIUM_ENABLED";
	private static final String KEY_INT_SHOW_RATE = "SHOW_RATE";


	/**
	 * Music defaults to on until setMusicEnabled stores a value.
	 */
	public static boolean isMusicEnabled(Context context){
		return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).getBoolean(KEY_BOOLEAN_MUSIC_ENABLED, true);
	}
	public static void setMusicEnabled(Context context, boolean enable){
		// commit() writes to storage on the calling thread before returning, unlike apply().
		context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).edit().putBoolean(KEY_BOOLEAN_MUSIC_ENABLED, enable).commit();
	}

	/**
	 * Premium defaults to off until setPremiumEnabled(true) is stored.
	 */
	public static boolean isPremiumEnabled(Context context){
		return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).getBoolean(KEY_BOOLEAN_PREMIUM_ENABLED, false);
	}
	public static void setPremiumEnabled(Context context, boolean enable){
		context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).edit().putBoolean(KEY_BOOLEAN_PREMIUM_ENABLED, enable).commit();
	}

	/**
	 * Returns 5 until a rate has been stored. setShowRate accepts any int and this returns it
	 * unchanged.
	 */
	public static int getShowRate(Context context){
		return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).getInt(KEY_INT_SHOW_RATE, 5);
	}
	public static void setShowRate(Context context, int rate){
		context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).edit().putInt(KEY_INT_SHOW_RATE, rate).commit();
	}

}
