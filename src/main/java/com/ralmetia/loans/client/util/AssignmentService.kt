/*
 * Serves the list of incomplete assignments from an object cache under the key "incomplete",
 * falling back to the network, and fetches a redirect for a single assignment. getAssignments
 * writes each successful network response back into that cache, so after clearAssignments the next
 * non-forced call goes to the network again. Results are delivered on the Android main thread.
 */
package com.ralmetia.loans.client.util

import com.ralmetia.GlobalApplication
import com.ralmetia.cache.ObjectCache
import com.ralmetia.api.client.ServiceClients
import com.ralmetia.util.maybeOf
import com.ralmetia.loans.client.model.Assignment
import com.ralmetia.loans.client.model.AssignmentRedirectResponse
import com.ralmetia.loans.client.model.AssignmentsResponse
import com.ralmetia.scanner.utils.ScannerUtils
import io.reactivex.Maybe
import io.reactivex.android.schedulers.AndroidSchedulers.mainThread
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate

class AssignmentService(
    application: GlobalApplication,
    private val serviceProvider: ServiceClients,
    val assignmentsCache: ObjectCache,
    scannerUtils: ScannerUtils
) {

    fun clearAssignments() {
        assignmentsCache.clear()
    }

    fun loadAssignment(assignment: Assignment): Maybe<AssignmentRedirectResponse> {
        return serviceProvider.service.getAssignmentRedirect(assignment.guid)
            .observeOn(mainThread())
    }

    /**
     * Example: with forceRefresh false and a cached response holding two assignments, concat emits
     * it and firstElement stops before the network source is subscribed; a cached response with
     * zero assignments is filtered out and the network is queried instead.
     */
    fun getAssignments(forceRefresh: Boolean): Maybe<List<Assignment>> {
        val inCache = maybeOf(assignmentsCache.get("incomplete"))
            .filter(NonEmptyAssignmentsFilter)

        // This also runs on a forced refresh, so a forced load still replaces the cached response.
        val onNetwork = serviceProvider.service.getIncompleteAssignments()
            .doOnSuccess { response: AssignmentsResponse -> assignmentsCache.put("incomplete", response) }

        // The cache is only consulted when no refresh is forced
        return (if (!forceRefresh) Maybe.concat(inCache, onNetwork).firstElement() else onNetwork)
            .map(AssignmentsExtractor)
            .observeOn(mainThread())
    }

    private object AssignmentsExtractor : Function<AssignmentsResponse, List<Assignment>> {
        override fun apply(response: AssignmentsResponse): List<Assignment> {
            return response.assignments
        }
    }

    private object NonEmptyAssignmentsFilter : Predicate<AssignmentsResponse> {
        override fun test(r: AssignmentsResponse): Boolean {
            return r.assignments.isNotEmpty()
        }
    }
}
