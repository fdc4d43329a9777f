/*
 * Stands in for PersistentCookieJar's SharedPrefsCookiePersistor (com.franmontiel, not served
 * here): keeps each persistent cookie in SharedPreferences as its Set-Cookie text and URL.
 */
package com.franmontiel.persistentcookiejar.persistence

import android.content.Context
import com.franmontiel.persistentcookiejar.cache.SetCookieCache
import okhttp3.Cookie
import okhttp3.HttpUrl

class SharedPrefsCookiePersistor(context: Context) {
    private val prefs = context.getSharedPreferences("CookiePersistence", Context.MODE_PRIVATE)

    fun loadAll(): List<Cookie> = prefs.all.values.mapNotNull { value ->
        val (url, text) = value.toString().split('\n', limit = 2)
        HttpUrl.parse(url)?.let { Cookie.parse(it, text) }
    }

    fun saveAll(cookies: Collection<Cookie>) {
        val editor = prefs.edit()
        cookies.forEach {
            val url = (if (it.secure()) "https://" else "http://") + it.domain() + it.path()
            // Each value here is the URL and cookie text; the library stores each cookie
            // Java-serialized and hex-encoded.
            editor.putString(SetCookieCache.key(it), url + "\n" + it.toString())
        }
        editor.apply()
    }

    fun removeAll(cookies: Collection<Cookie>) {
        val editor = prefs.edit()
        cookies.forEach { editor.remove(SetCookieCache.key(it)) }
        editor.apply()
    }
}
