/*
 * Everything is built in the constructor: the cache directory under the app's cache folder, then
 * the client, then one Retrofit for each request entry. Subclasses look up a Retrofit in retrofits
 * by the request's name.
 */
package tv.floatleft.flicore.data

import java.io.File
import okhttp3.Cache
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import tv.floatleft.flicore.FlicoreApplication
import tv.floatleft.flicore.config.FLIConfigModel

/**
 * Base of the content data stores: one Retrofit per configured request, keyed by the request's
 * name and built on its baseUrl, all sharing one OkHttp client with a response cache.
 */
open class DataStore(app: FlicoreApplication, api: FLIConfigModel.API) {
    /**
     * 10 * 1024 * 1024 is 10,485,760 bytes, kept in the "http" folder of the app's cache
     * directory.
     */
    val cache = Cache(File(app.cacheDir, "http"), 10L * 1024 * 1024)

    private val client = OkHttpClient.Builder().cache(cache).build()

    /**
     * The request names are kept as given. Retrofit rejects a baseUrl that does not end in "/",
     * which would throw here, while the object is being built.
     */
    val retrofits: Map<String, Retrofit> = api.requests.mapValues { (_, request) ->
        Retrofit.Builder()
                .baseUrl(request.baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
    }
}
