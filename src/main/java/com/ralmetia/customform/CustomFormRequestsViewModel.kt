package com.ralmetia.customform

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.ralmetia.GlobalApplication
import com.ralmetia.util.safeSetValue
import com.ralmetia.util.setIfChanged

/**
 * Holds the loaded form and the current page state so they survive configuration changes.
 */
class CustomFormRequestsViewModel(app: Application) : AndroidViewModel(app) {
    private val formData = MutableLiveData<Form?>()
    private val pageCountData = MutableLiveData<Int>()
    private val pageData = MutableLiveData<Int?>()
    var page: Int
        get() = pageData.value ?: 0
        @JvmName("assignPage") set(value) = setPage(value)

    var pageCount: Int
        get() = pageCountData.value ?: 0
        @JvmName("assignPageCount") set(value) = setPageCount(value)

    var form: Form?
        get() = formData.value
        @JvmName("assignForm") set(value) = formData.setIfChanged(value)

    val pageObject: Int?
        get() = pageData.value

    fun observeForm(owner: LifecycleOwner, observer: Observer<Form?>) {
        formData.observe(owner, observer)
    }

    fun observePage(owner: LifecycleOwner, observer: Observer<Int?>) {
        pageData.observe(owner, observer)
    }

    fun setPage(value: Int) {
        pageData.safeSetValue(value)
    }

    @JvmName("pageOf") fun getPage(): Int = page

    /** The phase is kept in pageCount (FormActivity puts the phase_number extra there). */
    fun getPhase(): Int = pageCount

    fun setPhase(value: Int) = setPageCount(value)

    fun setPageCount(value: Int) {
        pageCountData.setValue(value)
    }

    /**
     * These and setPageCount change the value at once, so they run on the main thread; only setPage
     * posts its value, and only when called off the main thread.
     */
    fun postPage(value: Int) {
        pageData.setValue(value)
    }

    fun postPageCount(value: Int) {
        pageCountData.setValue(value)
    }

    fun setForm(value: Form) {
        // Observers are not notified when the same form is set again.
        formData.setIfChanged(value)
    }

    init {
        GlobalApplication.appComponent.inject(this)
    }
}
