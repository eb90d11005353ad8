/*
 * Shows one Message as a card with its title, date, sender-prefixed text and an attachment icon,
 * and passes taps to the hosting MessagesActivity. setData must run first, because it inflates the
 * layout into the card and sets message, and openMessage and the read setter both rely on both.
 * The title font shows read state: light when read, heavier when unread.
 */
package com.ralmetia.messages.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import com.ralmetia.ViewIds
import com.ralmetia.device.Message
import com.ralmetia.device.MessageSource
import com.ralmetia.loans.client.AppResources.R
import com.ralmetia.messages.controllers.MessagesActivity
import com.ralmetia.util.DateUtils
import com.ralmetia.util.StringUtils
import com.ralmetia.util.ViewUtils
import com.ralmetia.util.ViewUtils2

class MessageCard : CardView {

    constructor(context: Context) : super(context) {}

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {}

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    ) {
    }

    lateinit var message: Message

    /**
     * Marks the card read before passing the message on. The context must be a MessagesActivity,
     * or the cast throws.
     */
    fun openMessage() {
        read = true

        val activity = context as MessagesActivity?
        activity!!.onMessageClicked(message)
    }

    var read: Boolean = false
        get() = field
        set(isRead) {
            // Only the card's title font changes here, and the Message object's own read flag is
            // left as it is.
            field = isRead

            val title = findViewById<TextView?>(ViewIds.card_title)

            if (isRead) {
                title!!.typeface = ResourcesCompat.getFont(context, R.font.barlow_light)
            } else {
                title!!.typeface = ResourcesCompat.getFont(context, R.font.barlow_semi_bold)
            }
        }


    /**
     * Each call inflates a new message_card layout and attaches it into this card.
     */
    fun setData(cardData: Message) {
        val inflater: LayoutInflater = context
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        layoutParams =
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        val mainLayout = inflater.inflate(R.layout.message_card, this, true)
        val container = mainLayout.findViewById<ConstraintLayout?>(ViewIds.message_card)
        ViewUtils2.applyTheme(container!!)

        message = cardData

        val title = mainLayout.findViewById<TextView>(ViewIds.card_title)
        val textTitle = StringUtils.resolveViewResourceString(cardData.title, this)
        title.text = textTitle

        val date = mainLayout.findViewById<TextView>(ViewIds.card_date)
        val textDate = StringUtils.resolveViewResourceString(
            DateUtils.formatDate(cardData.createdAt), this
        )
        date.text = textDate

        // With a source, the text is the R.string.from text formatted with the source name, then a
        // space, then the body. With no source, only the body shows.
        var text = ""
        val source: MessageSource? = cardData.source

        if (source != null) {
            text += context.getString(R.string.from, source.name) + " "
        }

        text += cardData.message
        val textContent = mainLayout.findViewById<TextView>(ViewIds.card_message)
        textContent.text = text

        val attachment = mainLayout.findViewById<ImageView?>(ViewIds.card_attachment)

        if (cardData.hasDisplayableContent) {
            ViewUtils.show(attachment)
        } else {
            ViewUtils.hide(attachment)
        }

        // The initial font is set straight from the stored isRead, not through the read property,
        // so read stays false until openMessage runs.
        if (cardData.isRead) {
            title.typeface = ResourcesCompat.getFont(context, R.font.barlow_light)
        } else {
            title.typeface = ResourcesCompat.getFont(context, R.font.barlow_bold)
        }
    }
}
