package com.ralmetia.auth.models

/**
 * What an incoming app link asks for; DynamicLinkResolver turns it into the screen to open.
 */
sealed class LinkRequest {

    /** A disclosure package on the loan with this id. */
    class DisclosureLink(val id: String?) : LinkRequest()

    /** The custom form request with this guid. */
    class FormLinkRequest(val guid: String) : LinkRequest()

    /** A servicer activation code to look up and store. */
    class ActivationLinkRequest(val sacCode: String) : LinkRequest()
}
