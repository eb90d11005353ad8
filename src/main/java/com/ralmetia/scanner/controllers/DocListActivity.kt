/*
 * Shows the stored scanned documents as a vertical list and lets the user review, resend, add a
 * page to or delete each one. onCreate wires the RecyclerView to the inner DocAdapter and calls
 * refresh, which chooses a document query from permission checks and the current borrower context
 * and passes the result to DocAdapter.update. The adapter starts a scan load for each row as it
 * binds and keeps one subscription per holder in scanLoads, which onDestroy disposes. Thumbnail
 * and delete subscriptions go through addDisposable instead. Most actions start another screen and
 * finish this one; only the resend path waits for a result.
 */
package com.ralmetia.scanner.controllers

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import borrower.context.BorrowerContextRepository
import com.ralmetia.proto.BorrowerContext
import com.ralmetia.core.controllers.SNBaseActivity
import com.ralmetia.core.views.SpacingItemDecoration
import com.ralmetia.di.database.ScreenInjector
import com.ralmetia.loans.client.app.R
import com.ralmetia.scan.DocData
import com.ralmetia.scan.ScanPage
import com.ralmetia.scanner.utils.ScannerUtils
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import javax.inject.Inject
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class DocListActivity : SNBaseActivity() {
    private val docAdapter = DocAdapter()

    private fun logException(e: Throwable) {
        e.printStackTrace()
        logUtils.logError(e)
    }

    /**
     * Needs both permission checks to pass before it reads the first value of the borrower context
     * flow in a lifecycle-scoped coroutine. A LOAN context loads docs by guid, a LOAN_APP context
     * loads other docs by guid, and any other type falls through to all docs. Without permission
     * it loads all docs straight away. Each return@launch keeps the fallback query at the end from
     * running as well.
     */
    private fun refresh() {
        if (userPermissions.checkPermission("loan_context") &&
            userPermissions.hasPermission()) {
            lifecycleScope.launch {
                val borrowerContext =
                    BorrowerContextRepository.getInstance(application)
                        .borrowerContextFlow
                        .first()

                when (borrowerContext.type) {
                    BorrowerContext.BorrowerContextType.LOAN -> {
                        addDisposable(scannerUtils.getDocsByGuid(borrowerContext.guid)
                            .subscribe(
                                { docAdapter.update(it) },
                                { error -> logException(error) }
                            ))
                        return@launch
                    }
                    BorrowerContext.BorrowerContextType.LOAN_APP -> {
                        addDisposable(scannerUtils.getOtherDocsByGuid(borrowerContext.guid)
                            .subscribe(
                                { docAdapter.update(it) },
                                { error -> logException(error) }
                            ))
                        return@launch
                    }
                    else -> {
                        /* handle below */
                    }
                }

                // Reached only for context types other than LOAN and LOAN_APP.
                addDisposable(scannerUtils.getAllDocs()
                    .subscribe(
                        { docAdapter.update(it) },
                        { logException(it) }
                    ))
            }
        } else {
            addDisposable(scannerUtils.getAllDocs()
                .subscribe(
                    { docAdapter.update(it) },
                    { logException(it) }
                ))
        }
    }

    /**
     * Puts the count into the title format string, so three docs give the doc_list_title text with
     * 3 filled in. It runs after each update and after each successful delete.
     */
    private fun showDocCount(docCount: Int) {
        val title: TextView = findViewById(R.id.screenTitle)
        title.text = getString(R.string.doc_list_title, docCount)
    }

    override fun inject(appComponent: ScreenInjector) {
        appComponent.injectDocListActivity(this)
    }

    /**
     * Request code 1 is the one onSend uses when it starts DocSendActivity. A RESULT_OK from that
     * screen closes this list, and any other result goes to the base class.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 1 && resultCode == Activity.RESULT_OK)
            finish()
        else
            super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Cancels pending per-row scan loads, which the adapter tracks itself rather than through
     * addDisposable.
     */
    override fun onDestroy() {
        docAdapter.disposeScanLoads()
        super.onDestroy()
    }

    @Inject
    lateinit var scannerUtils: ScannerUtils

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        overridePendingTransition(R.anim.fadein, R.anim.fadeout)

        setContentView(R.layout.doc_list)

        val title: TextView = findViewById(R.id.screenTitle)
        // Holds the title without a count until the first update replaces it through showDocCount.
        title.setText(R.string.doc_list_title_no_size)

        val list: RecyclerView = findViewById(R.id.doc_container)
        list.setHasFixedSize(true)

        val layoutManager = LinearLayoutManager(this)

        //default orientation is vertical
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        list.addItemDecoration(SpacingItemDecoration(20))
        list.layoutManager = layoutManager
        list.adapter = docAdapter

        // Runs after the adapter is attached, so the notifyDataSetChanged call in update reaches
        // the list.
        refresh()
    }

    /**
     * Keeps the current docs in display order and maps each bound holder to its pending scan load.
     */
    inner class DocAdapter : RecyclerView.Adapter<DocumentViewHolder>() {
        private val docs = ArrayList<DocData>()
        private val scanLoads = HashMap<DocumentViewHolder, Disposable>()

        fun disposeScanLoads() {
            scanLoads.values.forEach { it.dispose() }
            scanLoads.clear()
        }

        /**
         * Reads the holder's current adapterPosition, so the doc it returns reflects removals made
         * since the holder was bound.
         */
        private fun findDoc(holder: DocumentViewHolder): DocData {
            return docs[holder.adapterPosition]
        }

        /**
         * The range notification makes the rows after the removed one rebind at their new
         * positions. For example, removing index 1 from five docs gives notifyItemRemoved(1) and
         * then notifyItemRangeChanged(1, 4).
         */
        private fun removeAt(position: Int) {
            synchronized(this) {
                docs.removeAt(position)
                notifyItemRemoved(position)
                notifyItemRangeChanged(position, docs.size)
            }
        }

        /**
         * The success callback uses the docData captured at bind time together with the loaded
         * scans.
         */
        override fun onBindViewHolder(doc: DocumentViewHolder, position: Int) {
            val docData = docs[position]

            // Each bind cancels the holder's earlier scan load before starting a new one, so a
            // recycled holder only receives the result for its current document.
            scanLoads.remove(doc)?.dispose()
            scanLoads[doc] = scannerUtils.loadScansForDoc(docData.rowId)
                .subscribe(
                    { doc.bindDocument(docData, it) },
                    { logException(it) })
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DocumentViewHolder {
            val view = LayoutInflater.from(this@DocListActivity)
                .inflate(R.layout.doc_data_layout, parent, false)

            return DocumentViewHolder(view, clickListener, bitmapLoader)
        }

        /**
         * Replaces the whole list and triggers a full redraw. The title count comes from
         * newDocs.size, so an empty result shows 0.
         */
        fun update(newDocs: List<DocData>) {
            docs.clear()
            docs.addAll(newDocs)
            notifyDataSetChanged()
            showDocCount(newDocs.size)
        }

        override fun getItemCount(): Int {
            return docs.size
        }

        /**
         * Stable ids come from rowId in getItemId, so under RecyclerView's contract each rowId has
         * to be distinct within the list.
         */
        init {
            setHasStableIds(true)
        }

        override fun getItemId(position: Int): Long {
            return docs[position].rowId
        }

        private val clickListener =
            object : DocumentViewHolder.DocumentActionListener {
                // A doc that is neither sent nor in error opens DocReviewActivity, and this screen
                // finishes. Any other doc logs a resend and opens DocSendActivity with request
                // code 1, so onActivityResult can close this list on success. The last page is
                // written to the intent only if the holder has one.
                override fun onSend(v: DocumentViewHolder) {
                    val doc = findDoc(v)
                    val page = v.getLastPage()
                    if (!doc.isSent && !doc.hasError) {
                        val intent = Intent(this@DocListActivity, DocReviewActivity::class.java)
                        page?.writeToIntent(intent)
                        doc.writeToIntent(intent)
                        startActivity(intent)
                        finish()
                    } else {
                        logUtils.logEvent("SCAN_doc_resend")

                        val intent = Intent(this@DocListActivity, DocSendActivity::class.java)
                        page?.writeToIntent(intent)
                        doc.writeToIntent(intent)
                        startActivityForResult(intent, 1)
                    }
                }

                // Passes a copy of the holder's last page, if there is one, and the doc to the
                // scanner start activity, then finishes this screen.
                override fun onAddPage(v: DocumentViewHolder) {
                    logUtils.logEvent("SCAN_add_page")

                    val doc = findDoc(v)
                    val lastPage = v.getLastPage()

                    val scanIntent = Intent(
                        this@DocListActivity,
                        ScannerBaseActivity.getStartActivityClass()
                    )
                    lastPage?.copy()?.writeToIntent(scanIntent)
                    doc.writeToIntent(scanIntent)
                    startActivity(scanIntent)
                    finish()
                }

                // Deletes the holder's doc. Once the delete succeeds, the position is looked up
                // again with indexOf instead of reusing the holder's position, because the list
                // may have changed while the delete ran. If the doc is no longer there (-1), no
                // row is removed, but the count is still refreshed.
                override fun onEdit(holder: DocumentViewHolder) {
                    logUtils.logEvent("SCAN_doc_delete")

                    val deleted = findDoc(holder)
                    addDisposable(scannerUtils.deleteDoc(deleted)
                        .subscribe(
                            {
                                val pos = docs.indexOf(deleted)
                                if (pos >= 0) removeAt(pos)
                                showDocCount(docs.size)
                            },
                            { logException(it) }
                        ))
                }
            }

        /**
         * Shared by every holder. It delivers each preview bitmap to the holder's consumer and
         * only logs errors, so a failed preview leaves that thumbnail unset.
         */
        private var bitmapLoader = object :
            DocumentViewHolder.ThumbnailProvider {
            override fun loadThumbnail(scanData: ScanPage, subscriber: Consumer<Bitmap>) {
                // The subscription is added to the activity's disposables, so it is
                // cancelled when the activity is destroyed.
                addDisposable(scannerUtils.getScanPreview(scanData)
                    .subscribe(
                        subscriber,
                        { logException(it) }
                    ))
            }

        }
    }
}
