/*
 * Maps numbered setting slots to keys in the private TTH_PREFS store and reads or writes booleans,
 * strings and ints under them. key turns a slot into its fixed name, or into TTH_SETTING_ plus the
 * number, so slot 7 uses TTH_SETTING_7 while slot 25 uses PRO_PACK_BOUGHT. Every save uses commit,
 * which writes synchronously on the calling thread.
 */
package app.settings

import android.content.Context
import android.content.SharedPreferences

/**
 * The app's numbered settings in the TTH_PREFS store. A slot that other code also reads or writes
 * under its raw key is stored under that key.
 */
class PreferenceStore {

    private fun prefs(context: Context): SharedPreferences =
        context.getSharedPreferences("TTH_PREFS", Context.MODE_PRIVATE)

    private fun key(slot: Int): String = when (slot) {
        3 -> "LAST_RATE_SATISFACTION_VOTE"
        4 -> "LAST_RATE_DIALOG_NOTIFICATION_DATE"
        5 -> "APP_WAS_RATED"
        9 -> "SET_APP_LANGUAGE_AUTOMATICALLY"
        10 -> "CHOSEN_APP_LANGUAGE"
        11 -> "USER_NAME"
        25 -> "PRO_PACK_BOUGHT"
        else -> "TTH_SETTING_$slot"
    }

    fun getBoolean(context: Context, slot: Int, default: Boolean): Boolean =
        prefs(context).getBoolean(key(slot), default)

    fun saveBoolean(context: Context, slot: Int, value: Boolean) {
        prefs(context).edit().putBoolean(key(slot), value).commit()
    }

    @JvmOverloads
    fun getString(context: Context, slot: Int, default: String? = null): String? =
        prefs(context).getString(key(slot), default)

    fun saveString(context: Context, slot: Int, value: String?) {
        prefs(context).edit().putString(key(slot), value).commit()
    }

    fun getInt(context: Context, slot: Int, default: Int): Int = getInt(context, key(slot), default)

    fun saveInt(context: Context, slot: Int, value: Int) = saveInt(context, key(slot), value)

    /**
     * The String-key overloads skip key(), so getInt(context, 7, d) and getInt(context,
     * "TTH_SETTING_7", d) read the same entry.
     */
    fun getInt(context: Context, key: String, default: Int): Int = prefs(context).getInt(key, default)

    fun saveInt(context: Context, key: String, value: Int) {
        prefs(context).edit().putInt(key, value).commit()
    }
}
