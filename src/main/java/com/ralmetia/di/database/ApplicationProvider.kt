/*
 * Returns its constructor's GlobalApplication; getApplicationContext calls getApplication, so
 * overriding getApplication changes both.
 */
package com.ralmetia.di.database

import com.ralmetia.GlobalApplication

open class ApplicationProvider (
    private val application: GlobalApplication
) {
    open fun getApplication(): GlobalApplication {
        return application
    }

    open fun getApplicationContext(): GlobalApplication {
        return getApplication()
    }
}
