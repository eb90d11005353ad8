/*
 * Exposes stored messages to the UI as a live, paged list. Injection runs in init before the list
 * is built, because createPagedList reads both injected fields. The boundary callback then asks
 * the repository for more data whenever the paged list runs out of rows.
 */
package com.ralmetia.messages.controllers

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.paging.DataSource
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import com.ralmetia.GlobalApplication
import com.ralmetia.messages.data.MessagesDao
import com.ralmetia.device.Message
import com.ralmetia.messages.repository.MessagesRepository
import javax.inject.Inject

class MessagesViewModel(app: Application) : AndroidViewModel(app) {

    @Inject
    lateinit var messagesDAO: MessagesDao
    @Inject
    lateinit var messageUtils: MessagesRepository
    val messages: LiveData<PagedList<Message>>
    var page = 0
    var newMessageCount = 0


    init {
        GlobalApplication.appComponent.inject(this)
        // Assigned once, so the callback and paging config stay fixed for the life of the view
        // model.
        messages = createPagedList()
    }

    private fun createPagedList(): LiveData<PagedList<Message>> {
        val cb = MessagesBoundaryCallback(messageUtils)
        val config = PagedList.Config.Builder().apply {
            // Pages hold 50 rows, and the next page is fetched once the view comes within 15 items
            // of the loaded end. With placeholders off, the list's size equals the number of rows
            // loaded.
            setPageSize(50)
            setPrefetchDistance(15)
            setEnablePlaceholders(false)
        }.build()
        val fac: DataSource.Factory<Int, Message> = messagesDAO.pagingSourceFactory()
        return LivePagedListBuilder(fac, config).setBoundaryCallback(cb).build()
    }
}
