/*
 * Wraps a ContentRepository and forwards all of its calls to it by delegation. It adds the
 * provider list, which is fetched and parsed from JSON again each time the returned Observable is
 * subscribed.
 */
package tv.floatleft.flicore.auth

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import okhttp3.OkHttpClient
import okhttp3.Request
import rx.Observable
import tv.floatleft.flicore.config.getAuth
import tv.floatleft.flicore.data.domain.ContentRepository
import tv.floatleft.flicore.data.domain.ITveRepository
import tv.floatleft.flicore.data.domain.MvpdProvider
import java.io.IOException

/**
 * The application's content repository with the TV providers of the sign-in service
 * (auth.serviceUrl) added.
 */
class TveRepository(val content: ContentRepository) : ContentRepository by content, ITveRepository {
    private val client = OkHttpClient()

    /**
     * fromCallable runs the request on whatever thread subscribes, so the caller chooses the
     * scheduler. A non-2xx answer or a network failure reaches onError.
     */
    override fun getProviders(): Observable<List<MvpdProvider>> = Observable.fromCallable {
        client.newCall(Request.Builder().url(getAuth().serviceUrl + "providers").build()).execute().use {
            if (!it.isSuccessful) throw IOException("Provider list answered ${it.code()}")
            Gson().fromJson<List<MvpdProvider>>(it.body()!!.string(), object : TypeToken<List<MvpdProvider>>() {}.type)
        }
    }

    /**
     * The channel guide comes from the same provider request and gives the same list.
     */
    override fun getChannelGuide() = getProviders()
}
