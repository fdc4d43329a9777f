/*
 * Keeps sign-in state in two places. User credentials are held in memory and in a private
 * preferences file, and the TV provider is held on the application and on AuthProviderHolder.
 * validate() checks credentials with the service off the main thread and keeps them only when the
 * service answers 200. signIn() records a provider, and signOut() clears the credentials and the
 * application's provider, then hands back the logout URL. isLoggedIn is true when either
 * credentials or a provider is present.
 */
package tv.floatleft.flicore.auth

import android.content.Context
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.subjects.BehaviorSubject
import tv.floatleft.flicore.FlicoreApplication
import tv.floatleft.flicore.config.getAuth
import tv.floatleft.flicore.data.domain.MediaItem
import tv.floatleft.flicore.data.domain.MvpdProvider
import java.io.IOException
import java.net.HttpURLConnection

/**
 * The session the application holds: the signed-in user's credentials (kept across starts) or
 * the TV provider signed in with. Checks credentials with the sign-in service (auth.serviceUrl)
 * and signs out.
 */
class SessionManager(private val app: FlicoreApplication) : AuthSession {
    private val prefs = app.getSharedPreferences("session", Context.MODE_PRIVATE)
    private val client = OkHttpClient()

    /**
     * Restored when the object is built. A stored user whose password is missing gets an empty
     * password; with no stored user, the session starts signed out.
     */
    override var credentials: UserCredentials? = prefs.getString(USER, null)?.let { UserCredentials(it, prefs.getString(PASSWORD, "")!!) }
        private set
    /**
     * Created with no first value, and nothing in this class emits to it.
     */
    override val sessionState: BehaviorSubject<MediaItem?> = BehaviorSubject.create()
    override val token get() = credentials?.user
    /**
     * Either kind of sign-in counts as logged in.
     */
    override val isLoggedIn get() = credentials != null || app.currentProvider != null

    /**
     * The service answers 200 for a known user and password, 401 otherwise; anything else is an
     * error. The answer comes back on the main thread; a known user becomes the session's.
     */
    fun validate(credentials: UserCredentials, callback: (Throwable?, Boolean?) -> Unit): Subscription =
            Observable.fromCallable {
                val form = FormBody.Builder().add("user", credentials.user).add("password", credentials.password).build()
                // serviceUrl is joined directly to "signin", so it must end in a slash: a
                // serviceUrl ending in "/auth/" gives "/auth/signin".
                client.newCall(Request.Builder().url(getAuth().serviceUrl + "signin").post(form).build()).execute().use {
                    // Any other status, such as 500, throws here. The callback then gets the error
                    // and a null result, and network failures take the same path.
                    if (it.code() != HttpURLConnection.HTTP_OK && it.code() != HttpURLConnection.HTTP_UNAUTHORIZED) throw IOException("Sign-in service answered ${it.code()}")
                    it.code() == HttpURLConnection.HTTP_OK
                }
            }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({ valid ->
                if (valid) keep(credentials)
                // This runs after keep(), so credentials and isLoggedIn already show the valid
                // user when the callback fires. A 401 answer leaves the previous credentials as
                // they were.
                callback(null, valid)
            }, { callback(it, null) })

    /** Signed in through a TV provider; the screens hear of it through the provider subject. */
    fun signIn(provider: MvpdProvider) {
        // The holder and the application are updated before the subject emits, so a subscriber
        // that reads either one sees the new provider. When providerSubject is null, nothing is
        // emitted.
        AuthProviderHolder.provider = provider
        app.currentProvider = provider
        app.providerSubject?.onNext(provider)
    }

    /** Forgets the user and the provider; the callback gets the service's sign-out page. */
    fun signOut(callback: (Throwable?, String?) -> Unit) {
        // No request is sent to the service. The clearing is done on the device, and
        // AuthProviderHolder.provider keeps its value.
        keep(null)
        app.currentProvider = null
        callback(null, getAuth().serviceUrl + "logout")
    }

    private fun keep(credentials: UserCredentials?) {
        this.credentials = credentials
        // Putting a null value removes the key, so after signOut the next start finds no user.
        // apply() writes to disk in the background, while the in-memory credentials are already
        // updated.
        prefs.edit().putString(USER, credentials?.user).putString(PASSWORD, credentials?.password).apply()
    }

    companion object {
        private const val USER = "user"
        private const val PASSWORD = "password"
    }
}
