/*
 * Fills one contact row with an expert's name, email and profile image, and routes taps to a
 * callback. A local drawable is picked first: a letter tile built from the name, or a silhouette
 * when the name is empty. That drawable is shown as is, or serves as the placeholder while the
 * photo URL loads.
 */
package com.ralmetia.auth.controllers

import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralmetia.ViewIds
import com.ralmetia.auth.models.Expert
import com.ralmetia.contact.sharing.LetterTileProvider
import com.ralmetia.loans.client.app.R
import com.ralmetia.loans.client.util.MenuDrawableHelper
import com.ralmetia.loans.client.util.PicassoImageLoader

class ExpertViewHolder(private val mainView: View,
                       private val tileProvider: LetterTileProvider,
                       private val tileSize: Int,
                       private val picassoUtils: PicassoImageLoader) : RecyclerView.ViewHolder(mainView) {

    fun bind(expert: Expert, clicker: (Expert) -> Unit) {
        // Clearing the old listener first means a recycled row cannot report its previous expert
        // while it is being rebound. The new listener is attached only at the end.
        mainView.setOnClickListener(null)
        val nameView = mainView.findViewById<TextView>(ViewIds.nameView)
        nameView.text = expert.name
        val emailView = mainView.findViewById<TextView>(ViewIds.emailView)
        emailView.text = expert.email

        val profileDrawable = if (expert.name.isNotEmpty()) {
            // The name is passed twice, and the tile is a square of tileSize pixels on each side.
            BitmapDrawable(mainView.context.resources,
                           tileProvider.createTileBitmap(expert.name,
                                                         expert.name,
                                                         tileSize,
                                                         tileSize))
        } else {
            MenuDrawableHelper.getDrawable(mainView.context,
                                           R.drawable.profile_silhouette)
        }
        // Without a photo, or with only the default silhouette, the local drawable is shown
        if (expert.photoUrl.isEmpty() || expert.photoUrl.endsWith("images/profile_sihlouette.png")) {
            mainView.findViewById<ImageView>(ViewIds.profileImageView).setImageDrawable(profileDrawable)
        } else {
            // The local drawable stands in as the placeholder until the remote photo is loaded
            // into the image view.
            val request = picassoUtils.loadUrl(expert.photoUrl)
            request.placeholder(profileDrawable)
            request.into(mainView.findViewById<ImageView>(ViewIds.profileImageView))
        }
        // The lambda captures this bind's expert, so a tap reports the expert currently shown in
        // the row.
        mainView.setOnClickListener { clicker.invoke(expert) }
    }
}
