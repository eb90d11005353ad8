/*
 * Shows the share flow's settings: the loaded profile's short link, which opens a system share
 * chooser when tapped, and a contacts-permission checkbox that opens this app's system settings
 * page. The view model comes from the hosting activity's store, so profile and permission state
 * are shared with that activity. Each resume asks the activity to request contacts permission, and
 * the permission LiveData then drives the checkbox and badge.
 */
package com.ralmetia.share.controllers

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.lifecycleScope
import com.ralmetia.core.controllers.SNBaseFragment
import com.ralmetia.di.database.ScreenInjector
import com.ralmetia.nav.AppLogger
import com.ralmetia.loans.client.s__54020.R
import com.ralmetia.sharing.UnifiedShareFlowViewModel
import javax.inject.Inject
import kotlinx.android.synthetic.main.unified_share_flow_settings_fragment.*
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.await

class UnifiedShareFlowSettingsFragment : SNBaseFragment() {

    @Inject
    lateinit var appLogger: AppLogger

    // Shared with the hosting activity
    private val viewModel: UnifiedShareFlowViewModel by createViewModelLazy(
        viewModelClass = UnifiedShareFlowViewModel::class,
        storeProducer = ViewModelStoreSupplier(this),
        factoryProducer = ViewModelFactorySupplier(this)
    )

    /**
     * Set by the init coroutine once bindCustomTabs completes, and false until then.
     */
    private var customTabAvailable = false

    init {
        // launchWhenCreated holds the block until the lifecycle reaches CREATED, so binding starts
        // no earlier than onCreate.
        lifecycleScope.launchWhenCreated {
            val available = bindCustomTabs().await()
            this@UnifiedShareFlowSettingsFragment.customTabAvailable = available
        }
    }

    override fun inject(appComponent: ScreenInjector) {
        appComponent.injectUnifiedShareFlowSettingsFragment(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? =
        inflater.inflate(R.layout.unified_share_flow_settings_fragment, container, false)

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the return from the settings page the checkbox opens;
        // the cast throws ClassCastException if the host is another activity.
        lifecycleScope.launch {
            (activity as UnifiedShareFlowActivity).requestContactsPermission()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.getLOProfile()

        viewModel.loProfile.observe(viewLifecycleOwner) {
            // A null profile or URL clears the text, and the listener is replaced on each emission
            // so it shares the latest value.
            share_link.text = it?.shortUrl ?: ""
            share_link.setOnClickListener { v ->
                val sendIntent: Intent = Intent(Intent.ACTION_SEND).apply { putExtra(Intent.EXTRA_TEXT, it?.shortUrl); type = "text/plain" }
                val shareIntent = Intent.createChooser(sendIntent, null)
                startActivity(shareIntent)
            }
        }
        viewModel.contactsPermissionGranted.observe(viewLifecycleOwner) {
            contacts_permission_checkbox.checked = it
            permissions_badge.visibility = if (it) View.GONE else View.VISIBLE
        }
        contacts_permission_checkbox.onClick = View.OnClickListener {
            startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(Uri.fromParts("package",
                context?.packageName, null)))
        }
        contacts_permission_checkbox.label = getString(R.string.contacts_permission_label)
        contacts_permission_checkbox.description = getString(R.string.contacts_permission_description)
    }
}
