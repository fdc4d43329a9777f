/*
 * Stands in for PersistentCookieJar's SetCookieCache (com.franmontiel, not served here): the
 * cookies in memory, one per name, domain and path; a newer cookie replaces the older one.
 */
package com.franmontiel.persistentcookiejar.cache

import okhttp3.Cookie

/**
 * Secure and host-only flags are not part of the key here, unlike the library's cookie identity.
 */
class SetCookieCache : Iterable<Cookie> {
    private val cookies = linkedMapOf<String, Cookie>()

    fun addAll(newCookies: Collection<Cookie>) {
        newCookies.forEach { cookies[key(it)] = it }
    }

    fun removeAll(old: Collection<Cookie>) {
        old.forEach { cookies.remove(key(it)) }
    }

    override fun iterator(): Iterator<Cookie> = cookies.values.toList().iterator()

    companion object {
        fun key(cookie: Cookie) = "${cookie.name()}|${cookie.domain()}|${cookie.path()}"
    }
}
