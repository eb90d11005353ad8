package com.ralmetia.jobs

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralmetia.AppHost
import com.ralmetia.loans.client.app.R
import com.ralmetia.scanner.controllers.ScannerMain
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import stubs.server.StubData

/**
 * Scanner, documents, disclosures and custom forms (jobs G1 to G10, H1 to H4) from the program's
 * start: signed in through the app's own stream, each screen opened as the app opens it.
 */
@RunWith(RobolectricTestRunner::class)
class DocsJobsTest {
    private val host = AppHost()

    @After
    fun stop() = host.stop()

    private fun <T : Activity> open(cls: Class<T>, intent: Intent = Intent(host.app, cls)): T =
        Robolectric.buildActivity(cls, intent).setup().get().also { host.idle() }

    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    private fun dialog(): Dialog = ShadowDialog.getLatestDialog()

    private fun rows(d: Dialog): RecyclerView {
        fun find(v: View): RecyclerView? = v as? RecyclerView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        return find(d.window!!.decorView)!!
    }

    /** G1: the scanner hub's picture row asks for the borrower's folder, then the scan type. */
    @Test
    fun g1TakePictureOffersTheBorrowersFoldersThenTheScanType() {
        host.signIn(StubData.BORROWER_EMAIL)
        val hub = open(ScannerMain::class.java)
        hub.findViewById<View>(R.id.take_picture_text).performClick()
        host.waitFor { ShadowDialog.getLatestDialog()?.let { rows(it).childCount > 0 } == true }
        val borrower = host.server.data.userByEmail(StubData.BORROWER_EMAIL)!!
        val folders = host.server.data.folders.filter { it.appUserGuid == borrower.contactGuid }.map { it.name }.sorted()
        assertEquals(folders + "Other", texts(rows(dialog())))
        rows(dialog()).getChildAt(folders.indexOf("Pay Stubs")).performClick()
        host.idle()
        assertTrue(texts(dialog().window!!.decorView).toString(), texts(dialog().window!!.decorView).contains("Best for text documents"))
    }
}
