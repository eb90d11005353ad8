/*
 * Shows one account passed in the launching intent as label/value rows in a details fragment. If
 * the account has transactions, tapping the transactions row swaps in a transactions fragment.
 * onCreate reads the account and builds the rows, adding the extended rows unless the IS_LITE flag
 * is set. It then hands the rows to the fragment and sets up the toolbar. The account field is set
 * once in onCreate and read later by showTransactions from that row's click listener.
 */
package com.ralmetia.loans.client.activities

import com.ralmetia.util.toCurrency
import android.os.Bundle
import android.view.View
import com.ralmetia.di.database.ScreenInjector
import com.ralmetia.core.controllers.SNBaseActivity
import com.ralmetia.loans.client.fragments.TransactionsFragment
import com.ralmetia.loans.client.fragments.VoaAccountDetailsFragment
import com.ralmetia.loans.client.model.VOAAccount
import com.ralmetia.loans.client.s__54020.R

class VOAAccountDetailsActivity : SNBaseActivity() {
    /**
     * One display row. enabled and clickListener default to off and null, so only a row given both
     * is tappable; here that is only the transactions row.
     */
    class DetailRow(
        val key: String,
        val value: String?,
        val enabled: Boolean = false,
        val clickListener: View.OnClickListener? = null
    )

    private var account: VOAAccount? = null

    override fun inject(appComponent: ScreenInjector) {
        appComponent.injectVOAAccountDetailsActivity(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.overridePendingTransition(R.anim.fadein, R.anim.fadeout)
        setContentView(R.layout.voa_account_details)

        // A missing extra, or one of another type, leaves account null. The rows are still built,
        // with null values; string templating turns null parts into the text null.
        account = intent.getSerializableExtra("ACCOUNT") as? VOAAccount

        // This is false for a null account, a null list or an empty list. It sets both the enabled
        // flag and the listener of the transactions row.
        val hasTransactions = account?.transactions?.isNotEmpty() ?: false

        val dataList = mutableListOf(
            DetailRow(getString(R.string.voa_institution), account?.institution),
            DetailRow(getString(R.string.voa_account), "${account?.name}-${account?.number}"),
            DetailRow(getString(R.string.voa_type), account?.type),
            DetailRow(getString(R.string.voa_owner), account?.owner),
            DetailRow(getString(R.string.voa_balance), account?.balance?.toCurrency()),
        )

        // Check if extended view
        intent?.let {
            // The extended rows are added when IS_LITE is absent or false, so the full view is the
            // default.
            if (!it.getBooleanExtra("IS_LITE", false)) {
                dataList.addAll(
                    listOf(
                        DetailRow(getString(R.string.voa_60_day_avg_bal), account?.sixtyDayAverageBalance?.toCurrency()),
                        DetailRow(getString(R.string.voa_avail_bal), account?.availableBalance?.toCurrency()),
                        DetailRow(getString(R.string.voa_nsfs), account?.nsfCount.toString()),
                        DetailRow(
                            getString(R.string.voa_transactions),
                            account?.transactions?.size.toString(),
                            hasTransactions,
                            if (hasTransactions) View.OnClickListener { showTransactions() } else null
                        )
                    )
                )
            }
        }

        showDetails(dataList)

        // The title falls back to the generic account string when the account or its name is null.
        createRouter().run {
            setTitleText(account?.name ?: getString(R.string.account))
            setBackClickListener { super.onBackPressed() }
            applyToolbar()
        }
    }

    private fun showDetails(data: MutableList<DetailRow>) {
        val transaction = supportFragmentManager.beginTransaction()
        // Uses replace without a back stack entry, so the details fragment is the base content of
        // the container.
        transaction.replace(R.id.voa_account_fragment, VoaAccountDetailsFragment.newInstance(data))
        transaction.commit()
    }

    private fun showTransactions() {
        val transactions = this.account?.transactions
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.voa_account_fragment, TransactionsFragment.newInstance(transactions))
        // Adding to the back stack lets a back press pop the transactions list and restore the
        // details fragment.
        transaction.addToBackStack("VOATransactionsFragment")
        transaction.commit()
    }

}
