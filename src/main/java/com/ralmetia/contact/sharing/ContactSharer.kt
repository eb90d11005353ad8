/*
 * Builds share messages and Android share intents for a contact, and wraps the contact's service
 * calls in Rx streams. Sharing content comes first from the request cache, then from the service,
 * then from defaults built from the profile. The share methods fill each blank field from those
 * defaults. The profile, default-contact and message calls subscribe on the io scheduler and
 * deliver on the main thread. shareBySms calls itself with fewer extras whenever no activity can
 * take its intent.
 */
package com.ralmetia.contact.sharing

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.Telephony
import androidx.core.content.FileProvider
import androidx.core.net.toUri
import com.ralmetia.GlobalApplication
import com.ralmetia.analytics.stats.AnalyticsTracker
import com.ralmetia.api.client.ServiceClients
import com.ralmetia.cache.RequestCache
import com.ralmetia.util.StringUtils
import com.ralmetia.util.UiUtils
import com.ralmetia.util.maybeOf
import com.ralmetia.contacts.ContactInfo
import com.ralmetia.contacts.ContactMessage
import com.ralmetia.contacts.ContactReference
import com.ralmetia.contacts.LoProfile
import com.ralmetia.core.controllers.SNBaseActivity
import com.ralmetia.core.exceptions.NotConnectedException
import com.ralmetia.loans.client.app.R
import com.ralmetia.sharing.ShareType
import com.ralmetia.sharing.SharingContent
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File

/**
 * Keeps no mutable state of its own; fetched sharing content is stored in sharingContentCache,
 * keyed by the contact guid.
 */
