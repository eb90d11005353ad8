package com.ralmetia

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.coroutines.await
import com.ralmetia.auth.controllers.RalmeTiaMain
import com.ralmetia.chat.models.ChatMessage
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.StubData
import unnamed.CreateBorrowerTaskMutation
import unnamed.GetMoreChannelMessagesQuery
import unnamed.LoanDocFoldersForLoanQuery

/**
 * Sign-in, the loan list, document folders and chat through the clients that
 * the program builds (ServiceClients' Retrofit service and Apollo client, as the launcher gets them
 * injected) against the stand-in server.
 */
@RunWith(RobolectricTestRunner::class)
class BackendJobsTest {
    /**
     * JUnit builds a new instance for each test method, so every test gets its own host and
     * server.
     */
    private val host = AppHost()

    /**
     * Runs after every test, whether it passed or failed.
     */
    @After
    fun stop() = host.stop()

    /**
     * Callers pass a password only when testing a refusal; otherwise StubData.PASSWORD is used.
     */
    private fun signIn(email: String, password: String = StubData.PASSWORD): RalmeTiaMain {
        val main = host.signIn(email, password)
        return main
    }

    @Test
    fun aWrongPasswordIsRefusedAndLeavesTheUserSignedOut() {
        val main = signIn(StubData.LO_EMAIL, "wrong")
        // A refused sign-in shows up as the error on the session subject's current value, not as a
        // thrown exception.
        assertEquals("Invalid email or password.", main.sessionUtils.getSessionSubject().value!!.error)
        assertFalse(main.sessionUtils.isLoggedIn())
    }

    @Test
    fun aSignedInOfficerListsLoans() {
        val main = signIn(StubData.LO_EMAIL)
        assertTrue(main.sessionUtils.isLoggedIn())
        // blockingGet waits for the Rx call to finish, so the loans are in hand before the
        // comparison.
        val loans = main.snServiceProvider.service.getLoans().blockingGet()
        val lo = host.data { userByEmail(StubData.LO_EMAIL)!! }
        // Both guid lists are sorted, so the check ignores the order the server returns loans in.
        assertEquals(host.data { loansFor(lo).map { it.guid }.sorted() }, loans.loans.map { it.guid }.sorted())
    }

    @Test
    fun aRequestedDocumentFolderReadsBack() = runBlocking {
        val main = signIn(StubData.LO_EMAIL)
        // The officer creates the folder on the borrower's first loan.
        val loanGuid = host.data { loansFor(userByEmail(StubData.BORROWER_EMAIL)!!).first().guid }
        val apollo = main.snServiceProvider.apolloClient
        // Input.absent leaves those arguments out of the mutation, while fromNullable sends the
        // given values.
        val created = apollo.mutate(CreateBorrowerTaskMutation(Input.fromNullable(loanGuid), "Pay stubs", Input.absent(),
            Input.absent(), Input.fromNullable("Please upload"), Input.fromNullable(false), Input.fromNullable(false))).await()
        assertFalse(created.hasErrors())
        val folders = apollo.query(LoanDocFoldersForLoanQuery(Input.fromNullable(loanGuid))).await().data!!.loan!!.loanDocFolders!!
        assertTrue(folders.any { it?.fragments?.loanDocFolderFragment?.name == "Pay stubs" })
    }

    @Test
    fun aSentChatMessageReadsBack() = runBlocking {
        val main = signIn(StubData.BORROWER_EMAIL)
        val channel = host.data { channelsFor(userByEmail(StubData.BORROWER_EMAIL)!!).first() }
        var sent = false
        main.snChatServiceProvider.send(ChatMessage(channelGuid = channel.guid, isFromMe = true, text = "Is my appraisal in?")) { sent = true }
        // send reports completion only through its callback, so the query waits for the flag.
        host.waitFor { sent }
        // Asks for at most 50 messages of the channel.
        val page = main.snServiceProvider.apolloClient.query(GetMoreChannelMessagesQuery(Input.fromNullable(channel.guid), Input.fromNullable(50), "")).await()
        val texts = page.data!!.channel!!.messages!!.fragments.messagesFragment.nodes!!.map { it?.fragments?.chatMessageDetails?.message }
        assertTrue(texts.toString(), "Is my appraisal in?" in texts)
    }
}
