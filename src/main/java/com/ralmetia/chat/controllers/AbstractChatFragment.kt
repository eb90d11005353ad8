package com.ralmetia.chat.controllers

import android.content.Context
import com.ralmetia.ViewIds
import com.ralmetia.chat.views.MessageEntryView
import com.ralmetia.core.controllers.SNBaseFragment

/**
 * Base class for fragments that are used in conjunction with ChatActivity.
 */

abstract class AbstractChatFragment : SNBaseFragment() {
    /**
     * Dynamically cast our host activity to a ChatActivity.
     */

    val chatActivity: ChatActivity?
        get() = requireActivity() as? ChatActivity

    /**
     * To be overridden in the derived class.
     */

    open fun setContentAlpha(alpha: Float) {
        // Only the message entry view owned by the activity is faded here; subclasses add their
        // own views on top by calling this first.
        chatActivity?.findViewById<MessageEntryView>(ViewIds.message_entry_view)?.alpha = alpha
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Failing fast here keeps chatActivity from ever resolving to null while this fragment is
        // attached.
        if (context !is ChatActivity)
        {
            throw IllegalStateException("AbstractChatFragment can only be attached to an instance of ChatActivity")
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
