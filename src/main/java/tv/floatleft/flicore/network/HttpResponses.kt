/*
 * Groups HTTP helpers: a status range check and an OkHttp interceptor that stamps the platform
 * user agent on each outgoing request.
 */
package tv.floatleft.flicore.network

import okhttp3.Interceptor
import okhttp3.Response

class HttpResponses {

    enum class StatusCategory(private val range: IntRange) {
        /**
         * Covers codes 200 through 299, with 300 excluded.
         */
        Success(200 until 300);

        val contains: (Int) -> Boolean = range::contains
    }

    inner class UserAgentInterceptor : Interceptor {
        private val userAgent: String = System.getProperty("http.agent")

        override fun intercept(chain: Interceptor.Chain): Response {
            return chain.proceed(
                    chain.request().newBuilder().header("User-Agent", userAgent).build()
            )
        }
    }
}
