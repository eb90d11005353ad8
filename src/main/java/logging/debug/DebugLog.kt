package logging.debug

import timber.log.Timber

/** Debug logging through Timber: nothing is written unless a tree is planted. */
object DebugLog {
    fun log(message: String) = Timber.d(message)
    fun info(message: String) = Timber.i(message)
    fun warn(message: String) = Timber.w(message)
    fun error(throwable: Throwable?) = Timber.e(throwable)
}
