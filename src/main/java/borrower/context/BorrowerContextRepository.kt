/*
 * Keeps one borrower context in a proto DataStore file and exposes it as a flow. Reads go through
 * borrowerContextFlow, which falls back to the default instance on IO errors. Writes either copy
 * fields from a caller's object or clear them all. getInstance ensures every caller shares one
 * repository and therefore one store for the file.
 */
package borrower.context

import android.app.Application
import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.createDataStore
import com.ralmetia.proto.BorrowerContext
import java.io.IOException
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch

class BorrowerContextRepository private constructor(context: Context) {

    /**
     * Bytes pass through BorrowerContextSerializer, so unparseable file content reaches readers as
     * a CorruptionException, not an IOException.
     */
    private val borrowerContextPrefsDataStore: DataStore<BorrowerContext> =
        context.createDataStore(
            fileName = "borrower_context_prefs.pb",
            serializer = BorrowerContextSerializer
        )

    /**
     * Collectors receive the stored value and each later update. On an IOException the default
     * instance is emitted once and the flow then completes. Any other exception reaches the
     * collector.
     */
    val borrowerContextFlow: Flow<BorrowerContext> = borrowerContextPrefsDataStore.data
        .catch {exception ->
            when (exception) {
                is IOException -> {
                    emit(BorrowerContext.getDefaultInstance())
                }
                else -> throw exception
            }
        }

    /**
     * Stores the picked context: its kind, id and side-menu text, which the launcher, side menu and scanner read, and its
     * GUIDs.
     */
    suspend fun updateBorrowerContext(newBorrowerContext: BorrowerContext) {
        // Each of the ten listed fields is overwritten from the argument, so the stored context
        // mirrors it for those fields, while fields not listed keep their stored values.
        borrowerContextPrefsDataStore.updateData {  borrowerContext ->
            borrowerContext.toBuilder()
                .setType(newBorrowerContext.type)
                .setGuid(newBorrowerContext.guid)
                .setSideMenuTitle(newBorrowerContext.sideMenuTitle)
                .setSideMenuSubtitle(newBorrowerContext.sideMenuSubtitle)
                .setShowSwitchLoan(newBorrowerContext.showSwitchLoan)
                .setUserLoanAppGuid(newBorrowerContext.userLoanAppGuid)
                .setLoanOfficerGuid(newBorrowerContext.loanOfficerGuid)
                .setCompanyGuid(newBorrowerContext.companyGuid)
                .setAppUserGuid(newBorrowerContext.appUserGuid)
                .setLoanGuid(newBorrowerContext.loanGuid)
                .build()
        }
    }

    /**
     * Launches in GlobalScope and returns at once, so a read straight after this call may still
     * see the old context. clear() resets every field to its proto default.
     */
    fun clearBorrowerContext(){
        GlobalScope.launch {
            borrowerContextPrefsDataStore.updateData { borrowerContext ->
                borrowerContext.toBuilder()
                    .clear()
                    .build()
            }
        }

    }

    companion object {
        /**
         * Volatile makes a write from one thread visible to the unlocked first null check in other
         * threads.
         */
        @Volatile
        private var INSTANCE: BorrowerContextRepository? = null

        fun getInstance(app: Application): BorrowerContextRepository {
            return INSTANCE ?: synchronized(this) {
                // The instance is built inside the lock after a second null check, so concurrent
                // first calls share one.
                INSTANCE ?: BorrowerContextRepository(app.baseContext).also {
                    INSTANCE = it
                }
            }
        }
    }

}
