/*
 * Asks the messages repository to load more messages when the paged list has no rows or reaches
 * its last loaded item, passing along the cursor of the last page seen.
 */
package com.ralmetia.messages.controllers

import androidx.paging.PagedList
import com.ralmetia.device.Message
import com.ralmetia.messages.repository.MessagesRepository

class MessagesBoundaryCallback internal constructor(private val messageUtils: MessagesRepository) : PagedList.BoundaryCallback<Message>(){
    private var lastMessageId = ""
    /**
     * With no rows at all, refreshes with override false and the last stored cursor, which starts
     * empty.
     */
    override fun onZeroItemsLoaded() {
        refresh(false)
    }
    private fun refresh(override : Boolean = true, ){
        messageUtils.refresh(override,lastMessageId)
    }
    override fun onItemAtEndLoaded(itemAtEnd: Message) {
        // Nothing more is requested unless the last item reports another page and also carries a
        // cursor.
        if(itemAtEnd.hasNextPage == true){
            itemAtEnd.cursor?.let {
                lastMessageId = it
                refresh()
            }
        }
    }
}
