/*
 * Static setters that write dependencies into fields of an SNBottomNav, one field per method and
 * no return value. Each method writes a different field, so they can be called in any order, and
 * calling one again replaces that field's earlier value.
 */
package com.ralmetia.core.views;

import com.ralmetia.GlobalApplication;
import com.ralmetia.auth.utils.UserPermissions;
import com.ralmetia.chat.utils.ChannelSummaryCache;
import com.ralmetia.api.client.ServiceClients;
import com.ralmetia.customstrings.CustomStringProvider;
import com.ralmetia.contact.sharing.ContactsActivityTarget;
import com.ralmetia.core.data.SettingsStore;
import com.ralmetia.loans.client.util.LoanHomeRouter;

public final class SNBottomNavInjector
{
    public static void injectApplication(SNBottomNav bna, GlobalApplication globalApplication) {
        bna.application = globalApplication;
    }

    /**
     * Named for a chat manager, but stores the ChannelSummaryCache in channelSummaryCache.
     */
    public static void injectChatManager(SNBottomNav sna, ChannelSummaryCache channelSummaryCache) {
        sna.channelSummaryCache = channelSummaryCache;
    }

    public static void injectContactsActivityResolver(SNBottomNav navView, ContactsActivityTarget contactsActivityTarget) {
        navView.contactsActivityResolver = contactsActivityTarget;
    }

    public static void injectCustomRes(SNBottomNav sna, CustomStringProvider customStringProvider) {
        sna.customRes = customStringProvider;
    }

    /**
     * Stores the LoanHomeRouter in myLoanActivityResolver.
     */
    public static void injectLoanClient(SNBottomNav sna, LoanHomeRouter loanHomeRouter) {
        sna.myLoanActivityResolver = loanHomeRouter;
    }

    /**
     * Stores the UserPermissions in permissions.
     */
    public static void injectAuthUtils(SNBottomNav snb, UserPermissions userPermissions) {
        snb.permissions = userPermissions;
    }

    public static void injectDataStore(SNBottomNav bna, SettingsStore settingsStore) {
        bna.prefs = settingsStore;
    }

    /**
     * Named for a session manager, but stores the ServiceClients in snServiceProvider.
     */
    public static void injectSessionManager(SNBottomNav snb, ServiceClients serviceClients) {
        snb.snServiceProvider = serviceClients;
    }
}
