/*
 * Shows the signed-in provider's logo when that provider appears in the given list, and hides the
 * view otherwise. It finds the list entry by id and merges it with the signed-in provider. It
 * loads the merged logo URL into the ImageView with Ion and attaches an AuthLogoClickListener
 * built from the merged redirect URL and the activity.
 */
package tv.floatleft.flicore.auth

import android.app.Activity
import android.view.View
import android.widget.ImageView
import com.koushikdutta.ion.Ion
import tv.floatleft.flicore.config.getAuth
import tv.floatleft.flicore.data.domain.MvpdProvider

fun loadAuthLogo(providers: List<MvpdProvider>?, provider: MvpdProvider?, authAppLogo: ImageView, activity: Activity) {

    var selectedProvider: MvpdProvider? = null
    if (providers != null) {
        for (mvpdProvider in providers) {
            // Ids match ignoring case. If provider or its id is null, the right side is null, so
            // no entry matches and the view ends up hidden.
            if (mvpdProvider.id.toLowerCase() == provider?.id?.toLowerCase()) {
                selectedProvider = mvpdProvider
                break
            }
        }

        if (selectedProvider != null) {
            // Each field of provider wins when non-null, and the listed entry fills the gaps. An
            // id of exactly "COMCAST_SSO" takes comcastLogoUrl from the auth config first, and
            // every logo branch ends in "" rather than null.
            val adjustedProvider = MvpdProvider(
                provider?.id ?: selectedProvider.id,
                provider?.displayName ?: selectedProvider.displayName,
                if (provider?.id == "COMCAST_SSO")
                        getAuth().comcastLogoUrl ?: selectedProvider.logoUrl ?: ""
                    else // Adobe's "no logo" placeholder falls back to the listed provider's logo
                        if (provider?.logoUrl?.trim() != "http://entitlement.auth.adobe.com/entitlement/noLogo.png")
                            provider?.logoUrl ?: selectedProvider.logoUrl ?: ""
                        else
                            selectedProvider.logoUrl ?: "",
                provider?.redirectUrl ?: selectedProvider.redirectUrl
            )

            authAppLogo.visibility = View.VISIBLE

            Ion.with(authAppLogo).load(adjustedProvider.logoUrl)
            authAppLogo.setOnClickListener(
                AuthLogoClickListener(
                    adjustedProvider.redirectUrl,
                    activity
                )
            )
            // Returning keeps the view visible; every other path falls through to hiding it.
            return
        }
    }

    authAppLogo.visibility = View.GONE
}
