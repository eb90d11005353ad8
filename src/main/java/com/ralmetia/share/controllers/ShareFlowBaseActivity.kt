package com.ralmetia.share.controllers

import com.ralmetia.util.onClickRx
import android.os.Bundle
import android.view.View
import com.ralmetia.contacts.ContactReference
import com.ralmetia.contacts.PartnerUser
import com.ralmetia.contact.serialization.ContactRepository2
import com.ralmetia.contact.sharing.ContactSharer
import com.ralmetia.contact.sharing.ProfileLoader
import com.ralmetia.core.controllers.SNBaseActivity
import com.ralmetia.util.maybeOf
import com.ralmetia.sharing.SelectedProfile
import com.ralmetia.sharing.ShareRequest
import io.reactivex.Maybe
import javax.inject.Inject

/**
 * Base activity that ensures all the necessary values have been populated before the child actvity
 * can do anything. Child activities must override the onProfileSelected method to continue the
 * sharing
 */
abstract class ShareFlowBaseActivity : SNBaseActivity() {

  /**
   * A missing extra falls back to an empty ShareRequest, so both servicer and partner may be null.
   */
  protected val shareRequest by lazy { intent.getParcelableExtra<ShareRequest>("SHARE_EXTRA") ?: ShareRequest() }

  @Inject
  lateinit var contactsRepository: ContactRepository2

  @Inject
  lateinit var profileProvider: ProfileLoader

  @Inject
  lateinit var contactUtils: ContactSharer

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    // onProfileSelected is only called if a profile is found; an empty Maybe calls neither
    // handler. The disposable is kept so it can be released with the activity.
    loadSelectedProfile(shareRequest)
        .subscribe(this::onProfileSelected, this::handleLoadError)
        .let { addDisposable(it) }
  }

  abstract fun onProfileSelected(selectedProfile: SelectedProfile)

  private fun loadSelectedProfile(request: ShareRequest): Maybe<SelectedProfile> =
      loadProfileSelection(
          servicerID = request.servicer,
          partnerID = request.partner
      )

  private fun loadProfileSelection(
      servicerID: ContactReference?,
      partnerID: ContactReference?
  ): Maybe<SelectedProfile> {
    // A given servicer reference is looked up in the repository; otherwise the current profile is
    // used.
    return (servicerID?.let { contactsRepository.getContact(it, false) } ?: profileProvider.loadCurrentProfile(false))
        .flatMap {servicer ->
          partnerID?.let {
            // If the partner contact is not a PartnerUser, ofType makes the result empty, so no
            // profile is selected at all rather than falling back to servicer only.
            contactsRepository.getContact(it, false)
                .ofType(PartnerUser::class.java)
                .map { partner -> SelectedProfile(servicer, partner) }
          } ?: maybeOf(SelectedProfile(servicer))
        }
  }

  /**
   * Keeps the click binding disposable alongside the activity's other subscriptions.
   */
  fun View.subscribeToClicks(handler: () -> Unit) {
    onClickRx(handler).let { addDisposable(it) }
  }
}
