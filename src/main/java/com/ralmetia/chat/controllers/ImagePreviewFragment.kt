/*
 * Shows a full-screen, zoomable image preview inside the chat activity. The image comes from a
 * content Uri or a redirect URL passed in the fragment arguments. The factory methods build that
 * argument bundle and also record whether the contact entry row was visible when the preview
 * opened. onViewCreated reads the bundle, posts work that hides the chat list, actions and entry
 * views, and loads the image. For a redirect it swaps the fragment container for a progress layout
 * until the loader's callback swaps them back.
 */
package com.ralmetia.chat.controllers

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.ortiz.touchview.TouchImageView
import com.ralmetia.chat.views.MessageEntryView
import com.ralmetia.di.database.ScreenInjector
import com.ralmetia.common.util.fadeIn
import com.ralmetia.common.util.fadeOut
import com.ralmetia.common.util.hide
import com.ralmetia.util.postToHandler
import com.ralmetia.loans.client.app.R
import com.ralmetia.loans.client.util.PicassoImageLoader
import javax.inject.Inject
import com.ralmetia.R as CoreR

class ImagePreviewFragment : AbstractChatFragment() {
    /**
     * Read from the arguments in onViewCreated, so it stays false until the view has been created.
     */
    var showChipsOnBack = false
        private set

    @Inject
    lateinit var picasso: PicassoImageLoader

    override fun inject(appComponent: ScreenInjector) {
        appComponent.injectImagePreviewFragment(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The root view is the TouchImageView itself, and onViewCreated casts the view to
        // ImageView on the strength of that.
        val imageView = TouchImageView(requireContext())
        imageView.setBackgroundColor(ContextCompat.getColor(imageView.context, R.color.sn_color_white))

        return imageView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Posted to the handler, so the chat chrome changes on a later pass; nothing happens while
        // chatActivity is null.
        chatActivity?.let { activity ->
            activity.postToHandler {
                activity.findViewById<RecyclerView>(CoreR.id.user_list).fadeOut()
                activity.findViewById<ImageView>(CoreR.id.chat_chevron).setImageResource(R.drawable.sn_icon_chevron_down_small)

                activity.findViewById<LinearLayout>(CoreR.id.chat_actions_layout).hide()
                activity.findViewById<LinearLayout>(CoreR.id.contact_entry_layout).hide()
                activity.findViewById<MessageEntryView>(CoreR.id.message_entry_view).hide()
            }
        }

        // Each factory sets only one of uri and redirect_url, but a bundle carrying both would run
        // both loads into the same view.
        val uri = arguments?.getParcelable<Uri>("uri")
        if (uri != null) {
            picasso.loadUri(uri).into(view as ImageView)
        }

        val redirectUrl = arguments?.getString("redirect_url")
        if (redirectUrl != null) {
            // Hides the container and shows progress before loading starts; the completion
            // callback reverses both fades.
            chatActivity?.let { activity ->
                activity.findViewById<FrameLayout>(CoreR.id.add_fragment_here).fadeOut()
                activity.findViewById<FrameLayout>(CoreR.id.progress_layout).fadeIn()
            }

            picasso.loadInto(this, redirectUrl, view as ImageView) {
                chatActivity?.let { activity ->
                    activity.findViewById<FrameLayout>(CoreR.id.progress_layout)?.fadeOut()
                    activity.findViewById<FrameLayout>(CoreR.id.add_fragment_here).fadeIn()
                }
            }
        }

        // A missing key gives null, and the comparison with true turns that into false.
        showChipsOnBack = arguments?.getBoolean("show_chips_on_back") == true
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object Factory {
        fun newWithUri(activity: ChatActivity, uri: Uri): ImagePreviewFragment {
            val fragment = ImagePreviewFragment()
            val bundle = Bundle()
            bundle.putParcelable("uri", uri)
            // Captured from the activity's current layout at creation time, so later visibility
            // changes are not reflected.
            bundle.putBoolean("show_chips_on_back", activity.findViewById<LinearLayout>(CoreR.id.contact_entry_layout).visibility == View.VISIBLE)
            fragment.arguments = bundle
            return fragment
        }

        fun newWithRedirect(activity: ChatActivity, redirectUrl: String): ImagePreviewFragment {
            val fragment = ImagePreviewFragment()
            val bundle = Bundle()
            bundle.putString("redirect_url", redirectUrl)
            bundle.putBoolean("show_chips_on_back", activity.findViewById<LinearLayout>(CoreR.id.contact_entry_layout).visibility == View.VISIBLE)
            fragment.arguments = bundle
            return fragment
        }
    }
}