class ContactSharer(
        private val app: GlobalApplication,
        private val serviceProvider: ServiceClients,
        private val profileProvider: ProfileLoader,
        private val logUtils: AnalyticsTracker,
        private val linkUtils: LinksRepository,
    private val sharingContentCache: RequestCache) {

    /**
     * Maybe.concat subscribes to each source only after the previous one completes, and
     * firstElement stops at the first item. So the remote call runs only on a cache miss, and the
     * fallback only when the remote completes empty. The cache is read when this method is called,
     * not on subscription. A remote hit is cached, so later calls for the same guid skip the
     * network.
     */
    fun loadSharingContent(profile: ContactInfo): Maybe<SharingContent> {
        val local = maybeOf(sharingContentCache.get(profile.contactID.guid))

        val remote = serviceProvider.service.getSharingContent(profile.contactID.contactType.key, profile.contactID.guid)
                .doOnSuccess { sharingContentCache.put(profile.contactID.guid, it) }

        // Lazy so the default is built at most once, and only when the fallback or the error
        // handler needs it.
        val defaultContent by lazy { SharingContent.createDefault(app, profile) }

        val fallback = Maybe.fromCallable { defaultContent }

        return Maybe.concat(local, remote, fallback)
                .firstElement()
                .observeOn(AndroidSchedulers.mainThread())

                // If everything fails, at least show something with the data you have
                .onErrorReturn { defaultContent }
    }

    /**
     * Calls the service directly and neither reads nor fills the cache, unlike loadSharingContent.
     */
    fun fetchSharingContent(profile: ContactInfo): Maybe<SharingContent> = serviceProvider.service.getSharingContent(profile.contactID.contactType.key, profile.contactID.guid)

    /**
     * If the service completes empty for this guid, the current user's profile from
     * loadCurrentProfile(true) is emitted instead, but only after getLinksResponse(true) emits.
     * That response's value is dropped, and if it completes empty the whole result completes
     * empty.
     */
    fun loadContactProfile(contactID: ContactReference): Maybe<LoProfile> {
        val retrieveProfile = serviceProvider.service
                .contactProfile(contactID.guid)
                .switchIfEmpty(profileProvider.loadCurrentProfile(true).flatMap { currentProfile ->
                    linkUtils.getLinksResponse(true).flatMap { Maybe.just(currentProfile) }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

        return retrieveProfile
    }

    /** Makes the loan officer the user's default one; emits that loan officer's reference. */
    fun setDefaultContact(contactID: ContactReference): io.reactivex.Single<ContactReference> =
            serviceProvider.service.makeServicerDefault(contactID.guid).toSingleDefault(contactID)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    /**
     * An empty message or an offline app fails at once without calling the service. Service errors
     * are logged and still passed to the subscriber.
     */
    fun sendMessage(contactID: ContactReference, message: String): Completable {
        if (message.isEmpty()) return Completable.error(IllegalArgumentException("Message cannot be empty"))

        if (!app.isConnected) return Completable.error(NotConnectedException())

        return serviceProvider.service.sendContactMessage(ContactMessage(contactID, message))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError {
                    it.printStackTrace()
                    logUtils.logError(it)
                }
    }

    /**
     * Sends either an SMS intent (ACTION_SENDTO to smsto:) started directly, or an ACTION_SEND
     * shown in a chooser. It returns true when an activity was started. When nothing resolves, it
     * retries without the file, then without the email, then without the phone. Only when nothing
     * is left to drop does it toast an error and return false. For example, with a file, an email
     * and a phone set and no handler, up to three nested calls run before the toast.
     */
    fun shareBySms(
            context: SNBaseActivity,
            profile: ContactInfo,
            sharingContent: SharingContent,
            shareType: ShareType?,
            toEmail: String,
            toPhone: String,
            file: File?,
            isSms: Boolean): Boolean {

        val defaultContent by lazy { SharingContent.createDefault(app, profile) }

        val intent = Intent(if (isSms) Intent.ACTION_SENDTO else Intent.ACTION_SEND)

        if (isSms) {
            intent.data = "smsto:$toPhone".toUri()
        }

        // With no file, SMS intents get no MIME type, while other intents become text/plain.
        if (file != null) {
            val uri = FileProvider.getUriForFile(
                    context.baseContext,
                    "com.ralmetia.loans.client.sn_file_provider.s__54020",
                    file)

            //We need to allow the other app permission
            intent.putExtra(Intent.EXTRA_STREAM, uri)

            // Limits the SMS intent to the default SMS app, so the resolution check below succeeds
            // only if that app accepts it.
            if (isSms) {
                intent.`package` = Telephony.Sms.getDefaultSmsPackage(context)
            }

            // Grant read access on the file to every app that can handle the SMS intent
            if (isSms) {
                // The package is already set here, so only the default SMS app's activities are
                // queried and granted.
                val resInfoList = context.packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
                for (resolveInfo in resInfoList) {
                    val packageName = resolveInfo.activityInfo.packageName
                    context.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
                }
            } else {
                // File shares that are not SMS are typed as PNG and pass read access through the
                // intent flag instead of per-package grants.
                intent.type="image/png"

                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
        } else if (!isSms) {
            intent.type = "text/plain"
        }

        // The same text goes into EXTRA_TEXT and, when a phone is given, into sms_body.
        val message = sharingContent.getSms(shareType).ifBlank { defaultContent.getSms(shareType) }
        intent.putExtra(Intent.EXTRA_TEXT, message)

        // These phone extras are added to both SMS and non-SMS intents whenever a phone is given.
        if (!toPhone.isBlank()) {
            intent.putExtra("sms_to", toPhone)
            intent.putExtra("address", toPhone)
            intent.putExtra("sms_body", message)
        }

        // Email recipient and subject are set only on the ACTION_SEND path.
        if (!toEmail.isBlank() && !isSms) {
            val subject = sharingContent.getSubject(shareType).ifBlank { defaultContent.getSubject(shareType) }

            intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(toEmail))
            intent.putExtra(Intent.EXTRA_SUBJECT, subject)
        }

        // Set when nothing resolves or the start throws ActivityNotFoundException; it drives the
        // retry below and the return value.
        var chooserIntentFallback = false
        try {
            val chooser = if (isSms) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent
            } else {
                // The chooser gets an empty title.
                Intent.createChooser(intent, "")
            }

            // Resolution is checked on the inner intent rather than the chooser, so the chooser is
            // shown only when some app can take the share.
            if (intent.resolveActivity(context.packageManager) != null) {
                context.startActivity(chooser)
                // Records the destination and the matching recipient when present; for example, an
                // SMS to a phone records destination "sms" with that phone as value.
                val data = mutableMapOf("destination" to if (isSms) "sms" else "email")
                if (isSms && !toPhone.isBlank()) {
                    data["value"] = toPhone
                } else if (!isSms && !toEmail.isBlank()) {
                    data["value"] = toEmail
                }

                logUtils.recordStatWithMessage("shared_app", data)

                logUtils.logEventWithParams("SHARE_sent_from_phone", Bundle().apply { putBoolean("with_screenshot", file != null) })
            } else {
                chooserIntentFallback = true
            }
        } catch (e: ActivityNotFoundException) {
            chooserIntentFallback = true
        }

        // Retry with fewer extras until some app can handle the intent
        if (chooserIntentFallback) {
            if (file != null) {
                return shareBySms(context, profile, sharingContent, shareType, toEmail, toPhone, null, isSms)
            } else if (!toEmail.isBlank()) {
                return shareBySms(context, profile, sharingContent, shareType, "", toPhone, null, isSms)
            } else if (!toPhone.isBlank()) {
                return shareBySms(context, profile, sharingContent, shareType, "", "", null, isSms)
            } else {
                UiUtils.toastLongText(
                        context.baseContext,
                        app.getString(if (isSms) R.string.contact_share_by_text_error else R.string.contact_share_by_email_error))
            }
        }
        // Nested calls return early, so this line runs only after a successful start or after the
        // final toast.
        return !chooserIntentFallback
    }

    /**
     * Assembles an HTML body, fills the placeholders from the profile, strips the HTML, and sends
     * the result through a mailto: chooser. Analytics are recorded whether or not the activity
     * starts.
     */
    fun shareByEmail(context: Context, profile: ContactInfo, sharingContent: SharingContent, shareType: ShareType?) {
        val defaultContent by lazy { SharingContent.createDefault(app, profile) }

        val installURL = profile.shortUrl
        val emailSubject = sharingContent.getSubject(shareType).ifBlank { defaultContent.getSubject(shareType) }
        val emailMessageBuilder = StringBuilder()

        // A blank server body is replaced by the default body as is. A non-blank body gets the
        // disclaimer appended and is wrapped in html/body tags unless it already contains <body>.
        with(sharingContent.getBody(shareType)) {
            if (isBlank()) {
                emailMessageBuilder.append(defaultContent.getBody(shareType))
            } else {
                val bodyExists = this.contains("<body>")
                if (!bodyExists) {
                    emailMessageBuilder.append("<html><body>")
                }

                emailMessageBuilder.append(this)
                emailMessageBuilder.append("<br/><br/>")
                emailMessageBuilder.append(sharingContent.emailSharingDisclaimer)
                emailMessageBuilder.append("")

                if(!bodyExists) {
                    emailMessageBuilder.append("</body></html>")
                }
            }
        }

        // Placeholders are matched as regular expressions
        val emailMsg = emailMessageBuilder.toString()
                .replace(Regex(".INSTALL_LINK."), "<a href='$installURL'>$installURL</a>")
                .replace(Regex(".SERVICER_NAME."), profile.getFullName())
                .replace(Regex(".SERVICER_NMLS_ID."), profile.license)
                .replace(Regex(".SERVICER_PHONE."), profile.getFormattedPhone())
                .replace(Regex(".SERVICER_EMAIL."), profile.email)

        // The mailto: uri has no address, so the user picks the recipient in the mail app.
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
        intent.putExtra(Intent.EXTRA_SUBJECT, emailSubject)
        intent.putExtra(Intent.EXTRA_TEXT, StringUtils.stripHtml(emailMsg))

        try {
            context.startActivity(Intent.createChooser(intent, app.getString(R.string.contact_share_by_email_intent_chooser_title)))
        } catch (ex: Exception) {
            UiUtils.toastLongText(
                    app,
                    app.getString(R.string.contact_share_by_email_error))
        }

        logUtils.recordStatWithMessage("shared_app", mapOf("destination" to "email"))
        logUtils.logEventWithParams("share_app_by_email", Bundle().apply { putBoolean("with_screenshot", false) })
    }

    /**
     * Shares the SMS text as plain text through a chooser. If no app resolves, nothing is started
     * and no toast is shown. Analytics are recorded in every case.
     */
    fun shareByText(context: Context, profile: ContactInfo, sharingContent: SharingContent, shareType: ShareType?) {
        val defaultContent by lazy { SharingContent.createDefault(app, profile) }

        val message = sharingContent.getSms(shareType).ifBlank { defaultContent.getSms(shareType) }

        val intent = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, message)
        }

        try {
            val chooser = Intent.createChooser(intent, "")
            if (intent.resolveActivity(context.packageManager) != null) {
                context.startActivity(chooser)
            }
        } catch (e: ActivityNotFoundException) {
            UiUtils.toastLongText(
                    app,
                    app.getString(
                            R.string.contact_share_by_text_error)
            )
        }

        logUtils.recordStatWithMessage("shared_app", mapOf("destination" to "sms"))
        logUtils.logEventWithParams("share_app_by_text", Bundle().apply { putBoolean("with_screenshot", false) })
    }
}
