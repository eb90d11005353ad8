/*
 * Event bus for progress: publishers push events into one serialized subject, and observe returns
 * only events whose identifier equals the tag, delivered on the Android main thread.
 */
package com.ralmetia.dispatch

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Predicate
import io.reactivex.subjects.PublishSubject

class ProgressStream
{
	// toSerialized lets onNext be called from several threads at once.
	private val subject = PublishSubject.create<ProgressEvent>().toSerialized()

	fun observe(tag: String): Observable<ProgressEvent> {
		return subject
				.filter(Filter(tag))
				.observeOn(AndroidSchedulers.mainThread())
	}

	fun publish(event: ProgressEvent) {
		subject.onNext(event)
	}

	private class Filter internal constructor(private val tag: String) : Predicate<ProgressEvent> {

		@Throws(Exception::class)
		override fun test(event: ProgressEvent): Boolean {
			return event.progressIdentifier == tag
		}
	}
}
