package com.ralmetia

import android.app.Application
import android.net.ConnectivityManager
import android.os.Handler
import android.os.Looper
import com.ralmetia.analytics.stats.RemoteLogTree
import com.ralmetia.borrowerTasks.views.BorrowerTaskWebView
import com.ralmetia.calc.views.CalculatorWebView
import com.ralmetia.di.database.ScreenComponent
import com.ralmetia.di.database.ScreenInjector
import com.ralmetia.h.appconfig.AndroidAppConfig
import com.ralmetia.h.appconfig.AppConfig
import com.ralmetia.loans.client.views.DynamicLetterWebView
import com.segment.analytics.Analytics

/**
 * The application: creates the component at start-up, holds the app's config and state, and keeps
 * the web views that outlive their screens.
 */
class GlobalApplication : Application() {

    companion object {
        lateinit var appComponent: ScreenInjector
            private set
    }

    val appConfig: AppConfig = AndroidAppConfig(this)

    /**
     * Who the user said they are before signing in; sent along with profile requests.
     */
    val userInfo = UserInfo()

    class UserInfo(var firstName: String = "", var lastName: String = "", var phone: String = "", var email: String = "")

    val handler = Handler(Looper.getMainLooper())

    /**
     * Segment reads its write key from the analytics_write_key string resource.
     */
    val segmentAnalytics: Analytics
        get() = Analytics.with(this)

    val isConnected: Boolean
        get() = (getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo?.isConnected == true

    private var taskWebView: BorrowerTaskWebView? = null
    private var letterWebView: DynamicLetterWebView? = null
    private var calculator: CalculatorWebView? = null

    /**
     * Created with the application, so content providers, which start before onCreate, can inject.
     */
    init {
        appComponent = ScreenComponent(this)
    }

    override fun onCreate() {
        super.onCreate()
        // Timber's trees outlive an application; one created again in the same process (as each
        // test does) replaces the last one's tree instead of reporting every error once more.
        timber.log.Timber.forest().filterIsInstance<RemoteLogTree>().forEach { timber.log.Timber.uproot(it) }
        RemoteLogTree.plant(this)
    }

    /**
     * (Re)creates the web views kept warm for the borrower tasks, dynamic letters and calculator,
     * so they load with the current environment and session.
     */
    fun initialize() {
        taskWebView = BorrowerTaskWebView(this)
        letterWebView = DynamicLetterWebView(this)
        calculator = CalculatorWebView(this)
    }

    fun hasTaskWebView() = taskWebView != null

    fun getTaskWebView() = taskWebView ?: BorrowerTaskWebView(this).also { taskWebView = it }

    fun hasDynamicLetterWebView() = letterWebView != null

    val dynamicLetterWebView: DynamicLetterWebView
        get() = letterWebView ?: DynamicLetterWebView(this).also { letterWebView = it }

    fun calculatorWebView() = calculator ?: CalculatorWebView(this).also { calculator = it }
}
