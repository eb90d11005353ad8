/*
 * Chat input bar that inflates the message_entry layout and wires its send, attach, disclaimer and
 * thumbnail controls. The host context must be a ChatActivity: construction casts it, observes its
 * view model's imported URI to show a thumbnail, and the attach and cancel buttons call back into
 * it. Outgoing text goes to the subject passed to setMessageTextSubject, and typing pings the
 * indicators subject. Both subjects stay null until their setters run, and events sent before then
 * are dropped. The disclaimer dialog reads disclaimerText at tap time, so setDisclaimerText may be
 * called after construction.
 */
package com.ralmetia.chat.views

import android.app.AlertDialog
import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat

import com.ralmetia.GlobalApplication
import com.ralmetia.ViewIds
import com.ralmetia.chat.controllers.ChatActivity
import com.ralmetia.chat.controllers.ImagePreviewFragment
import com.ralmetia.loans.client.app.R
import com.ralmetia.loans.client.util.MenuDrawableHelper
import com.ralmetia.loans.client.util.PicassoImageLoader
import com.ralmetia.util.ViewUtils

import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

import javax.inject.Inject

class MessageEntryView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Filled by the appComponent injection at the top of init, and showThumbnail relies on it. The
     * injection must therefore stay before the LiveData observer is registered, which may deliver
     * a URI at once.
     */
    @Inject lateinit var picassoUtils: PicassoImageLoader

    /**
     * Null until setMessageTextSubject is called; sends made earlier are silently dropped by the
     * safe call.
     */
    private var messageTextSubject: Subject<String>? = null
    /**
     * Receives true after any edit that leaves text in the field; null means nobody is listening.
     */
    private var indicatorsSubject: PublishSubject<Boolean>? = null

    /**
     * Shown in the disclaimer dialog; empty until setDisclaimerText supplies it.
     */
    private var disclaimerText: String = ""

    init {
        GlobalApplication
                .appComponent
                .inject(this)

        // Inflates into this FrameLayout, so every findViewById below searches the inflated
        // message_entry children.
        View.inflate(context, R.layout.message_entry, this)

        // The dialog reads disclaimerText when tapped, not at setup, so later setDisclaimerText
        // calls still take effect.
        findViewById<TextView>(ViewIds.disclaimer_text).setOnClickListener {
            AlertDialog.Builder(context)
                    .setTitle(context.getString(R.string.disclaimer))
                    .setMessage(this.disclaimerText)
                    .setCancelable(true)
                    .setPositiveButton(
                            context.getString(R.string.basic_ok),
                            DismissListener)
                    .show()
        }

        //set up send button
        val sendButton = findViewById<ImageView>(ViewIds.send_button)
        sendButton.setImageDrawable(
                createSendIcon())
        sendButton.setOnClickListener { sendMessage() }

        //set up the edit text
        val editText = findViewById<EditText>(ViewIds.message_edit_text)
        editText.addTextChangedListener(
                object : TextWatcher {
                    override fun beforeTextChanged(
                        charSequence: CharSequence?, i: Int, i1: Int, i2: Int
                    ) { /* no-op */
                    }

                    override fun onTextChanged(
                        charSequence: CharSequence?, i: Int, i1: Int, i2: Int
                    ) { /* no-op */
                    }

                    override fun afterTextChanged(editable: Editable?) {
                        // Fires on every edit that leaves text, e.g. typing "h" then "i" emits
                        // true twice; clearing the field emits nothing, so listeners never receive
                        // false from here.
                        if (editable != null && editable.isNotEmpty()) {
                            indicatorsSubject?.onNext(true)
                        }
                    }
                })
        // Handles both the IME send action and a hardware Enter key-down; Enter key-up and other
        // actions return false so default handling still runs.
        editText.setOnEditorActionListener(
                TextView.OnEditorActionListener { v: TextView, actionId: Int, event: KeyEvent? ->
                    if (actionId == EditorInfo.IME_ACTION_SEND || (event != null
                                    && event.keyCode == KeyEvent.KEYCODE_ENTER
                                    && event.action
                                    == KeyEvent.ACTION_DOWN)) {
                        sendMessage()
                        return@OnEditorActionListener true
                    }
                    false
                })

        //set up the attach button
        findViewById<ImageView>(ViewIds.attach_button)
                .setOnClickListener(
                        ChatActivityClickListener(
                                context as ChatActivity))

        //show the thumbnail whenever an image uri is posted
        val chatViewModel =
                context.chatViewModel

        // The ChatActivity cast for the attach button smart-casts context, so its chatViewModel is
        // reachable here; a host of any other type fails at that cast during construction.
        val liveData = chatViewModel.getImportedUri()
        // Observed with the activity as lifecycle owner, so thumbnails update only while it is
        // active; null URIs are ignored by showThumbnail.
        liveData.observe(
                context,
                CallbackObserver<Uri?> { showThumbnail(it) })

        //make sure the thumbnail is hidden
        ViewUtils.hide(findViewById<CardView>(ViewIds.thumbnail_card))
    }

    /**
     * Loads the arrow icon and converts it through MenuDrawableHelper to a bitmap drawable sized
     * to chat_button_size pixels.
     */
    private fun createSendIcon(): Drawable? {
        val drawable =
                ContextCompat.getDrawable(
                        context, R.drawable.sn_icon_arrow_up_circle)
        val size = resources.getDimensionPixelSize(R.dimen.chat_button_size)
        return MenuDrawableHelper.toBitmapDrawable(drawable, resources, size)
    }

    /**
     * Non-empty text is emitted as typed. With empty text, the empty string is still emitted when
     * the view model's import result holds a value, so an image can be sent without a caption;
     * otherwise nothing happens. The field is not cleared here, so callers use clearText or reset
     * afterwards.
     */
    private fun sendMessage() {
        val editText = findViewById<EditText>(ViewIds.message_edit_text)
        val text = editText.text.toString()

        if (!text.isEmpty()) {
            messageTextSubject?.onNext(text)

        } else {
            val attachedImageData = (context as ChatActivity).chatViewModel.getImportResult()

            //if we have an attachedImageData
            if (attachedImageData.value != null) {
                //send the image
                messageTextSubject?.onNext(text)
            }
        }
    }

    /**
     * Setting empty text runs afterTextChanged, which emits nothing because the text is empty.
     */
    fun clearText() {
        findViewById<EditText>(ViewIds.message_edit_text).setText("")
    }

    // back to an empty entry: no text and no attached thumbnail
    fun reset() {
        clearText()
        hideThumbnail()
    }

    /**
     * Restores the normal top padding and keeps the other three paddings. The view model's import
     * state is left untouched; the cancel button resets it separately.
     */
    fun hideThumbnail() {
        //hide the thumbnail
        ViewUtils.hide(findViewById<CardView>(ViewIds.thumbnail_card))

        //adjust the edit text's padding
        val editText = findViewById<EditText>(ViewIds.message_edit_text)

        val resources = editText.context.resources

        val dimension =
                resources.getDimensionPixelSize(R.dimen.message_entry_padding_normal)
        editText.setPadding(
                editText.paddingLeft,
                dimension,
                editText.paddingRight,
                editText.paddingBottom)
    }

    /**
     * Null URIs return early, leaving any current thumbnail as it was. Otherwise the card is
     * shown, the top padding switches to the thumbnail value, focus moves to the edit text, and
     * the image loads through picassoUtils.
     */
    fun showThumbnail(imageUri: Uri?) {
        if (imageUri == null) {
            return
        }

        //show the thumbnail
        ViewUtils.show(findViewById<CardView>(ViewIds.thumbnail_card))

        //adjust the edit text's padding
        val editText = findViewById<EditText>(ViewIds.message_edit_text)

        val resources = editText.context.resources

        val dimension =
                resources.getDimensionPixelSize(R.dimen.message_entry_padding_thumbnail)
        editText.setPadding(
                editText.paddingLeft,
                dimension,
                editText.paddingRight,
                editText.paddingBottom)

        editText.requestFocus()

        //load the thumbnail
        picassoUtils
                .loadUri(imageUri)
                .into(findViewById<ImageView>(ViewIds.thumbnail_image))

        //add a callback to display the image full screen when it is tapped
        findViewById<ImageView>(ViewIds.thumbnail_image)
                .setOnClickListener { v: View ->
                    val context = this.context as ChatActivity
                    // The tap listener is replaced on each call, so the preview always opens the
                    // most recently shown URI.
                    val chatImagePreviewFragment =
                            ImagePreviewFragment.newWithUri(context, imageUri)

                    context.navigateTo(
                            chatImagePreviewFragment,
                            addToBackStack = false)
                }

        //add a cancel button to remove the thumbnail
        findViewById<ImageView>(ViewIds.cancel_button)
                .setOnClickListener { v: View? ->
                    val chatViewModel =
                            (context as ChatActivity).chatViewModel

                    //clear the image state
                    chatViewModel.resetImportState()

                    //hide the thumbnail
                    hideThumbnail()
                }
    }

    /**
     * Only stores the string for the disclaimer dialog; no view is updated here.
     */
    fun setDisclaimerText(disclaimer: String) {
        disclaimerText = disclaimer
    }

    /**
     * Replaces any earlier subject; the text watcher emits to whichever subject is set at the time
     * of each edit.
     */
    fun setIndicatorsSubject(subject: PublishSubject<Boolean>) {
        indicatorsSubject = subject
    }

    /**
     * Replaces any earlier subject; sendMessage emits to whichever subject is set when send is
     * pressed.
     */
    fun setMessageTextSubject(subject: Subject<String>) {
        messageTextSubject = subject
    }
}
