package com.ralmetia.auth.controllers

import android.net.Uri
import android.os.Bundle
import com.ralmetia.auth.models.LinkRequest
import com.ralmetia.auth.utils.DynamicLinkResolver
import com.ralmetia.core.controllers.SNBaseActivity
import com.ralmetia.di.database.ScreenInjector

/**
 * Entry point for app links. The link's first path segment names what it opens and the second
 * carries its id: disclosures/<loan id>, form_requests/<request guid> or activation/<servicer
 * activation code>. Any other link just opens the home screen for the user's role.
 */
class DynamicLinkActivity : SNBaseActivity() {

    lateinit var dynamicLinkResolver: DynamicLinkResolver

    override fun inject(appComponent: ScreenInjector) {
        appComponent.injectDynamicLinkActivity(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        intent.data?.let(::toLinkRequest)?.let(dynamicLinkResolver::setLinkRequest)
        startActivity(dynamicLinkResolver.resolveRequest(this))
        finish()
    }

    private fun toLinkRequest(uri: Uri): LinkRequest? {
        val id = uri.pathSegments.getOrNull(1) ?: return null
        return when (uri.pathSegments.first()) {
            "disclosures" -> LinkRequest.DisclosureLink(id)
            "form_requests" -> LinkRequest.FormLinkRequest(id)
            "activation" -> LinkRequest.ActivationLinkRequest(id)
            else -> null
        }
    }
}
