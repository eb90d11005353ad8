/*
 * Builds Picasso requests on a single instance backed by the given OkHttp client, and remembers
 * where image URLs redirect. loadUrl is the common entry: blank URLs become null loads, and an
 * offline device reads only from cache. loadInto asks the server once for a Location header
 * without following it, stores the target in redirectCache, and then loads that target through the
 * owner's handler. preloadUrls fetches several URLs at once and reports the result as a single
 * Completable.
 */
package com.ralmetia.loans.client.util

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.widget.ImageView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.jakewharton.picasso.OkHttp3Downloader
import com.ralmetia.GlobalApplication
import com.ralmetia.util.postToHandler
import com.ralmetia.contacts.LoProfile
import com.ralmetia.core.controllers.SNBaseFragment
import com.squareup.picasso.Callback
import com.squareup.picasso.NetworkPolicy
import com.squareup.picasso.Picasso
import com.squareup.picasso.RequestCreator
import io.reactivex.Completable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap

class PicassoImageLoader(private val application: GlobalApplication, okhttp: OkHttpClient) {

    // Redirects are not followed so that the target location can be read and cached
    private val httpClient: OkHttpClient = okhttp.newBuilder().followRedirects(false).build()
    /**
     * The downloader's disk cache size is given as Int.MAX_VALUE bytes.
     */
    private val picasso: Picasso = Picasso.Builder(application).downloader(OkHttp3Downloader(application, Int.MAX_VALUE.toLong())).build()
    /**
     * A concurrent map, because entries are written from an IO coroutine and read from callers on
     * other threads.
     */
    private val redirectCache: MutableMap<String, String> = ConcurrentHashMap()

    /**
     * Completes when Picasso has fetched the URL without displaying it, and errors if that fetch
     * fails.
     */
    private fun preloadRedirect(url: String): Completable {
        return RxSchedulers.completableFromEmitter { emitter ->
            loadUrl(url).fetch(PicassoCompletionCallback(emitter))
        }
    }

    fun loadUri(uri: Uri): RequestCreator {
        return picasso.load(uri).config(Bitmap.Config.RGB_565)
    }

    fun loadFile(file: File?): RequestCreator {
        return picasso.load(file).config(Bitmap.Config.RGB_565)
    }

    fun loadUrl(url: String?): RequestCreator {
        // A blank URL is passed to Picasso as null, which it accepts as an empty request, where an
        // empty path would be rejected.
        val config = picasso.load(url?.takeIf { !it.isBlank() }).config(Bitmap.Config.RGB_565)
        // NetworkPolicy.OFFLINE makes the request use only cached data.
        if (!application.isConnected) {
            config.networkPolicy(NetworkPolicy.OFFLINE)
        }
        return config
    }

    fun loadInto(owner: LifecycleOwner, url: String, into: ImageView, callback: () -> Unit) {
        // Reads redirectCache when called. The empty onError means callback runs only after a
        // successful load.
        fun returnResult() {
            picasso.load(redirectCache[url]).into(into, object : Callback {
                override fun onSuccess() {
                    callback()
                }

                override fun onError() {
                }

            })
        }

        // A cached URL skips the network call entirely.
        if (redirectCache.containsKey(url)) {
            returnResult()
        } else {
            // Resolve the redirect once, then load the image on the main thread
            owner.lifecycleScope.launch(Dispatchers.IO) {

                val request = Request.Builder()
                    .url(url)
                    .build()

                // A failed network call ends the coroutine quietly and the callback is never
                // invoked.
                val location = try {
                    // Only headers are needed, and "use" closes the response. A 302 with a
                    // Location header caches that target, while a 200 with no Location caches the
                    // original URL, because url is the header default.
                    httpClient.newCall(request).execute().use { it.header("Location", url) }
                } catch (e: IOException) {
                    return@launch
                }

                redirectCache[url] = location ?: url

                // The coroutine belongs to the owner's lifecycleScope and ends with it. An owner
                // that is neither an SNBaseFragment nor a Context posts nothing, so callback never
                // runs.
                when (owner) {
                    is SNBaseFragment -> owner.postToHandler(0L) { returnResult() }
                    is Context -> owner.postToHandler(0L) { returnResult() }
                }
            }
        }
    }

    /**
     * All fetches run together, and mergeDelayError reports an error only after every one has
     * finished. Blank entries, and an empty argument list, complete at once.
     */
    fun preloadUrls(vararg urls: String): Completable {
        return Completable.mergeDelayError(urls.map {
            if (it.isBlank()) Completable.complete()
            else preloadRedirect(it)
        })
    }

    /**
     * Partner images need hasCobrandPermission, and the partner header also needs
     * isPartnerCobranded. A profile with permission but no cobranding preloads its two own images
     * and the partner's profile image. Skipped slots are passed as "", which preloadUrls completes
     * at once.
     */
    fun preloadLoanImages(profile: LoProfile): Completable {
        val partner = profile.partner
        return preloadUrls(
            profile.profileImgUrl,
            profile.headerImgUrl,
            if (partner == null || !profile.hasCobrandPermission) "" else partner.profileImgUrl,
            if (partner == null || !profile.hasCobrandPermission || !profile.isPartnerCobranded) "" else partner.headerImgUrl,
        )
    }
}
