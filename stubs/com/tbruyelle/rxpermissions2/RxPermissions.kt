/*
 * Stand-in for com.tbruyelle.rxpermissions2 (RxPermissions, not served here): runtime permission
 * requests as Observables, through a headless fragment, with the members the app calls.
 */
package com.tbruyelle.rxpermissions2

import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/** The outcome for one permission. */
data class Permission(
    val name: String,
    val granted: Boolean,
    val shouldShowRequestPermissionRationale: Boolean = false
)

class RxPermissions private constructor(private val host: () -> FragmentActivity, private val manager: () -> FragmentManager) {

    constructor(activity: FragmentActivity) : this({ activity }, { activity.supportFragmentManager })
    constructor(fragment: Fragment) : this({ fragment.requireActivity() }, { fragment.childFragmentManager })

    fun isGranted(permission: String): Boolean =
        ContextCompat.checkSelfPermission(host(), permission) == PackageManager.PERMISSION_GRANTED

    /** One result per permission, in order. Granted ones are answered without asking. */
    fun requestEach(vararg permissions: String): Observable<Permission> {
        val missing = permissions.filterNot { isGranted(it) }
        if (missing.isEmpty()) return Observable.fromIterable(permissions.map { Permission(it, true) })
        val fragment = requestFragment()
        return Observable.fromIterable(permissions.filter { isGranted(it) }.map { Permission(it, true) })
            .concatWith(fragment.request(missing.toTypedArray()))
    }

    /** True when every permission is granted. */
    fun request(vararg permissions: String): Observable<Boolean> =
        requestEach(*permissions).toList().map { list -> list.all { it.granted } }.toObservable()

    private fun requestFragment(): RequestFragment {
        val fm = manager()
        (fm.findFragmentByTag(TAG) as? RequestFragment)?.let { return it }
        return RequestFragment().also { fm.beginTransaction().add(it, TAG).commitNow() }
    }

    class RequestFragment : Fragment() {
        private val results = PublishSubject.create<Permission>()
        private var pending: Array<String> = emptyArray()

        fun request(permissions: Array<String>): Observable<Permission> {
            pending = permissions
            @Suppress("DEPRECATION")
            requestPermissions(permissions, REQUEST_CODE)
            return results.take(permissions.size.toLong())
        }

        @Suppress("DEPRECATION", "OVERRIDE_DEPRECATION")
        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
            if (requestCode != REQUEST_CODE) return
            permissions.forEachIndexed { i, name ->
                results.onNext(Permission(name, grantResults.getOrNull(i) == PackageManager.PERMISSION_GRANTED,
                    shouldShowRequestPermissionRationale(name)))
            }
        }
    }

    private companion object {
        const val TAG = "RxPermissions"
        const val REQUEST_CODE = 42
    }
}
