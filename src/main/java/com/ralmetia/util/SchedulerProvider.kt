/*
 * Base class whose protected helpers give subclasses RxJava's computation and io schedulers and
 * RxAndroid's main-thread scheduler.
 */
package com.ralmetia.util

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

abstract class SchedulerProvider {

    protected fun computationScheduler(): Scheduler = Schedulers.computation()

    protected fun mainScheduler(): Scheduler = AndroidSchedulers.mainThread()

    protected fun ioScheduler(): Scheduler = Schedulers.io()

}
