/*
 * Opens app-private SharedPreferences and writes one typed value through its editor.
 */
package tv.floatleft.flicore.support

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit

fun getPreferences(ctx: Context, name: String): SharedPreferences =
    ctx.getSharedPreferences(name, Context.MODE_PRIVATE)

/**
 * Each supported type goes through edit, which applies asynchronously by default; null or any
 * other type, such as Double or Set, throws UnsupportedOperationException naming the type.
 */
fun SharedPreferences.putValue(key: String, value: Any?) {
    @Suppress("IMPLICIT_CAST_TO_ANY")
    when (value) {
        is String -> edit { putString(key, value) }
        is Int -> edit { putInt(key, value) }
        is Boolean -> edit { putBoolean(key, value) }
        is Float -> edit { putFloat(key, value) }
        is Long -> edit { putLong(key, value) }
        else -> throw UnsupportedOperationException("SharedPreferences does not support value type \"${value?.javaClass?.simpleName ?: "null"}\"")
    }
}
