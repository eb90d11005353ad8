/*
 * Builds the app's object graph by hand. Bindings are declared as properties, followed by one
 * inject method per activity, fragment, view, dialog, view model, receiver or service, which
 * copies those bindings into the target's fields. Properties declared `by lazy` are built once, on
 * first read, and shared by every target that reads them; properties with `get()` run their
 * factory or constructor again on every read. Reading a binding builds its dependencies first, so
 * the first target that needs analyticsTracker also builds environmentManager, serviceClients,
 * okHttpClient and both interceptors. A target's fields hold nothing until its inject method has
 * run.
 */
package com.ralmetia.di.database

import borrower.context.BorrowerContextRepository
import com.ralmetia.GlobalApplication
import com.ralmetia.activityFeed.controllers.ActivityFeedActivity
import com.ralmetia.activityFeed.controllers.ActivityFeedActivityAccessors
import com.ralmetia.activityFeed.controllers.ActivityFeedAdapter
import com.ralmetia.activityFeed.controllers.ActivityFeedAppraisalAccessors
import com.ralmetia.activityFeed.controllers.ActivityFeedAppraisalFragment
import com.ralmetia.activityFeed.controllers.ActivityFeedDataAccessors
import com.ralmetia.activityFeed.controllers.ActivityFeedDisclosureAssignmentBottomSheet
import com.ralmetia.activityFeed.controllers.ActivityFeedFragmentAccessors
import com.ralmetia.activityFeed.controllers.ActivityFeedHostAccessors
import com.ralmetia.activityFeed.controllers.ActivityFeedViewModel
import com.ralmetia.activityFeed.controllers.FeedMainAccessors
import com.ralmetia.activityFeed.controllers.FeedTaskPageAccessors
import com.ralmetia.activityFeed.controllers.FragmentActivityFeedMain
import com.ralmetia.activityFeed.controllers.FragmentActivityFeedTaskPage
import com.ralmetia.activityfeed.utils.PresenterInjector
import com.ralmetia.analytics.stats.AppConfigFactory
import com.ralmetia.analytics.stats.FieldInjector
import com.ralmetia.analytics.stats.RemoteLogTree
import com.ralmetia.analytics.stats.SessionRepositoryFactory
import com.ralmetia.api.client.HttpApiClientFactory
import com.ralmetia.auth.controllers.AppSettingsAccessors
import com.ralmetia.auth.controllers.AppSettingsActivity
import com.ralmetia.auth.controllers.AppSettingsViewModel
import com.ralmetia.auth.controllers.AuthAccessors
import com.ralmetia.auth.controllers.AuthenticationMainAccessors
import com.ralmetia.auth.controllers.AuthenticationMainActivity
import com.ralmetia.auth.controllers.BorrowerContextPickerActivity
import com.ralmetia.auth.controllers.BorrowerContextPickerViewModel
import com.ralmetia.auth.controllers.BorrowerPickerAccessors
import com.ralmetia.auth.controllers.ChatAccessors
import com.ralmetia.auth.controllers.DevToolsAccessors
import com.ralmetia.auth.controllers.DevToolsActivity
import com.ralmetia.auth.controllers.DevToolsViewModel
import com.ralmetia.auth.controllers.DeviceAccessors
import com.ralmetia.auth.controllers.DynamicLinkAccessors
import com.ralmetia.auth.controllers.DynamicLinkActivity
import com.ralmetia.auth.controllers.ExpertChooserAccessors
import com.ralmetia.auth.controllers.ExpertChooserActivity
import com.ralmetia.auth.controllers.PasscodeAccessors
import com.ralmetia.auth.controllers.PasscodeActivity
import com.ralmetia.auth.controllers.RalmeTiaMain
import com.ralmetia.auth.controllers.RalmeTiaMainAccessors
import com.ralmetia.auth.controllers.SSOAccessors
import com.ralmetia.auth.controllers.SSOActivity
import com.ralmetia.auth.utils.ApplicationHelperFactory
import com.ralmetia.auth.utils.ApplicationServiceFactory
import com.ralmetia.auth.utils.AuthHelperFactory
import com.ralmetia.auth.utils.AuthServiceFactory
import com.ralmetia.auth.utils.AuthSessionFactory
import com.ralmetia.auth.utils.AuthStateFactory
import com.ralmetia.auth.utils.AuthStateSingletonProvider
import com.ralmetia.auth.utils.AuthUserFactory
import com.ralmetia.auth.utils.MainModuleFactory
import com.ralmetia.auth.utils.ValueWrapperFactory
import com.ralmetia.auth.views.PasscodeKeypadView
import com.ralmetia.borrowerTasks.controllers.BorrowerTaskActivity
import com.ralmetia.borrowerTasks.views.BorrowerTaskWebView
import com.ralmetia.calc.controllers.CalculatorWebActivity
import com.ralmetia.calc.views.CalculatorWebView
import com.ralmetia.callerid.CallerIDProvider
import com.ralmetia.chat.controllers.ChatActivity
import com.ralmetia.chat.controllers.ChatCreationFragment
import com.ralmetia.chat.controllers.ChatFragment
import com.ralmetia.chat.controllers.ChatInputFragment
import com.ralmetia.chat.controllers.ChatListFragment
import com.ralmetia.chat.controllers.ImagePreviewFragment
import com.ralmetia.chat.controllers.InlineChatActivity
import com.ralmetia.chat.controllers.InlineChatController
import com.ralmetia.chat.receivers.NotificationClickedReceiver
import com.ralmetia.chat.receivers.NotificationClickedReceiverInjector
import com.ralmetia.chat.receivers.NotificationDismissedReceiver
import com.ralmetia.chat.receivers.NotificationDismissedReceiverInjector
import com.ralmetia.chat.receivers.NotificationQuickReplyReceiver
import com.ralmetia.chat.receivers.NotificationQuickReplyReceiverInjector
import com.ralmetia.chat.utils.ChatActivityViewModel
import com.ralmetia.chat.utils.ChatHandlerInjector
import com.ralmetia.chat.utils.ChatHelperFactory
import com.ralmetia.chat.utils.ChatInputViewModel
import com.ralmetia.chat.utils.ChatManagerFactory
import com.ralmetia.chat.utils.ChatServiceInjector
import com.ralmetia.chat.utils.ChatSessionInjector
import com.ralmetia.chat.utils.ChatViewModel
import com.ralmetia.chat.utils.SNChatServiceProviderFactory
import com.ralmetia.chat.views.MessageEntryView
import com.ralmetia.chat.views.MessageEntryViewInjector
import com.ralmetia.contact.serialization.ContactRepositoryFactory
import com.ralmetia.contact.serialization.ContactsManagerFactory
import com.ralmetia.contact.serialization.ContactsMetaStoreFactory
import com.ralmetia.contact.serialization.ProfileCacheFactory
import com.ralmetia.contact.sharing.AccountRepositoryFactory
import com.ralmetia.contact.sharing.AppServicesFactory
import com.ralmetia.contact.sharing.AppStateMonitorFactory
import com.ralmetia.contact.sharing.DataStoreFactory
import com.ralmetia.contact.sharing.SessionHandlerFactory
import com.ralmetia.contact.sharing.SyncManagerFactory
import com.ralmetia.contacts.controllers.ContactBottomSheet
import com.ralmetia.contacts.controllers.ContactDetailInjector
import com.ralmetia.contacts.controllers.ContactDetailsFragment
import com.ralmetia.contacts.controllers.ContactFormInjector
import com.ralmetia.contacts.controllers.ContactInfoInjector
import com.ralmetia.contacts.controllers.ContactListControllerInjector
import com.ralmetia.contacts.controllers.ContactListFragment
import com.ralmetia.contacts.controllers.ContactMeBottomSheet
import com.ralmetia.contacts.controllers.ContactPickerInjector
import com.ralmetia.contacts.controllers.ContactProfileViewModel
import com.ralmetia.contacts.controllers.ContactSearchInjector
import com.ralmetia.contacts.controllers.ContactSyncInjector
import com.ralmetia.contacts.controllers.ContactsAdapterInjector
import com.ralmetia.contacts.controllers.ContactsDialogInjector
import com.ralmetia.contacts.controllers.ContactsFragmentInjector
import com.ralmetia.contacts.controllers.ContactsListInjector
import com.ralmetia.contacts.controllers.ContactsPresenterInjector
import com.ralmetia.contacts.controllers.ContactsViewModel
import com.ralmetia.contacts.controllers.CrmViewModel
import com.ralmetia.contacts.controllers.HomeActivity
import com.ralmetia.contacts.controllers.HomeActivityInjector
import com.ralmetia.contacts.controllers.HomeViewModel
import com.ralmetia.contacts.controllers.InfoDetailActivity
import com.ralmetia.contacts.controllers.InfoDetailActivityInjector
import com.ralmetia.contacts.controllers.LicenseActivity
import com.ralmetia.contacts.controllers.LicenseActivityInjector
import com.ralmetia.contacts.controllers.LoInfoActivity
import com.ralmetia.contacts.controllers.LoInfoActivityInjector
import com.ralmetia.contacts.controllers.PartnerFlowActivity
import com.ralmetia.contacts.controllers.PartnerFlowActivityInjector
import com.ralmetia.contacts.controllers.PartnerFlowFragment
import com.ralmetia.contacts.controllers.PartnerFlowFragment2
import com.ralmetia.contacts.controllers.PartnerFlowFragment3
import com.ralmetia.contacts.controllers.PartnerFlowViewModel
import com.ralmetia.contacts.controllers.PartnerLinkFragment
import com.ralmetia.contacts.controllers.ProfileActionsFragment
import com.ralmetia.contacts.controllers.ProfileActivity
import com.ralmetia.contacts.controllers.ProfileActivityInjector
import com.ralmetia.contacts.controllers.ProfileInfoFragment
import com.ralmetia.contacts.controllers.SocialLinkActivity
import com.ralmetia.contacts.controllers.TabbedContactsActivity
import com.ralmetia.contacts.controllers.TabbedContactsActivityInjector
import com.ralmetia.contacts.views.CallBottomSheet
import com.ralmetia.contacts.views.CallMessageBottomSheet
import com.ralmetia.contacts.views.CrmSyncFragment
import com.ralmetia.contacts.views.ProfileView
import com.ralmetia.contacts2.ProviderFactory
import com.ralmetia.core.activities.TipActivity
import com.ralmetia.core.controllers.FragmentContainerActivity
import com.ralmetia.core.data.SettingsStore
import com.ralmetia.core.services.FirebaseMessagingService
import com.ralmetia.core.services.FirebaseMessagingServiceInjector
import com.ralmetia.core.views.SNBottomNav
import com.ralmetia.core.views.SNBottomNavInjector
import com.ralmetia.core.views.SNDrawerLayout
import com.ralmetia.core.views.SNDrawerLayoutInjector
import com.ralmetia.credit.controllers.CreditOrderActivity
import com.ralmetia.credit.controllers.CreditOrderActivityInjector
import com.ralmetia.credit.controllers.CreditOrderChickenOut
import com.ralmetia.credit.controllers.CreditOrderChickenOutInjector
import com.ralmetia.credit.controllers.CreditOrderProgressActivity
import com.ralmetia.credit.controllers.CreditOrderProgressActivityInjector
import com.ralmetia.credit.controllers.CreditReportsActivity
import com.ralmetia.credit.controllers.CreditReportsActivityInjector
import com.ralmetia.credit.flow.CreditOrderFlow
import com.ralmetia.customform.ControllerInjector
import com.ralmetia.customform.CustomFormRequestsViewModel
import com.ralmetia.customform.CustomFormViewModel
import com.ralmetia.customform.cache.CustomFormRequestDaoFactory
import com.ralmetia.customstrings.CustomStringProvider
import com.ralmetia.disclosure.cache.DisclosurePackageRepository
import com.ralmetia.dispatch.DispatcherFactory
import com.ralmetia.forms.controllers.CustomFormRequestActivity
import com.ralmetia.forms.controllers.CustomFormRequestActivityInjector
import com.ralmetia.forms.controllers.CustomFormRequestSenderActivity
import com.ralmetia.forms.controllers.FormActivityInjector
import com.ralmetia.forms.controllers.FormErrorDialog
import com.ralmetia.forms.controllers.FormFragment
import com.ralmetia.forms.controllers.FormFragmentInjector
import com.ralmetia.forms.controllers.FormPageFragment
import com.ralmetia.forms.controllers.FormPageFragmentInjector
import com.ralmetia.forms.controllers.FormRequestBottomSheet
import com.ralmetia.forms.controllers.FormSectionFragment
import com.ralmetia.forms.controllers.RecipientListFragment
import com.ralmetia.forms.controllers.ValidatorRegistryFactory
import com.ralmetia.forms.views.CountyView
import com.ralmetia.forms.views.CountyViewInjector
import com.ralmetia.learn.controllers.EducationActivity
import com.ralmetia.learn.controllers.EducationActivityInjector
import com.ralmetia.learn.controllers.GlossaryActivity
import com.ralmetia.learn.controllers.GlossaryActivityInjector
import com.ralmetia.loans.client.activities.AppraisalsActivity
import com.ralmetia.loans.client.activities.AppraisalsActivityInjector
import com.ralmetia.loans.client.activities.DynamicLetterWebViewActivity
import com.ralmetia.loans.client.activities.DynamicLetterWebViewActivityInjector
import com.ralmetia.loans.client.activities.EmbeddedLoanAppActivity
import com.ralmetia.loans.client.activities.EmbeddedLoanAppActivityInjector
import com.ralmetia.loans.client.activities.EsignActivity
import com.ralmetia.loans.client.activities.EsignActivityInjector
import com.ralmetia.loans.client.activities.InjectableTarget
import com.ralmetia.loans.client.activities.InjectableTargetInjector
import com.ralmetia.loans.client.activities.LetterGenerationFinishActivity
import com.ralmetia.loans.client.activities.LetterGenerationFinishActivityInjector
import com.ralmetia.loans.client.activities.LetterGenerationMainActivity
import com.ralmetia.loans.client.activities.LetterGenerationMainActivityInjector
import com.ralmetia.loans.client.activities.LoanAppDetailsActivity
import com.ralmetia.loans.client.activities.LoanAppDetailsActivityInjector
import com.ralmetia.loans.client.activities.LoanAppHistoryActivity
import com.ralmetia.loans.client.activities.LoanAppHistoryActivityInjector
import com.ralmetia.loans.client.activities.LoanDetailsActivity
import com.ralmetia.loans.client.activities.LoanDetailsActivityInjector
import com.ralmetia.loans.client.activities.LoanListActivity
import com.ralmetia.loans.client.activities.LoanListActivityInjector
import com.ralmetia.loans.client.activities.LoanProgressActivity
import com.ralmetia.loans.client.activities.LoanProgressActivityInjector
import com.ralmetia.loans.client.activities.MyLoanActivity
import com.ralmetia.loans.client.activities.MyLoanActivityInjector
import com.ralmetia.loans.client.activities.MyLoanBouncerActivity
import com.ralmetia.loans.client.activities.MyLoanBouncerActivityInjector
import com.ralmetia.loans.client.activities.NewMyLoanActivity
import com.ralmetia.loans.client.activities.NewMyLoanActivityInjector
import com.ralmetia.loans.client.activities.RelatedContactsAgentSelectActivity
import com.ralmetia.loans.client.activities.RelatedContactsAgentSelectActivityInjector
import com.ralmetia.loans.client.activities.RelatedContactsMainActivity
import com.ralmetia.loans.client.activities.RelatedContactsOtherPartnerSelectActivity
import com.ralmetia.loans.client.activities.RequestedDocsActivity
import com.ralmetia.loans.client.activities.RequestedDocsActivityInjector
import com.ralmetia.loans.client.activities.Short1003GatewayActivity
import com.ralmetia.loans.client.activities.Short1003GatewayActivityInjector
import com.ralmetia.loans.client.activities.Short1003MainActivity
import com.ralmetia.loans.client.activities.Short1003MainActivityInjector
import com.ralmetia.loans.client.activities.VOAAccountDetailsActivity
import com.ralmetia.loans.client.activities.VOABouncerActivity
import com.ralmetia.loans.client.activities.VOABouncerActivityInjector
import com.ralmetia.loans.client.activities.VOARefreshErrorPage
import com.ralmetia.loans.client.activities.VOARefreshErrorPageInjector
import com.ralmetia.loans.client.activities.VOARequestFormActivity
import com.ralmetia.loans.client.activities.VOARequestFormActivityInjector
import com.ralmetia.loans.client.activities.VOAViewerActivity
import com.ralmetia.loans.client.activities.VOAViewerActivityInjector
import com.ralmetia.loans.client.data.LoanSyncManager
import com.ralmetia.loans.client.data.RelatedContactsViewModel
import com.ralmetia.loans.client.dialogs.AccountWiring
import com.ralmetia.loans.client.dialogs.AdditionalBorrowerSheet
import com.ralmetia.loans.client.dialogs.ApplicationWiring
import com.ralmetia.loans.client.dialogs.CallbackWiring
import com.ralmetia.loans.client.dialogs.ContextWiring
import com.ralmetia.loans.client.dialogs.CountyPickerDialog
import com.ralmetia.loans.client.dialogs.DataWiring
import com.ralmetia.loans.client.dialogs.DeleteLoanAppDialog
import com.ralmetia.loans.client.dialogs.DisclosureAssignmentBottomSheet
import com.ralmetia.loans.client.dialogs.FormWiring
import com.ralmetia.loans.client.dialogs.ItemWiring
import com.ralmetia.loans.client.dialogs.ListWiring
import com.ralmetia.loans.client.dialogs.LoanAppBottomSheet
import com.ralmetia.loans.client.dialogs.LoanBottomSheet
import com.ralmetia.loans.client.dialogs.LoanBottomSheetViewModel
import com.ralmetia.loans.client.dialogs.LoanDetailViewModel
import com.ralmetia.loans.client.dialogs.LoanDocumentDialog
import com.ralmetia.loans.client.dialogs.LoanDocumentSheet
import com.ralmetia.loans.client.dialogs.MilestoneContactDialog
import com.ralmetia.loans.client.dialogs.NewLoanAppDialog
import com.ralmetia.loans.client.dialogs.RejectLoanAppDialog
import com.ralmetia.loans.client.dialogs.RejectLoanDialog
import com.ralmetia.loans.client.dialogs.RequestWiring
import com.ralmetia.loans.client.dialogs.ScreenWiring
import com.ralmetia.loans.client.dialogs.SendMessageDialog
import com.ralmetia.loans.client.dialogs.UnrelateContactBottomSheet
import com.ralmetia.loans.client.dialogs.ViewWiring
import com.ralmetia.loans.client.fragments.DetailBinder
import com.ralmetia.loans.client.fragments.DocUploadFragment
import com.ralmetia.loans.client.fragments.DocumentBinder
import com.ralmetia.loans.client.fragments.LoanDetailsFragment
import com.ralmetia.loans.client.fragments.LoanStatusFragment
import com.ralmetia.loans.client.fragments.NewLoanDetailsFragment
import com.ralmetia.loans.client.fragments.ProgressBinder
import com.ralmetia.loans.client.fragments.RelatedContactsFragment
import com.ralmetia.loans.client.fragments.RequestedDocsFragment
import com.ralmetia.loans.client.fragments.ReviewFragment
import com.ralmetia.loans.client.fragments.RouteBinder
import com.ralmetia.loans.client.fragments.ScannerBinder
import com.ralmetia.loans.client.fragments.TaskBinder
import com.ralmetia.loans.client.fragments.TransactionsFragment
import com.ralmetia.loans.client.fragments.VoaAccountDetailsFragment
import com.ralmetia.loans.client.loandetail.BaseBottomSheet
import com.ralmetia.loans.client.loandetail.ContactInjector
import com.ralmetia.loans.client.loandetail.LoanDetailInjector
import com.ralmetia.loans.client.loandetail.LoanListInjector
import com.ralmetia.loans.client.loandetail.LoanRepositoryInjector
import com.ralmetia.loans.client.loandetail.LoansViewModel
import com.ralmetia.loans.client.loandetail.MultiLoanAppViewModel
import com.ralmetia.loans.client.loandetail.NewLoanDetailsViewModel
import com.ralmetia.loans.client.loandetail.RequestsAdapter
import com.ralmetia.loans.client.model.LoanAppViewModel
import com.ralmetia.loans.client.model.LoanMembersInjector
import com.ralmetia.loans.client.model.LoanRequestViewModel
import com.ralmetia.loans.client.model.RemoteLoanMembersInjector
import com.ralmetia.loans.client.repository.LoanAppsRepositoryFactory
import com.ralmetia.loans.client.repository.LoanRepository2Factory
import com.ralmetia.loans.client.repository.LoansMetaStoreFactory
import com.ralmetia.loans.client.repository.RelatedContactsViewModel_MembersInjector
import com.ralmetia.loans.client.util.ClientFactory
import com.ralmetia.loans.client.util.CompositeFactory
import com.ralmetia.loans.client.util.DataFactory
import com.ralmetia.loans.client.util.DataSourceFactory
import com.ralmetia.loans.client.util.HttpServiceFactory
import com.ralmetia.loans.client.util.ListenerFactory
import com.ralmetia.loans.client.util.LoanHandlerFactory
import com.ralmetia.loans.client.util.LoanHomeRouter
import com.ralmetia.loans.client.util.LoanOrderService
import com.ralmetia.loans.client.util.NewLoanDetailDispatcher
import com.ralmetia.loans.client.util.PreferencesFactory
import com.ralmetia.loans.client.util.RouterFactory
import com.ralmetia.loans.client.util.ScanHandlerFactory
import com.ralmetia.loans.client.util.ScannerFactory
import com.ralmetia.loans.client.util.SingletonFactory
import com.ralmetia.loans.client.views.DynamicLetterWebView
import com.ralmetia.loans.client.views.DynamicLetterWebViewInjector
import com.ralmetia.loans.client.views.SNFilterDrawer
import com.ralmetia.loans.client.views.SNFilterDrawerInjector
import com.ralmetia.messages.controllers.MessagesActivity
import com.ralmetia.messages.controllers.MessagesActivityInjector
import com.ralmetia.messages.controllers.MessagesControllerInjector
import com.ralmetia.messages.controllers.MessagesViewModel
import com.ralmetia.messages.repository.ApplicationScopedFactory
import com.ralmetia.messages.repository.LoanScreenFactory
import com.ralmetia.messages.repository.SessionServiceFactory
import com.ralmetia.nav.AppLogger
import com.ralmetia.nav.ConfigSyncManager
import com.ralmetia.nav.WebLogBridge
import com.ralmetia.network.ProfileFactory
import com.ralmetia.pdf.PdfPresenterFactory
import com.ralmetia.pdf.PdfPresenterInjector
import com.ralmetia.pdf.PdfViewerActivity
import com.ralmetia.pdf.PdfViewerFragment
import com.ralmetia.pdf.PdfViewerFragment2
import com.ralmetia.pdf.PdfViewerInjector
import com.ralmetia.pricing.controllers.MortechViewModel
import com.ralmetia.pricing.controllers.OBActivity
import com.ralmetia.pricing.controllers.OBActivityInjector
import com.ralmetia.pricing.controllers.OBBaseFragment
import com.ralmetia.pricing.controllers.OBControllerInjector
import com.ralmetia.pricing.controllers.OBPresenterInjector
import com.ralmetia.pricing.controllers.OBViewModel
import com.ralmetia.pricing.utils.OBUtilsFactory
import com.ralmetia.pricing.utils.OBUtilsInjector
import com.ralmetia.rss.controllers.ArticlesActivity
import com.ralmetia.rss.controllers.ControllerFieldInjector
import com.ralmetia.rss.controllers.NewsActivity
import com.ralmetia.rss.controllers.RssDetailActivity
import com.ralmetia.rss.controllers.RssFeedFragment
import com.ralmetia.rss.controllers.RssViewModel
import com.ralmetia.rss.controllers.ViewModelFieldInjector
import com.ralmetia.rss.data.RssRepositoryFactory
import com.ralmetia.scan.AddDocViewModel
import com.ralmetia.scan.DocRequestViewModel
import com.ralmetia.scan.GlobalFieldInjector
import com.ralmetia.scan.LoanFieldInjector
import com.ralmetia.scanner.controllers.BackChoiceDialog
import com.ralmetia.scanner.controllers.CameraActivity
import com.ralmetia.scanner.controllers.CameraActivityInjector
import com.ralmetia.scanner.controllers.CropActivity
import com.ralmetia.scanner.controllers.CropActivityInjector
import com.ralmetia.scanner.controllers.DocListActivity
import com.ralmetia.scanner.controllers.DocListInjector
import com.ralmetia.scanner.controllers.DocMessageDialog
import com.ralmetia.scanner.controllers.DocNameChooserDialog
import com.ralmetia.scanner.controllers.DocRequestActivity
import com.ralmetia.scanner.controllers.DocReviewActivity
import com.ralmetia.scanner.controllers.DocReviewInjector
import com.ralmetia.scanner.controllers.DocSendActivity
import com.ralmetia.scanner.controllers.DocSendInjector
import com.ralmetia.scanner.controllers.LoanChooserDialog
import com.ralmetia.scanner.controllers.LoanDocFolderChooser
import com.ralmetia.scanner.controllers.ScanFlowInjector
import com.ralmetia.scanner.controllers.ScanSessionInjector
import com.ralmetia.scanner.controllers.ScanTypeDialog
import com.ralmetia.scanner.controllers.ScannerDataInjector
import com.ralmetia.scanner.controllers.ScannerMain
import com.ralmetia.scanner.controllers.ScannerMainInjector
import com.ralmetia.scanner.controllers.ScannerServiceInjector
import com.ralmetia.scanner.controllers.ScannerTaskInjector
import com.ralmetia.scanner.controllers.ScannerTipsActivity
import com.ralmetia.scanner.controllers.ScannerTipsInjector
import com.ralmetia.scanner.utils.ScanCacheFactory
import com.ralmetia.scanner.utils.ScanConfigFactory
import com.ralmetia.scanner.utils.ScanEngineFactory
import com.ralmetia.scanner.utils.ScanProcessorFactory
import com.ralmetia.scanner.utils.ScanStoreFactory
import com.ralmetia.scanner.utils.ScanTaskFactory
import com.ralmetia.scanner.utils.ScanWorkerFactory
import com.ralmetia.scanner.utils.ScannerUtilsFactory
import com.ralmetia.share.ComponentFieldInjector
import com.ralmetia.share.ShareSheet
import com.ralmetia.share.UnifiedShareFlowPicBottomSheet
import com.ralmetia.share.UnifiedShareSheet
import com.ralmetia.share.controllers.AgentSelectionFragmentInjector
import com.ralmetia.share.controllers.AppCustomizeFragmentInjector
import com.ralmetia.share.controllers.ChooseContactActivity
import com.ralmetia.share.controllers.CustomLinksFragmentInjector
import com.ralmetia.share.controllers.MainFragmentInjector
import com.ralmetia.share.controllers.SettingsFragmentInjector
import com.ralmetia.share.controllers.ShareActivity
import com.ralmetia.share.controllers.ShareActivityInjector
import com.ralmetia.share.controllers.ShareControllerInjector
import com.ralmetia.share.controllers.UnifiedShareFlowActivity
import com.ralmetia.share.controllers.UnifiedShareFlowActivityInjector
import com.ralmetia.share.controllers.UnifiedShareFlowAgentSelectionFragment
import com.ralmetia.share.controllers.UnifiedShareFlowAppCustomizeFragment
import com.ralmetia.share.controllers.UnifiedShareFlowContactInfoSelectFragment
import com.ralmetia.share.controllers.UnifiedShareFlowCustomLinksFragment
import com.ralmetia.share.controllers.UnifiedShareFlowMainFragment
import com.ralmetia.share.controllers.UnifiedShareFlowSettingsFragment
import com.ralmetia.sharing.ParticipantFieldInjector
import com.ralmetia.sharing.ParticipantFieldInjectorAll
import com.ralmetia.sharing.ShareViewModel
import com.ralmetia.sharing.UnifiedShareFlowViewModel
import com.ralmetia.tour.views.TourCard
import com.ralmetia.twoFactorAuth.controllers.TwoFactorAuthDialog
import com.ralmetia.twoFactorAuth.controllers.TwoFactorAuthViewModel
import com.ralmetia.ui.dialog.ConfirmationDialog
import com.ralmetia.underwriting.controllers.AUSViewModel as AusViewModel
import com.ralmetia.underwriting.views.AUSActivity
import com.ralmetia.underwriting.views.AUSFindingsActivity
import dagger.Lazy

/**
 * The component the application creates at start-up. Like a generated Dagger component, it builds
 * each binding through its factory or module, keeps app-wide bindings as single instances (lazy),
 * and injects each target through its member injectors.
 */
class ScreenComponent(application: GlobalApplication) : ScreenInjector {
    /**
     * Wraps the application once; every later use goes through app, which asks
     * GlobalApplicationFactory for it on each read.
     */
    private val applicationProvider = ApplicationProvider(application)
    /**
     * The modules are created eagerly with the component and carry no bindings of their own; they
     * are only handed to the factories below.
     */
    private val databaseModule = DatabaseModule()
    private val networkModule = NetworkModule()
    private val cacheModule = CacheModule()
    private val analyticsModule = AnalyticsModule()
    private val clientFactoryModule = ClientFactoryModule()

    /**
     * A getter, not a lazy: every binding below that takes app makes a fresh provide call on
     * applicationProvider.
     */
    private val app get() = GlobalApplicationFactory.provide(applicationProvider)
    /**
     * The databases open on first use, which is the first read of a DAO backed by them; Kotlin's
     * default lazy is synchronized, so concurrent first reads still get one instance.
     */
    private val chatDatabase by lazy { ChatDatabaseFactory.provide(databaseModule, app) }
    private val snDatabase by lazy { SNDatabaseFactory.provide(databaseModule, app) }
    private val messagesDatabase by lazy { MessagesDatabaseFactory.provide(databaseModule, app) }
    private val rssDatabase by lazy { RssDatabaseFactory.provide(databaseModule, app) }
    /**
     * DAO getters call their factory on every read, but always against the same lazily opened
     * database instance.
     */
    private val chatDao get() = ChatDaoFactory.provide(databaseModule, chatDatabase)
    /**
     * contactsDao, customFormRequestDao, disclosurePackageDao and loanDao all come from the one
     * snDatabase instance.
     */
    private val contactsDao get() = RepositoryFactory.provide(databaseModule, snDatabase)
    private val customFormRequestDao get() = LedgerDaoFactory.provide(databaseModule, snDatabase)
    private val disclosurePackageDao get() = AccountDaoFactory.provide(databaseModule, snDatabase)
    private val loanDao get() = LoanDaoFactory.provide(databaseModule, snDatabase)
    private val messagesDao get() = MessageDaoFactory.provide(databaseModule, messagesDatabase)
    /**
     * Unqualified RssDaoFactory is the database-module factory; the rss.data RssDaoFactory used
     * for rssCache is a different class with the same simple name.
     */
    private val rssDao get() = RssDaoFactory.provide(databaseModule, rssDatabase)
    /**
     * The caches come from one cacheModule and are built once; itemCache, keyedEntityCache,
     * objectCache, requestCache and responseCache each reach several repositories below as the
     * same instance.
     */
    private val itemCache by lazy { GatewayFactory.provide(cacheModule) }
    private val keyedEntityCache by lazy { StorageFactory.provide(cacheModule) }
    private val objectCache by lazy { CoreServiceFactory.provide(cacheModule) }
    private val requestCache by lazy { CacheFactory.provide(cacheModule) }
    private val responseCache by lazy { FeatureServiceFactory.provide(cacheModule) }
    /**
     * Needs app, so reading it goes through the application factory first.
     */
    private val firebaseAnalytics by lazy { FirebaseAnalyticsFactory.provide(analyticsModule, app) }
    /**
     * Constructed directly rather than through a factory. This single instance reaches most
     * bindings and targets, so a value written by one reader is the one the next reader sees.
     */
    private val settingsStore by lazy { SettingsStore(app) }
    /**
     * Fully qualified because loans.client.util has its own SessionFactory, used for
     * loanFilterRepository.
     */
    private val sessionStorage by lazy { com.ralmetia.auth.utils.SessionFactory.createInstance(app) }
    /**
     * The same instance goes to sessionInterceptor, authRepository, sessionChangeRegistrar and the
     * passcode and app settings screens.
     */
    private val sessionListenerRegistry by lazy { AuthStateSingletonProvider.createInstance() }
    /**
     * Built from sessionStorage, so reading userPermissions first builds sessionStorage.
     */
    private val userPermissions by lazy { AuthSessionFactory.createInstance(sessionStorage) }
    /**
     * DocSendActivity and pdfPresenter get this same progressStream instance that
     * progressInterceptor is built around.
     */
    private val progressStream by lazy { com.ralmetia.dispatch.SchedulerProvider.newInstance() }
    private val progressInterceptor by lazy { DispatcherFactory.newInstance(progressStream) }
    /**
     * Built from app, sessionStorage, sessionListenerRegistry and settingsStore; the first HTTP
     * client build therefore creates all four.
     */
    private val sessionInterceptor by lazy { ProfileFactory.newInstance(app, sessionStorage, sessionListenerRegistry, settingsStore) }
    /**
     * Both interceptors are built before the client, so reading okHttpClient creates
     * progressStream, sessionStorage, sessionListenerRegistry and settingsStore too.
     */
    private val okHttpClient by lazy { OkHttpClientFactory.provide(networkModule, sessionInterceptor, progressInterceptor) }
    /**
     * Nearly every network-facing binding takes serviceClients, so they all share one okHttpClient
     * and its interceptors.
     */
    private val serviceClients by lazy { HttpApiClientFactory.newInstance(okHttpClient) }
    private val statsRepository by lazy { AppConfigFactory.provide(app) }
    /**
     * Needs serviceClients, so the first read of environmentManager builds the whole HTTP stack.
     */
    private val environmentManager by lazy { ApplicationServiceFactory.createInstance(app, settingsStore, serviceClients) }
    /**
     * Seven dependencies, including environmentManager; since most targets take analyticsTracker
     * as logUtils, the first such injection builds firebaseAnalytics, statsRepository and the HTTP
     * stack as well.
     */
    private val analyticsTracker by lazy { SessionRepositoryFactory.provide(app, firebaseAnalytics, sessionStorage, userPermissions, settingsStore, statsRepository, environmentManager) }
    /**
     * Fully qualified to tell analytics.stats.ServiceFactory apart from the ServiceFactory classes
     * in messages.repository and glossary.data.
     */
    private val statsReporter by lazy { com.ralmetia.analytics.stats.ServiceFactory.provide(statsRepository, analyticsTracker, settingsStore, serviceClients) }
    /**
     * The one passCodeStore also reaches authHelper, PasscodeActivity, PasscodeKeypadView and
     * sessionChangeRegistrar.
     */
    private val passCodeStore by lazy { ApplicationHelperFactory.createInstance(app) }
    private val authHelper by lazy { AuthStateFactory.createInstance(app, passCodeStore, sessionStorage, analyticsTracker) }
    /**
     * Shared by authRepository and profileLoader, so both see the same cached profile state.
     */
    private val profileCache by lazy { ProfileCacheFactory.createProfileCache(app, settingsStore) }
    private val authRepository by lazy { AuthUserFactory.createInstance(app, analyticsTracker, sessionStorage, settingsStore, sessionListenerRegistry, serviceClients, profileCache) }
    /**
     * Read only by ExpertChooserActivity.
     */
    private val cachedRequestLoader by lazy { AuthHelperFactory.createInstance(app, serviceClients) }
    /**
     * A getter: each read calls the factory again, so DynamicLinkActivity and RalmeTiaMain each
     * get the result of a separate call.
     */
    private val dynamicLinkResolver get() = AuthServiceFactory.createInstance(analyticsTracker, sessionStorage, userPermissions, settingsStore, serviceClients)
    /**
     * Built from userPermissions; this is the value injected as activityPermissions alongside
     * userPermissions on most activities.
     */
    private val activityGuard by lazy { ValueWrapperFactory.createInstance(userPermissions) }
    /**
     * Uses the shared okHttpClient, so image requests go through the same interceptors as API
     * calls.
     */
    private val picassoImageLoader by lazy { HttpServiceFactory.newInstance(app, okHttpClient) }
    /**
     * Fully qualified because two other LoanRepositoryFactory classes (loans.client.repository and
     * contact.sharing) are also used here; this one yields the profile loader handed to many
     * screens.
     */
    private val profileLoader by lazy { com.ralmetia.di.database.LoanRepositoryFactory.provide(clientFactoryModule, app, settingsStore, sessionStorage, picassoImageLoader, serviceClients, profileCache) }
    private val customStringProvider by lazy { CustomStringProvider(app, serviceClients) }
    private val appLogger by lazy { AppLogger(app) }
    /**
     * Shared by loanHomeRouter, loanAppsRepository, sessionChangeRegistrar and the Home and LoInfo
     * screens as one instance.
     */
    private val loanStateCache by lazy { SingletonFactory.newInstance() }
    /**
     * A getter calling the constructor, so each injection that reads it gets its own
     * LoanHomeRouter; all of them share the same loanStateCache, userPermissions and
     * settingsStore.
     */
    private val loanHomeRouter get() = LoanHomeRouter(loanStateCache, userPermissions, settingsStore)
    /**
     * Built over contactsDao; CallerIDProvider and several repositories take this DAO-backed
     * repository, distinct from contactRepository2.
     */
    private val contactRepository by lazy { ContactRepositoryFactory.createContactRepository(contactsDao) }
    private val contactsMetaStore by lazy { ContactsMetaStoreFactory.createContactsMetaStore(settingsStore) }
    private val loansMetaStore by lazy { LoansMetaStoreFactory.newInstance(settingsStore) }
    /**
     * Fully qualified to tell it apart from the di.database factory behind profileLoader.
     */
    private val loanRepository by lazy { com.ralmetia.loans.client.repository.LoanRepositoryFactory.newInstance(loanDao) }
    /**
     * Constructed directly from nine bindings; contactRepository2 and loanRepository2 each take
     * this one instance.
     */
    private val loanSyncManager by lazy { LoanSyncManager(loansMetaStore, contactsMetaStore, serviceClients, loanRepository, contactRepository, userPermissions, keyedEntityCache, settingsStore, app) }
    /**
     * Depends on loanSyncManager, so the first read also builds the contact and loan DAO
     * repositories and both meta stores.
     */
    private val loanRepository2 by lazy { LoanRepository2Factory.newInstance(app, settingsStore, loanRepository, keyedEntityCache, responseCache, loansMetaStore, serviceClients, loanSyncManager) }
    /**
     * Takes fourteen bindings; reading it for the first time builds loanRepository2 and, through
     * it, loanSyncManager.
     */
    private val loanAppsRepository by lazy { LoanAppsRepositoryFactory.newInstance(app, loanRepository2, responseCache, serviceClients, userPermissions, loanStateCache, sessionStorage, analyticsTracker, settingsStore, loansMetaStore, contactsMetaStore, keyedEntityCache, loanRepository, contactRepository) }
    /**
     * This is the object injected under names such as viewModel, loanRepo and loanClient on many
     * screens.
     */
    private val loanService by lazy { ListenerFactory.newInstance(app, customStringProvider, serviceClients, loanRepository2, analyticsTracker, userPermissions) }
    /**
     * One instance shared by documentDetector, imageFilter, imageDeskewer, encryptedImageStore and
     * scannerUtils.
     */
    private val openCvLoaderUtil by lazy { ScanEngineFactory.newInstance() }
    /**
     * The detector gets openCvLoaderUtil inside also, before the lazy hands it out, so no reader
     * ever sees it unconfigured. Fully qualified because scanner.controllers has its own
     * ScanSessionInjector.
     */
    private val documentDetector by lazy { com.ralmetia.scanner.utils.document.ScanSessionFactory.newInstance().also { com.ralmetia.scanner.utils.document.ScanSessionInjector.injectConfig(it, openCvLoaderUtil) } }
    private val imageBinarizer by lazy { ScanStoreFactory.newInstance() }
    private val imageFilter by lazy { ScanWorkerFactory.newInstance(imageBinarizer, openCvLoaderUtil) }
    private val imageDeskewer by lazy { ScanTaskFactory.newInstance(openCvLoaderUtil) }
    private val scanRepository by lazy { ScanConfigFactory.newInstance(app) }
    /**
     * Built on scanRepository, which scannerUtils also receives as the same instance.
     */
    private val savedDocsRepository by lazy { ScanCacheFactory.newInstance(app, scanRepository) }
    private val encryptedImageStore by lazy { ScanHandlerFactory.newInstance(openCvLoaderUtil, app, analyticsTracker) }
    /**
     * Gathers the scan pipeline pieces above; reading it builds every one of them.
     */
    private val scannerUtils by lazy { ScannerUtilsFactory.newInstance(openCvLoaderUtil, documentDetector, imageFilter, imageDeskewer, app, savedDocsRepository, scanRepository, analyticsTracker, encryptedImageStore) }
    /**
     * Needs scannerUtils and encryptedImageStore, so the first upload binding builds the whole
     * scan pipeline.
     */
    private val documentUploader by lazy { ScanProcessorFactory.newInstance(settingsStore, sessionStorage, encryptedImageStore, scannerUtils, serviceClients, userPermissions) }
    /**
     * Fully qualified: scanner.utils.ScanSessionFactory differs from the scanner.utils.document
     * one used for documentDetector.
     */
    private val recommendationRepository by lazy { com.ralmetia.scanner.utils.ScanSessionFactory.newInstance(app, settingsStore, sessionStorage, serviceClients, analyticsTracker) }
    /**
     * Takes objectCache and scannerUtils; injected as the doc client, loan handler and assignments
     * provider in different targets.
     */
    private val assignmentService by lazy { ScannerFactory.newInstance(app, serviceClients, objectCache, scannerUtils) }
    private val countyLimitRepository by lazy { DataFactory.newInstance(app, settingsStore, sessionStorage, serviceClients) }
    /**
     * Shared by loanFilterRepository, InjectableTarget and LoansViewModel, so all read the same
     * filter store.
     */
    private val loanFilterStore by lazy { DataSourceFactory.newInstance(settingsStore) }
    private val loanFilterRepository by lazy { com.ralmetia.loans.client.util.SessionFactory.newInstance(app, sessionStorage, settingsStore, loanFilterStore, serviceClients) }
    private val loanFilterSorter by lazy { PreferencesFactory.newInstance(analyticsTracker) }
    /**
     * Fully qualified because activityfeed.utils also has a PresenterFactory, used for
     * actionUtils.
     */
    private val screenshotManager by lazy { com.ralmetia.loans.client.util.PresenterFactory.newInstance(app, settingsStore) }
    private val shortcutHelper by lazy { RouterFactory.newInstance(app, picassoImageLoader) }
    private val appShortcuts by lazy { ClientFactory.newInstance(app, userPermissions, analyticsTracker) }
    /**
     * Uses itemCache and customFormRequestDao; the same instance also feeds loanDocsRepository and
     * sessionChangeRegistrar.
     */
    private val requestRepository by lazy { CustomFormRequestDaoFactory.provide(itemCache, customFormRequestDao, serviceClients, sessionStorage, analyticsTracker) }
    private val disclosurePackageRepository by lazy { DisclosurePackageRepository(disclosurePackageDao, serviceClients) }
    /**
     * Depends on requestRepository and disclosurePackageRepository, so reading it builds both.
     */
    private val loanDocsRepository by lazy { LoanHandlerFactory.newInstance(serviceClients, loanRepository2, requestRepository, disclosurePackageRepository, userPermissions) }
    private val linkRepository by lazy { AppStateMonitorFactory.newInstance(app) }
    /**
     * Built on linkRepository; screens and sessionChangeRegistrar read this wrapper, not
     * linkRepository itself.
     */
    private val linksRepository by lazy { SyncManagerFactory.newInstance(settingsStore, linkRepository, serviceClients, sessionStorage, userPermissions, app) }
    /**
     * Combines profileLoader, linksRepository and requestCache with the HTTP stack.
     */
    private val contactSharer by lazy { AppServicesFactory.newInstance(app, serviceClients, profileLoader, analyticsTracker, linksRepository, requestCache) }
    private val contactsActivityTarget by lazy { SessionHandlerFactory.newInstance(sessionStorage) }
    private val contactsCache by lazy { DataStoreFactory.newInstance(settingsStore) }
    /**
     * A getter: HomeActivity and ShareActivity each get a separate object from the factory call,
     * over shared picassoImageLoader, userPermissions, customStringProvider and settingsStore.
     */
    private val profileCardsPanel get() = com.ralmetia.contact.sharing.LoanRepositoryFactory.newInstance(picassoImageLoader, userPermissions, customStringProvider, settingsStore)
    private val profilePhotoUploader by lazy { AccountRepositoryFactory.newInstance(serviceClients, sessionStorage, contactRepository) }
    private val contactsRepository by lazy { ProviderFactory.newPhoneContactsPuller(app, contactRepository, analyticsTracker) }
    /**
     * Depends on loanSyncManager and contactsRepository, so reading it builds the loan sync layer
     * and the phone-contacts puller.
     */
    private val contactRepository2 by lazy { ContactsManagerFactory.createContactsManager(app, serviceClients, contactRepository, contactsMetaStore, loanSyncManager, contactsRepository, profileLoader, analyticsTracker) }
    /**
     * The chat chain runs channelSummaryCache, then chatUtils, then snChatServiceProvider; each is
     * built once and takes chatDao from the one chatDatabase.
     */
    private val channelSummaryCache by lazy { ChatHelperFactory.newInstance(serviceClients, chatDao) }
    private val chatUtils by lazy { ChatManagerFactory.provideChatManager(app, sessionStorage, chatDao, channelSummaryCache, analyticsTracker, serviceClients) }
    private val snChatServiceProvider by lazy { SNChatServiceProviderFactory.provideSNChatServiceProvider(serviceClients, sessionStorage, analyticsTracker, chatUtils, chatDao, app) }
    /**
     * Fully qualified; it yields the messages repository and needs messagesDao, so it opens
     * messagesDatabase.
     */
    private val messagesRepository by lazy { com.ralmetia.messages.repository.ServiceFactory.provide(app, serviceClients, sessionStorage, messagesDao, settingsStore, analyticsTracker) }
    private val notificationChannels by lazy { ApplicationScopedFactory.provide(app) }
    private val pushTokenRepository by lazy { SessionServiceFactory.provide(sessionStorage, serviceClients, analyticsTracker) }
    private val configSyncManager by lazy { ConfigSyncManager(serviceClients, settingsStore, sessionStorage) }
    /**
     * Takes thirteen bindings, so reading it builds most of the loan, contact, message and scan
     * layers at once.
     */
    private val updater by lazy { CompositeFactory.newInstance(profileLoader, userPermissions, analyticsTracker, loanService, loanAppsRepository, countyLimitRepository, linksRepository, recommendationRepository, customStringProvider, messagesRepository, assignmentService, configSyncManager, settingsStore) }
    /**
     * updater goes in through a Lazy, so building pushHandler does not build updater; updater is
     * built when the handler first calls get().
     */
    private val pushHandler by lazy { LoanScreenFactory.provide(app, settingsStore, picassoImageLoader, profileLoader, Lazy { updater }, sessionStorage, serviceClients, analyticsTracker, userPermissions, chatUtils, loanService, loanAppsRepository, snChatServiceProvider) }
    /**
     * Fully qualified rss.data factory, wrapping the database-module rssDao.
     */
    private val rssCache by lazy { com.ralmetia.rss.data.RssDaoFactory.createDao(rssDao) }
    private val rssPuller by lazy { RssRepositoryFactory.createPuller(app, profileLoader, serviceClients, rssCache, settingsStore) }
    private val glossaryRepository by lazy { com.ralmetia.glossary.data.ServiceFactory.provideGlossaryRepository(app, settingsStore, serviceClients) }
    /**
     * A getter: PdfViewerActivity, DynamicLetterWebView and PdfViewerFragment2 each get a separate
     * presenter, all built on the shared progressStream.
     */
    private val pdfPresenter get() = PdfPresenterFactory.provide(app, analyticsTracker, serviceClients, progressStream)
    /**
     * One registry shared by every form screen injected below.
     */
    private val validatorRegistry by lazy { ValidatorRegistryFactory.createFormModel() }
    /**
     * settingsStore is injected inside also, before the lazy returns, so OBViewModel never gets
     * obUtils without it.
     */
    private val obUtils by lazy { OBUtilsFactory.provide(serviceClients).also { OBUtilsInjector.injectCoreData(it, settingsStore) } }
    /**
     * A getter: every read builds a new action-utils object and injects settingsStore into it;
     * only ActivityFeedActivity reads it.
     */
    private val actionUtils get() = com.ralmetia.activityfeed.utils.PresenterFactory.createActionUtils(analyticsTracker, appLogger, userPermissions, loanDocsRepository, serviceClients, authHelper).also { PresenterInjector.injectDataStore(it, settingsStore) }
    /**
     * Only sessionListenerRegistry, serviceClients and snChatServiceProvider are built when the
     * registrar is created; every Lazy-wrapped binding is built on its first get(). A Lazy around
     * a getter property such as messagesDao, chatDao or app reads that getter again on each get().
     */
    private val sessionChangeRegistrar by lazy { MainModuleFactory.createInstance(sessionListenerRegistry, Lazy { loanService }, Lazy { messagesDao }, Lazy { contactRepository }, Lazy { passCodeStore }, Lazy { sessionStorage }, Lazy { authRepository }, Lazy { pushTokenRepository }, Lazy { countyLimitRepository }, serviceClients, snChatServiceProvider, Lazy { updater }, Lazy { settingsStore }, Lazy { analyticsTracker }, Lazy { scannerUtils }, Lazy { screenshotManager }, Lazy { obUtils }, Lazy { rssCache }, Lazy { loanAppsRepository }, Lazy { disclosurePackageRepository }, Lazy { assignmentService }, Lazy { requestRepository }, Lazy { linksRepository }, Lazy { loanStateCache }, Lazy { channelSummaryCache }, Lazy { chatDao }, Lazy { app }) }
    private val loanOrderService by lazy { LoanOrderService(serviceClients, loanRepository2, loanAppsRepository) }
    private val creditOrderFlow by lazy { CreditOrderFlow(serviceClients, analyticsTracker, loanRepository2, loanService, app) }
    /**
     * Comes from BorrowerContextRepository.getInstance rather than a factory; the lazy keeps
     * whatever that first call returns.
     */
    private val borrowerContextRepository by lazy { BorrowerContextRepository.getInstance(app) }
    private val twoFactorAuthUtils by lazy { com.ralmetia.auth.utils.TwoFactorAuthUtils(serviceClients) }
    private val wootricUtils by lazy { com.ralmetia.survey.WootricUtils() }
    /**
     * A getter calling the constructor; only NewMyLoanActivity reads it, and it gets a new
     * dispatcher on each injection.
     */
    private val newLoanDetailDispatcher get() = NewLoanDetailDispatcher(serviceClients, analyticsTracker, loanDocsRepository, assignmentService, userPermissions)

    /**
     * The first three lines are the trio most activities receive: analyticsTracker as logUtils,
     * userPermissions, and activityGuard as activityPermissions. The form model is the shared
     * validatorRegistry.
     */
    override fun injectCustomFormRequestActivity(target: CustomFormRequestActivity) {
        target.logUtils = analyticsTracker
        target.userPermissions = userPermissions
        target.activityPermissions = activityGuard
        FormActivityInjector.injectFormModel(target, validatorRegistry)
        CustomFormRequestActivityInjector.injectFormRepository(target, requestRepository)
    }
    /**
     * loanService is injected here as the appraisals view model.
     */
    override fun injectAppraisalsActivity(target: AppraisalsActivity) {
        target.logUtils = analyticsTracker
        target.userPermissions = userPermissions
        target.activityPermissions = activityGuard
        AppraisalsActivityInjector.injectAppraisalsViewModel(target, loanService)
        AppraisalsActivityInjector.injectAppraisalsDataStore(target, settingsStore)
    }
    /**
     * cachedRequestLoader reaches only this screen; authRepository goes in as session utils.
     */
    override fun injectExpertChooserActivity(target: ExpertChooserActivity) {
        target.logUtils = analyticsTracker
        target.userPermissions = userPermissions
        target.activityPermissions = activityGuard
        ExpertChooserAccessors.injectExpertCache(target, cachedRequestLoader)
        ExpertChooserAccessors.injectPicassoUtils(target, picassoImageLoader)
        ExpertChooserAccessors.injectCoreData(target, settingsStore)
        ExpertChooserAccessors.injectSessionUtils(target, authRepository)
    }
    /**
     * loanOrderService is the same instance that VOARefreshErrorPage, VOARequestFormActivity and
     * the bottom sheets wired through ViewWiring receive.
     */
    override fun injectVOAViewerActivity(target: VOAViewerActivity) {
        target.logUtils = analyticsTracker
        target.userPermissions = userPermissions
        target.activityPermissions = activityGuard
        VOAViewerActivityInjector.injectDataStore(target, settingsStore)
        VOAViewerActivityInjector.injectVoaViewModel(target, loanOrderService)
    }
    /**
     * profileLoader is injected as the loan cache.
     */
    override fun injectLoanListActivity(target: LoanListActivity) {
        target.logUtils = analyticsTracker
        target.userPermissions = userPermissions
        target.activityPermissions = activityGuard
        LoanListActivityInjector.injectLoanAppRepository(target, loanAppsRepository)
        LoanListActivityInjector.injectViewModel(target, loanService)
        LoanListActivityInjector.injectDataStore(target, settingsStore)
        LoanListActivityInjector.injectLoanCache(target, profileLoader)
    }
    /**
     * Receives only the base trio.
     */
    override fun injectVOAAccountDetailsActivity(target: VOAAccountDetailsActivity) {
        target.logUtils = analyticsTracker
        target.userPermissions = userPermissions
        target.activityPermissions = activityGuard
    }
    /**
     * Gets the shared scannerUtils, so its document state is the one CameraActivity and
     * CropActivity also use.
     */
    override fun injectDocReviewActivity(target: DocReviewActivity) {
        target.logUtils = analyticsTracker
        target.userPermissions = userPermissions
        target.activityPermissions = activityGuard
        DocReviewInjector.injectUtils(target, scannerUtils)
    }
    /**
     * Fourteen injector calls. Slot names differ from the bindings: contactsCache is the API
     * client and contactRepository2 the network client. progressStream is the instance
     * progressInterceptor reports through.
     */
    override fun injectDocSendActivity(target: DocSendActivity) {
        target.logUtils = analyticsTracker
        target.userPermissions = userPermissions
        target.activityPermissions = activityGuard
        DocSendInjector.injectDocClient(target, assignmentService)
        DocSendInjector.injectCRes(target, customStringProvider)
        DocSendInjector.injectApiClient(target, contactsCache)
        DocSendInjector.injectNetworkClient(target, contactRepository2)
        DocSendInjector.injectCache(target, contactsActivityTarget)
        DocSendInjector.injectEncryptedImageStore(target, encryptedImageStore)
        DocSendInjector.injectScanHelper(target, savedDocsRepository)
        DocSendInjector.injectLoanRepo(target, loanService)
        DocSendInjector.injectPrefs(target, settingsStore)
        DocSendInjector.injectContactSource(target, profileLoader)
        DocSendInjector.injectProgressStream(target, progressStream)
        DocSendInjector.injectUtils(target, scannerUtils)
        DocSendInjector.injectAuthManager(target, sessionStorage)
        DocSendInjector.injectUploader(target, documentUploader)
    }
    /**
     * dynamicLinkResolver is a getter, so this activity gets its own resolver from a fresh factory
     * call.
     */
    override fun injectDynamicLinkActivity(target: DynamicLinkActivity) {
        target.logUtils = analyticsTracker
        target.userPermissions = userPermissions
        target.activityPermissions = activityGuard
        DynamicLinkAccessors.injectDynamicLinkResolver(target, dynamicLinkResolver)
    }
    /**
     * Unlike the activities, this target gets logUtils but neither userPermissions nor
     * activityPermissions.
     */
    override fun injectInjectableTarget(target: InjectableTarget) {
        target.logUtils = analyticsTracker
        InjectableTargetInjector.injectLoanAppRepository(target, loanAppsRepository)
        InjectableTargetInjector.injectRepository(target, loanFilterStore)
        InjectableTargetInjector.injectLoanFiltersRepo(target, loanFilterRepository)
        InjectableTargetInjector.injectViewModel(target, loanService)
        InjectableTargetInjector.injectLoanTracker(target, loansMetaStore)
        InjectableTargetInjector.injectDataStore(target, settingsStore)
        InjectableTargetInjector.injectLoanCache(target, profileLoader)
    }
    /**
     * Receives only the base trio.
     */
    override fun injectCustomFormRequestSenderActivity(target: CustomFormRequestSenderActivity) {
        target.logUtils = analyticsTracker
        target.userPermissions = userPermissions
        target.activityPermissions = activityGuard
    }
    /**
     * ContactsFragmentInjector accepts this activity too; loanService goes into the slot named
     * loan repository.
     */
    override fun injectTabbedContactsActivity(target: TabbedContactsActivity) {
        target.logUtils = analyticsTracker
        target.userPermissions = userPermissions
        target.activityPermissions = activityGuard
        ContactsFragmentInjector.setContactRepository(target, contactsCache)
        ContactsFragmentInjector.setLoanRepository(target, loanService)
        TabbedContactsActivityInjector.setContactStore(target, profileLoader)
        TabbedContactsActivityInjector.setClient(target, serviceClients)
    }
    /**
     * picassoImageLoader fills the slot named loan presenter.
     */
    override fun injectPartnerFlowActivity(target: PartnerFlowActivity) {
        target.logUtils = analyticsTracker
        target.userPermissions = userPermissions
        target.activityPermissions = activityGuard
        PartnerFlowActivityInjector.setContactCache(target, contactSharer)
        PartnerFlowActivityInjector.setPhoneRepository(target, contactRepository2)
        PartnerFlowActivityInjector.setLoanPresenter(target, picassoImageLoader)
        PartnerFlowActivityInjector.setContactStore(target, profileLoader)
    }
    /**
     * loanHomeRouter and profileCardsPanel are getters, so this screen gets its own instances;
     * authRepository and updater arrive as Lazy and are built only on first get().
     */
    override fun injectHomeActivity(target: HomeActivity) {
        target.logUtils = analyticsTracker
        target.userPermissions = userPermissions
        target.activityPermissions = activityGuard
        HomeActivityInjector.setNavigator(target, customStringProvider)
        HomeActivityInjector.setGroupStore(target, profileCardsPanel)
        HomeActivityInjector.setPhoneStore(target, linksRepository)
        HomeActivityInjector.setOfferRepository(target, loanStateCache)
        HomeActivityInjector.setLoanEventSource(target, loanHomeRouter)
        HomeActivityInjector.setLoanPresenter(target, picassoImageLoader)
        HomeActivityInjector.setContactStore(target, profileLoader)
        HomeActivityInjector.setLoanStore(target, screenshotManager)
        HomeActivityInjector.setUserProvider(target, Lazy { authRepository })
        HomeActivityInjector.setLoanListStore(target, shortcutHelper)
        HomeActivityInjector.setLoanSessionProvider(target, Lazy { updater })
        target.wootricUtils = wootricUtils
    }
    /**
     * Gets the shared image loader and profileLoader only.
     */
    override fun injectEducationActivity(target: EducationActivity) {
        target.logUtils = analyticsTracker
        target.userPermissions = userPermissions
        target.activityPermissions = activityGuard
        EducationActivityInjector.injectImageLoader(target, picassoImageLoader)
        EducationActivityInjector.injectProfileLoader(target, profileLoader)
    }
    /**
     * Receives only the base trio.
     */
    override fun injectRelatedContactsMainActivity(target: RelatedContactsMainActivity) {
        target.logUtils = analyticsTracker
        target.userPermissions = userPermissions
        target.activityPermissions = activityGuard
    }
    override fun injectCallBottomSheet(target: CallBottomSheet) {}
    /**
     * profileLoader fills the slot named contact store.
     */
    override fun injectLicenseActivity(target: LicenseActivity) {
        target.logUtils = analyticsTracker
        target.userPermissions = userPermissions
        target.activityPermissions = activityGuard
        LicenseActivityInjector.setContactStore(target, profileLoader)
    }
    /**
     * sessionStorage is injected as the repository.
     */
    override fun injectDevToolsActivity(target: DevToolsActivity) {
        target.logUtils = analyticsTracker
        target.userPermissions = userPermissions
        target.activityPermissions = activityGuard
        DevToolsAccessors.injectRepository(target, sessionStorage)
    }
    /**
     * Fragments get no base trio; here analyticsTracker goes in through an accessor.
     */
    override fun injectFragmentActivityFeedMain(target: FragmentActivityFeedMain) {
        FeedMainAccessors.injectAnalyticsTracker(target, analyticsTracker)
        FeedMainAccessors.injectPicassoUtils(target, picassoImageLoader)
        FeedMainAccessors.injectPrefs(target, settingsStore)
    }
    /**
     * documentDetector arrives already configured with openCvLoaderUtil (see its lazy block).
     */
    override fun injectCameraActivity(target: CameraActivity) {
        target.logUtils = analyticsTracker
        target.userPermissions = userPermissions
        target.activityPermissions = activityGuard
        ScanSessionInjector.injectDataModel(target, settingsStore)
        ScanSessionInjector.injectUtils(target, scannerUtils)
        CameraActivityInjector.injectCameraHelper(target, documentDetector)
    }
    /**
     * logUtils plus the shared image loader.
     */
    override fun injectRssFeedFragment(target: RssFeedFragment) {
        target.logUtils = analyticsTracker
        ControllerFieldInjector.injectPicassoUtils(target, picassoImageLoader)
    }
    /**
     * Receives only the base trio.
     */
    override fun injectSocialLinkActivity(target: SocialLinkActivity) {
        target.logUtils = analyticsTracker
        target.userPermissions = userPermissions
        target.activityPermissions = activityGuard
    }
    /**
     * glossaryRepository reaches only this screen.
     */
    override fun injectGlossaryActivity(target: GlossaryActivity) {
        target.logUtils = analyticsTracker
        target.userPermissions = userPermissions
        target.activityPermissions = activityGuard
        GlossaryActivityInjector.injectGlossaryRepository(target, glossaryRepository)
    }
    /**
     * Receives only the base trio.
     */
    override fun injectFragmentContainerActivity(target: FragmentContainerActivity) {
        target.logUtils = analyticsTracker
        target.userPermissions = userPermissions
        target.activityPermissions = activityGuard
    }
    /**
     * creditOrderFlow is one instance shared with CreditReportsActivity and
     * CreditOrderProgressActivity.
     */
    override fun injectCreditOrderActivity(target: CreditOrderActivity) {
        target.logUtils = analyticsTracker
        target.userPermissions = userPermissions
        target.activityPermissions = activityGuard
        FormActivityInjector.injectFormModel(target, validatorRegistry)
        CreditOrderActivityInjector.injectPresenter(target, creditOrderFlow)
    }
    /**
     * customStringProvider is injected as the custom resources.
     */
    override fun injectRequestedDocsActivity(target: RequestedDocsActivity) {
        target.logUtils = analyticsTracker
        target.userPermissions = userPermissions
        target.activityPermissions = activityGuard
        RequestedDocsActivityInjector.injectCRes(target, customStringProvider)
    }
    /**
     * Only settingsStore beyond the base trio.
     */
    override fun injectRelatedContactsAgentSelectActivity(target: RelatedContactsAgentSelectActivity) {
        target.logUtils = analyticsTracker
        target.userPermissions = userPermissions
        target.activityPermissions = activityGuard
        RelatedContactsAgentSelectActivityInjector.injectDataStore(target, settingsStore)
    }
    /**
     * Shares loanOrderService with the VOA viewer and request form.
     */
    override fun injectVOARefreshErrorPage(target: VOARefreshErrorPage) {
        target.logUtils = analyticsTracker
        target.userPermissions = userPermissions
        target.activityPermissions = activityGuard
        VOARefreshErrorPageInjector.injectViewModel(target, loanOrderService)
    }
    /**
     * Receives only the base trio.
     */
    override fun injectInlineChatActivity(target: InlineChatActivity) {
        target.logUtils = analyticsTracker
        target.userPermissions = userPermissions
        target.activityPermissions = activityGuard
    }
    /**
     * authHelper is injected as auth settings.
     */
    override fun injectLoanAppDetailsActivity(target: LoanAppDetailsActivity) {
        target.logUtils = analyticsTracker
        target.userPermissions = userPermissions
        target.activityPermissions = activityGuard
        LoanAppDetailsActivityInjector.injectAuthSettings(target, authHelper)
        LoanAppDetailsActivityInjector.injectDataStore(target, settingsStore)
        LoanAppDetailsActivityInjector.injectLoanAppRepository(target, loanAppsRepository)
    }
    /**
     * Views get no base trio; this one gets only the shared image loader.
     */
    override fun injectProfileView(target: ProfileView) {
        target.picassoUtils = picassoImageLoader
    }
    /**
     * authHelper goes in as auth utils, next to the shared creditOrderFlow and loanService.
     */
    override fun injectCreditReportsActivity(target: CreditReportsActivity) {
        target.logUtils = analyticsTracker
        target.userPermissions = userPermissions
        target.activityPermissions = activityGuard
        CreditReportsActivityInjector.injectDataStore(target, settingsStore)
        CreditReportsActivityInjector.injectAuthUtils(target, authHelper)
        CreditReportsActivityInjector.injectPresenter(target, creditOrderFlow)
        CreditReportsActivityInjector.injectLoanService(target, loanService)
    }
    /**
     * Fields set directly; app comes from a fresh factory call, sessionStorage from the single
     * instance.
     */
    override fun injectBorrowerTaskActivity(target: BorrowerTaskActivity) {
        target.logUtils = analyticsTracker
        target.userPermissions = userPermissions
        target.activityPermissions = activityGuard
        target.app = app
        target.sessionStorage = sessionStorage
    }
    /**
     * Receives only the base trio.
     */
    override fun injectRelatedContactsOtherPartnerSelectActivity(target: RelatedContactsOtherPartnerSelectActivity) {
        target.logUtils = analyticsTracker
        target.userPermissions = userPermissions
        target.activityPermissions = activityGuard
    }
    /**
     * loanRepository2 is injected as the order service.
     */
    override fun injectCreditOrderChickenOut(target: CreditOrderChickenOut) {
        target.logUtils = analyticsTracker
        target.userPermissions = userPermissions
        target.activityPermissions = activityGuard
        CreditOrderChickenOutInjector.injectOrderService(target, loanRepository2)
        CreditOrderChickenOutInjector.injectCRes(target, customStringProvider)
    }
    /**
     * Gets its own loanHomeRouter through the getter, plus the shared form model and loan
     * bindings.
     */
    override fun injectShort1003MainActivity(target: Short1003MainActivity) {
        target.logUtils = analyticsTracker
        target.userPermissions = userPermissions
        target.activityPermissions = activityGuard
        FormActivityInjector.injectFormModel(target, validatorRegistry)
        Short1003MainActivityInjector.injectCRes(target, customStringProvider)
        Short1003MainActivityInjector.injectBouncerViewModel(target, loanHomeRouter)
        Short1003MainActivityInjector.injectLoanAppRepository(target, loanAppsRepository)
        Short1003MainActivityInjector.injectViewModel(target, loanService)
        Short1003MainActivityInjector.injectDataStore(target, settingsStore)
        Short1003MainActivityInjector.injectSessionManager(target, sessionStorage)
        Short1003MainActivityInjector.injectClientConfig(target, serviceClients)
    }
    /**
     * loanService goes in as the loan client.
     */
    override fun injectOBActivity(target: OBActivity) {
        target.logUtils = analyticsTracker
        target.userPermissions = userPermissions
        target.activityPermissions = activityGuard
        OBActivityInjector.injectLoanClient(target, loanService)
        OBActivityInjector.injectCoreData(target, settingsStore)
    }
    /**
     * newLoanDetailDispatcher is a getter, so each injection builds a new dispatcher;
     * userPermissions reaches this target twice, as the base field and as the user session.
     */
    override fun injectNewMyLoanActivity(target: NewMyLoanActivity) {
        target.logUtils = analyticsTracker
        target.userPermissions = userPermissions
        target.activityPermissions = activityGuard
        NewMyLoanActivityInjector.injectApplication(target, app)
        NewMyLoanActivityInjector.injectLoanViewModel(target, newLoanDetailDispatcher)
        NewMyLoanActivityInjector.injectUserSession(target, userPermissions)
        NewMyLoanActivityInjector.injectDataStore(target, settingsStore)
        NewMyLoanActivityInjector.injectLoanCache(target, profileLoader)
        NewMyLoanActivityInjector.injectSessionManager(target, sessionStorage)
    }
    /**
     * pdfPresenter is a getter, so this activity gets its own presenter.
     */
    override fun injectPdfViewerActivity(target: PdfViewerActivity) {
        target.logUtils = analyticsTracker
        target.userPermissions = userPermissions
        target.activityPermissions = activityGuard
        PdfViewerInjector.injectAuthHelper(target, authHelper)
        PdfViewerInjector.injectPdfPresenter(target, pdfPresenter)
    }
    /**
     * TipActivity is injected through this method and gets exactly these fields.
     */
    override fun injectScannerTipsActivity(target: ScannerTipsActivity) {
        target.logUtils = analyticsTracker
        target.userPermissions = userPermissions
        target.activityPermissions = activityGuard
        ScannerTipsInjector.injectDataModel(target, settingsStore)
    }
    /**
     * profileLoader is the profile provider; scannerUtils is the shared instance.
     */
    override fun injectScannerMain(target: ScannerMain) {
        target.logUtils = analyticsTracker
        target.userPermissions = userPermissions
        target.activityPermissions = activityGuard
        ScannerMainInjector.injectCRes(target, customStringProvider)
        ScannerMainInjector.injectPicassoUtils(target, picassoImageLoader)
        ScannerMainInjector.injectPrefs(target, settingsStore)
        ScannerMainInjector.injectProfileProvider(target, profileLoader)
        ScannerMainInjector.injectUtils(target, scannerUtils)
    }
    /**
     * serviceClients is injected as the client config.
     */
    override fun injectLoanProgressActivity(target: LoanProgressActivity) {
        target.logUtils = analyticsTracker
        target.userPermissions = userPermissions
        target.activityPermissions = activityGuard
        LoanProgressActivityInjector.injectLoanProgressViewModel(target, loanService)
        LoanProgressActivityInjector.injectLoanProgressClientConfig(target, serviceClients)
    }
    /**
     * Reading sessionChangeRegistrar builds it with its three eager bindings; the same
     * sessionListenerRegistry it holds is also injected as session changes.
     */
    override fun injectAppSettingsActivity(target: AppSettingsActivity) {
        target.logUtils = analyticsTracker
        target.userPermissions = userPermissions
        target.activityPermissions = activityGuard
        AppSettingsAccessors.injectAuthHelper(target, authHelper)
        AppSettingsAccessors.injectPermissions(target, userPermissions)
        AppSettingsAccessors.injectPrefs(target, settingsStore)
        AppSettingsAccessors.injectProfileProvider(target, profileLoader)
        AppSettingsAccessors.injectSessionChangeHandler(target, sessionChangeRegistrar)
        AppSettingsAccessors.injectSessionChanges(target, sessionListenerRegistry)
        AppSettingsAccessors.injectSessionUtils(target, authRepository)
        AppSettingsAccessors.injectShortcutUtils(target, shortcutHelper)
    }
    /**
     * userPermissions reaches this target twice, as the base field and as the user session.
     */
    override fun injectLoanDetailsActivity(target: LoanDetailsActivity) {
        target.logUtils = analyticsTracker
        target.userPermissions = userPermissions
        target.activityPermissions = activityGuard
        LoanDetailsActivityInjector.injectUserSession(target, userPermissions)
    }
    /**
     * Receives only the base trio.
     */
    override fun injectNewsActivity(target: NewsActivity) {
        target.logUtils = analyticsTracker
        target.userPermissions = userPermissions
        target.activityPermissions = activityGuard
    }
    /**
     * Receives only the base trio.
     */
    override fun injectArticlesActivity(target: ArticlesActivity) {
        target.logUtils = analyticsTracker
        target.userPermissions = userPermissions
        target.activityPermissions = activityGuard
    }
    override fun injectTourCard(target: TourCard) {}
    /**
     * No base trio. pdfPresenter is a getter, so this view gets its own presenter, and app comes
     * from a fresh factory call.
     */
    override fun injectDynamicLetterWebView(target: DynamicLetterWebView) {
        DynamicLetterWebViewInjector.setApplication(target, app)
        DynamicLetterWebViewInjector.setEnvironmentManager(target, environmentManager)
        DynamicLetterWebViewInjector.setLogUtils(target, analyticsTracker)
        DynamicLetterWebViewInjector.setPdfUtils(target, pdfPresenter)
        DynamicLetterWebViewInjector.setPrefs(target, settingsStore)
        DynamicLetterWebViewInjector.setSessionStorage(target, sessionStorage)
    }
    /**
     * SNFilterDrawer repeats these calls through the same injector and adds its filter repository;
     * loanHomeRouter is a fresh router per injection.
     */
    override fun injectSNDrawerLayout(target: SNDrawerLayout) {
        SNDrawerLayoutInjector.injectApplication(target, app)
        SNDrawerLayoutInjector.injectContactsActivityResolver(target, contactsActivityTarget)
        SNDrawerLayoutInjector.injectCustomResources(target, customStringProvider)
        SNDrawerLayoutInjector.injectLogUtils(target, analyticsTracker)
        SNDrawerLayoutInjector.injectMessageUtils(target, messagesRepository)
        SNDrawerLayoutInjector.injectLoanClient(target, loanHomeRouter)
        SNDrawerLayoutInjector.injectAuthUtils(target, userPermissions)
        SNDrawerLayoutInjector.injectPicassoUtils(target, picassoImageLoader)
        SNDrawerLayoutInjector.injectDataStore(target, settingsStore)
        SNDrawerLayoutInjector.injectProfileProvider(target, profileLoader)
        SNDrawerLayoutInjector.injectSessionUtils(target, sessionStorage)
        target.borrowerContextRepository = borrowerContextRepository
        target.wootricUtils = wootricUtils
    }
    /**
     * userPermissions goes in through the accessor and again as permissions; there is no direct
     * userPermissions field write. actionUtils is rebuilt on this read.
     */
    override fun injectActivityFeedActivity(target: ActivityFeedActivity) {
        target.logUtils = analyticsTracker
        target.activityPermissions = activityGuard
        ActivityFeedActivityAccessors.injectActionUtils(target, actionUtils)
        ActivityFeedActivityAccessors.injectUserPermissions(target, userPermissions)
        ActivityFeedActivityAccessors.injectPicassoImageLoader(target, picassoImageLoader)
        ActivityFeedActivityAccessors.injectSettingsStore(target, settingsStore)
        ActivityFeedActivityAccessors.injectProfileLoader(target, profileLoader)
        ActivityFeedActivityAccessors.injectAuthRepositoryProvider(target, Lazy { authRepository })
        ActivityFeedActivityAccessors.injectUpdaterProvider(target, Lazy { updater })
        target.permissions = userPermissions
        target.wootricUtils = wootricUtils
    }
    /**
     * sessionStorage is injected as auth utils; AUSActivity gets the same four fields.
     */
    override fun injectAUSFindingsActivity(target: AUSFindingsActivity) {
        target.logUtils = analyticsTracker
        target.userPermissions = userPermissions
        target.activityPermissions = activityGuard
        target.authUtils = sessionStorage
    }
    /**
     * Only the client config beyond the base trio.
     */
    override fun injectEsignActivity(target: EsignActivity) {
        target.logUtils = analyticsTracker
        target.userPermissions = userPermissions
        target.activityPermissions = activityGuard
        EsignActivityInjector.injectClientConfig(target, serviceClients)
    }
    /**
     * Gets its own loanHomeRouter as the bouncer view model.
     */
    override fun injectEmbeddedLoanAppActivity(target: EmbeddedLoanAppActivity) {
        target.logUtils = analyticsTracker
        target.userPermissions = userPermissions
        target.activityPermissions = activityGuard
        EmbeddedLoanAppActivityInjector.injectLoanAppRepository(target, loanAppsRepository)
        EmbeddedLoanAppActivityInjector.injectBouncerViewModel(target, loanHomeRouter)
        EmbeddedLoanAppActivityInjector.injectDataStore(target, settingsStore)
        EmbeddedLoanAppActivityInjector.injectSessionManager(target, sessionStorage)
        EmbeddedLoanAppActivityInjector.injectClientConfig(target, serviceClients)
    }
    /**
     * picassoImageLoader fills the slot named entry presenter.
     */
    override fun injectMessageEntryView(target: MessageEntryView) {
        MessageEntryViewInjector.setEntryPresenter(target, picassoImageLoader)
    }
    /**
     * loanHomeRouter is a getter, so this is a new router over the shared cache and permissions.
     */
    override fun injectMyLoanBouncerActivity(target: MyLoanBouncerActivity) {
        target.logUtils = analyticsTracker
        target.userPermissions = userPermissions
        target.activityPermissions = activityGuard
        MyLoanBouncerActivityInjector.injectBouncerViewModel(target, loanHomeRouter)
    }
    /**
     * Only loanAppsRepository beyond the base trio.
     */
    override fun injectLoanAppHistoryActivity(target: LoanAppHistoryActivity) {
        target.logUtils = analyticsTracker
        target.userPermissions = userPermissions
        target.activityPermissions = activityGuard
        LoanAppHistoryActivityInjector.injectLoanAppRepository(target, loanAppsRepository)
    }
    /**
     * Gets the shared scannerUtils.
     */
    override fun injectDocListActivity(target: DocListActivity) {
        target.logUtils = analyticsTracker
        target.userPermissions = userPermissions
        target.activityPermissions = activityGuard
        DocListInjector.injectUtils(target, scannerUtils)
    }
    /**
     * linksRepository is injected as the phone store and contactRepository2 as the phone
     * repository.
     */
    override fun injectInfoDetailActivity(target: InfoDetailActivity) {
        target.logUtils = analyticsTracker
        target.userPermissions = userPermissions
        target.activityPermissions = activityGuard
        InfoDetailActivityInjector.setNavigator(target, customStringProvider)
        InfoDetailActivityInjector.setPhoneRepository(target, contactRepository2)
        InfoDetailActivityInjector.setPhoneStore(target, linksRepository)
        InfoDetailActivityInjector.setLoanPresenter(target, picassoImageLoader)
        InfoDetailActivityInjector.setContactStore(target, profileLoader)
    }
    /**
     * Receivers get no logUtils; this one gets the chat chain and sessionStorage.
     */
    override fun injectNotificationQuickReplyReceiver(target: NotificationQuickReplyReceiver) {
        NotificationQuickReplyReceiverInjector.setChatManager(target, chatUtils)
        NotificationQuickReplyReceiverInjector.setAuth(target, sessionStorage)
        NotificationQuickReplyReceiverInjector.setChatHelper(target, channelSummaryCache)
        NotificationQuickReplyReceiverInjector.setServiceProvider(target, snChatServiceProvider)
    }
    /**
     * loanService is injected as the view model.
     */
    override fun injectLetterGenerationFinishActivity(target: LetterGenerationFinishActivity) {
        target.logUtils = analyticsTracker
        target.userPermissions = userPermissions
        target.activityPermissions = activityGuard
        LetterGenerationFinishActivityInjector.injectViewModel(target, loanService)
    }
    /**
     * Receives only the base trio.
     */
    override fun injectRssDetailActivity(target: RssDetailActivity) {
        target.logUtils = analyticsTracker
        target.userPermissions = userPermissions
        target.activityPermissions = activityGuard
    }
    /**
     * The widest injection. Reading these bindings builds statsReporter, notificationChannels,
     * appShortcuts and sessionChangeRegistrar if no earlier target has. dynamicLinkResolver is a
     * fresh factory call.
     */
    override fun injectRalmeTiaMain(target: RalmeTiaMain) {
        target.logUtils = analyticsTracker
        target.userPermissions = userPermissions
        target.activityPermissions = activityGuard
        RalmeTiaMainAccessors.injectApp(target, app)
        RalmeTiaMainAccessors.injectAppShortcuts(target, appShortcuts)
        RalmeTiaMainAccessors.injectChannelSummaryCache(target, channelSummaryCache)
        RalmeTiaMainAccessors.injectDynamicLinkResolver(target, dynamicLinkResolver)
        RalmeTiaMainAccessors.injectEnvCache(target, environmentManager)
        RalmeTiaMainAccessors.injectFeatureUtils(target, configSyncManager)
        RalmeTiaMainAccessors.injectLoanAppsRepository(target, loanAppsRepository)
        RalmeTiaMainAccessors.injectPasscodeUtils(target, authHelper)
        RalmeTiaMainAccessors.injectPicassoUtils(target, picassoImageLoader)
        RalmeTiaMainAccessors.injectSettingsStore(target, settingsStore)
        RalmeTiaMainAccessors.injectProfileProvider(target, profileLoader)
        RalmeTiaMainAccessors.injectPushChannelUtils(target, notificationChannels)
        RalmeTiaMainAccessors.injectScannerUtils(target, scannerUtils)
        RalmeTiaMainAccessors.injectSessionChangeHandler(target, sessionChangeRegistrar)
        RalmeTiaMainAccessors.injectSessionUtils(target, authRepository)
        RalmeTiaMainAccessors.injectSnChatServiceProvider(target, snChatServiceProvider)
        RalmeTiaMainAccessors.injectSnServiceProvider(target, serviceClients)
        RalmeTiaMainAccessors.injectStatsUploader(target, statsReporter)
        target.borrowerContextRepository = borrowerContextRepository
    }
    /**
     * Mirrors HomeActivity but without profileCardsPanel, adding assignmentService, settingsStore
     * and serviceClients; authRepository and updater again come as Lazy.
     */
    override fun injectLoInfoActivity(target: LoInfoActivity) {
        target.logUtils = analyticsTracker
        target.userPermissions = userPermissions
        target.activityPermissions = activityGuard
        LoInfoActivityInjector.setLoanInfo(target, assignmentService)
        LoInfoActivityInjector.setNavigator(target, customStringProvider)
        LoInfoActivityInjector.setPhoneStore(target, linksRepository)
        LoInfoActivityInjector.setOfferRepository(target, loanStateCache)
        LoInfoActivityInjector.setLoanEventSource(target, loanHomeRouter)
        LoInfoActivityInjector.setLoanPresenter(target, picassoImageLoader)
        LoInfoActivityInjector.setDataStore(target, settingsStore)
        LoInfoActivityInjector.setContactStore(target, profileLoader)
        LoInfoActivityInjector.setLoanStore(target, screenshotManager)
        LoInfoActivityInjector.setUserProvider(target, Lazy { authRepository })
        LoInfoActivityInjector.setLoanListStore(target, shortcutHelper)
        LoInfoActivityInjector.setClient(target, serviceClients)
        LoInfoActivityInjector.setLoanSessionProvider(target, Lazy { updater })
        target.wootricUtils = wootricUtils
    }
    /**
     * app comes from a fresh factory call; sessionStorage is shared.
     */
    override fun injectDynamicLetterWebViewActivity(target: DynamicLetterWebViewActivity) {
        target.logUtils = analyticsTracker
        target.userPermissions = userPermissions
        target.activityPermissions = activityGuard
        DynamicLetterWebViewActivityInjector.injectApplication(target, app)
        DynamicLetterWebViewActivityInjector.injectSessionManager(target, sessionStorage)
    }
    /**
     * userPermissions reaches this target twice, as the base field and as the user session.
     */
    override fun injectShort1003GatewayActivity(target: Short1003GatewayActivity) {
        target.logUtils = analyticsTracker
        target.userPermissions = userPermissions
        target.activityPermissions = activityGuard
        Short1003GatewayActivityInjector.injectUserSession(target, userPermissions)
        Short1003GatewayActivityInjector.injectDataStore(target, settingsStore)
    }
    /**
     * Compiles only because TipActivity is a ScannerTipsActivity, so it receives the same base
     * trio and settingsStore.
     */
    override fun injectTipActivity(target: TipActivity) = injectScannerTipsActivity(target)
    /**
     * Same four fields as AUSFindingsActivity.
     */
    override fun injectAUSActivity(target: AUSActivity) {
        target.logUtils = analyticsTracker
        target.userPermissions = userPermissions
        target.activityPermissions = activityGuard
        target.authUtils = sessionStorage
    }
    /**
     * Fields set directly; settingsStore is the data utils and profileLoader the profile provider.
     */
    override fun injectCalculatorWebActivity(target: CalculatorWebActivity) {
        target.logUtils = analyticsTracker
        target.userPermissions = userPermissions
        target.activityPermissions = activityGuard
        target.sessionStorage = sessionStorage
        target.profileProvider = profileLoader
        target.environmentManager = environmentManager
        target.dataUtils = settingsStore
        target.app = app
    }
    /**
     * passCodeStore is the same one authHelper was built with, and authRepository arrives as a
     * Lazy.
     */
    override fun injectPasscodeActivity(target: PasscodeActivity) {
        target.logUtils = analyticsTracker
        target.userPermissions = userPermissions
        target.activityPermissions = activityGuard
        PasscodeAccessors.injectAuthUtils(target, authHelper)
        PasscodeAccessors.injectPassCodeStore(target, passCodeStore)
        PasscodeAccessors.injectSessionChanges(target, sessionListenerRegistry)
        PasscodeAccessors.injectSessionManagerProvider(target, Lazy { authRepository })
    }
    /**
     * settingsStore is injected as the data model.
     */
    override fun injectCropActivity(target: CropActivity) {
        target.logUtils = analyticsTracker
        target.userPermissions = userPermissions
        target.activityPermissions = activityGuard
        CropActivityInjector.injectDataModel(target, settingsStore)
        CropActivityInjector.injectUtils(target, scannerUtils)
    }
    /**
     * profileLoader is the data source and environmentManager the env cache.
     */
    override fun injectAuthenticationMainActivity(target: AuthenticationMainActivity) {
        target.logUtils = analyticsTracker
        target.userPermissions = userPermissions
        target.activityPermissions = activityGuard
        AuthenticationMainAccessors.injectCRes(target, customStringProvider)
        AuthenticationMainAccessors.injectEnvCache(target, environmentManager)
        AuthenticationMainAccessors.injectPrefs(target, settingsStore)
        AuthenticationMainAccessors.injectDataSource(target, profileLoader)
        AuthenticationMainAccessors.injectSessionUtils(target, authRepository)
    }
    /**
     * chatUtils is injected as the click handler.
     */
    override fun injectNotificationClickedReceiver(target: NotificationClickedReceiver) {
        NotificationClickedReceiverInjector.setClickHandler(target, chatUtils)
    }
    /**
     * Only settingsStore beyond the base trio.
     */
    override fun injectBorrowerContextPickerActivity(target: BorrowerContextPickerActivity) {
        target.logUtils = analyticsTracker
        target.userPermissions = userPermissions
        target.activityPermissions = activityGuard
        BorrowerPickerAccessors.injectSettingsStore(target, settingsStore)
    }
    /**
     * authRepository is injected as session utils.
     */
    override fun injectSSOActivity(target: SSOActivity) {
        target.logUtils = analyticsTracker
        target.userPermissions = userPermissions
        target.activityPermissions = activityGuard
        SSOAccessors.injectDataStore(target, settingsStore)
        SSOAccessors.injectSessionUtils(target, authRepository)
    }
    /**
     * profileLoader is injected as the loan cache.
     */
    override fun injectMyLoanActivity(target: MyLoanActivity) {
        target.logUtils = analyticsTracker
        target.userPermissions = userPermissions
        target.activityPermissions = activityGuard
        MyLoanActivityInjector.injectUserSession(target, userPermissions)
        MyLoanActivityInjector.injectPicassoUtils(target, picassoImageLoader)
        MyLoanActivityInjector.injectDataStore(target, settingsStore)
        MyLoanActivityInjector.injectLoanCache(target, profileLoader)
    }
    /**
     * Gets both loanService and loanOrderService, plus the shared form model.
     */
    override fun injectVOARequestFormActivity(target: VOARequestFormActivity) {
        target.logUtils = analyticsTracker
        target.userPermissions = userPermissions
        target.activityPermissions = activityGuard
        FormActivityInjector.injectFormModel(target, validatorRegistry)
        VOARequestFormActivityInjector.injectViewModel(target, loanService)
        VOARequestFormActivityInjector.injectVoaViewModel(target, loanOrderService)
    }
    /**
     * loanService is the view model and profileLoader the loan cache.
     */
    override fun injectLetterGenerationMainActivity(target: LetterGenerationMainActivity) {
        target.logUtils = analyticsTracker
        target.userPermissions = userPermissions
        target.activityPermissions = activityGuard
        FormActivityInjector.injectFormModel(target, validatorRegistry)
        LetterGenerationMainActivityInjector.injectViewModel(target, loanService)
        LetterGenerationMainActivityInjector.injectLoanCache(target, profileLoader)
    }
    /**
     * picassoImageLoader is injected as the data service and settingsStore as the data manager.
     */
    override fun injectMessagesActivity(target: MessagesActivity) {
        target.logUtils = analyticsTracker
        target.userPermissions = userPermissions
        target.activityPermissions = activityGuard
        MessagesActivityInjector.setApplication(target, app)
        MessagesActivityInjector.setMessageUtils(target, messagesRepository)
        MessagesActivityInjector.setDataService(target, picassoImageLoader)
        MessagesActivityInjector.setDataManager(target, settingsStore)
        MessagesActivityInjector.setProfileProvider(target, profileLoader)
        MessagesActivityInjector.setSessionStorage(target, sessionStorage)
    }
    /**
     * picassoImageLoader fills the slot named loan presenter.
     */
    override fun injectProfileActivity(target: ProfileActivity) {
        target.logUtils = analyticsTracker
        target.userPermissions = userPermissions
        target.activityPermissions = activityGuard
        ProfileActivityInjector.setLoanPresenter(target, picassoImageLoader)
    }
    /**
     * Receives only the base trio.
     */
    override fun injectDocRequestActivity(target: DocRequestActivity) {
        target.logUtils = analyticsTracker
        target.userPermissions = userPermissions
        target.activityPermissions = activityGuard
    }
    /**
     * View models get no base trio; this one gets profileLoader and serviceClients.
     */
    override fun injectDocRequestViewModel(target: DocRequestViewModel) {
        GlobalFieldInjector.injectLoProfileProvider(target, profileLoader)
        GlobalFieldInjector.injectSnServiceProvider(target, serviceClients)
    }
    /**
     * linksRepository is the phone store and contactRepository2 the phone repository.
     */
    override fun injectContactProfileViewModel(target: ContactProfileViewModel) {
        ContactSearchInjector.setPhoneRepository(target, contactRepository2)
        ContactSearchInjector.setPhoneStore(target, linksRepository)
        ContactSearchInjector.setContactStore(target, profileLoader)
    }
    /**
     * userPermissions is injected as the session.
     */
    override fun injectPartnerFlowViewModel(target: PartnerFlowViewModel) {
        ContactsListInjector.setPhoneRepository(target, contactRepository2)
        ContactsListInjector.setSession(target, userPermissions)
    }
    /**
     * The ScannerBinder trio of settingsStore, scannerUtils and userPermissions is repeated for
     * RequestedDocsFragment, both PDF viewer fragments and NewLoanDetailsFragment.
     */
    override fun injectDocUploadFragment(target: DocUploadFragment) {
        target.logUtils = analyticsTracker
        ScannerBinder.setNote(target, settingsStore)
        ScannerBinder.setScanner(target, scannerUtils)
        ScannerBinder.setReference(target, userPermissions)
        DetailBinder.setDescriptor(target, loanService)
    }
    /**
     * settingsStore is injected as the repository.
     */
    override fun injectCrmSyncFragment(target: CrmSyncFragment) {
        target.logUtils = analyticsTracker
        target.repository = settingsStore
    }
    /**
     * contactsMetaStore fills the slot named phone repository; both sessionStorage and
     * userPermissions reach it.
     */
    override fun injectContactListFragment(target: ContactListFragment) {
        target.logUtils = analyticsTracker
        ContactPickerInjector.setApplication(target, app)
        ContactPickerInjector.setContactCache(target, contactSharer)
        ContactPickerInjector.setLoanRepository(target, loanService)
        ContactPickerInjector.setPhoneRepository(target, contactsMetaStore)
        ContactPickerInjector.setLoanPresenter(target, picassoImageLoader)
        ContactPickerInjector.setContactStore(target, profileLoader)
        ContactPickerInjector.setAuth(target, sessionStorage)
        ContactPickerInjector.setClient(target, serviceClients)
        ContactPickerInjector.setSession(target, userPermissions)
    }
    override fun injectVoaAccountDetailsFragment(target: VoaAccountDetailsFragment) {}
    override fun injectNewLoanAppDialog(target: NewLoanAppDialog) {}
    /**
     * assignmentService, customStringProvider and loanAppsRepository fill the document, file and
     * link slots.
     */
    override fun injectRequestedDocsFragment(target: RequestedDocsFragment) {
        target.logUtils = analyticsTracker
        ScannerBinder.setNote(target, settingsStore)
        ScannerBinder.setScanner(target, scannerUtils)
        ScannerBinder.setReference(target, userPermissions)
        DocumentBinder.setDocument(target, assignmentService)
        DocumentBinder.setFile(target, customStringProvider)
        DocumentBinder.setLink(target, loanAppsRepository)
    }
    /**
     * appLogger is injected as the toaster.
     */
    override fun injectCustomFormViewModel(target: CustomFormViewModel) {
        ControllerInjector.injectCustomFormRequestsRepository(target, requestRepository)
        ControllerInjector.injectLoansRepository(target, loanRepository2)
        ControllerInjector.injectToaster(target, appLogger)
    }
    /**
     * LoanDocumentDialog is injected through this method and gets the same four bindings.
     */
    override fun injectLoanDocumentSheet(target: LoanDocumentSheet) {
        AccountWiring.setPaymentDetails(target, requestRepository)
        AccountWiring.setOwner(target, loanService)
        AccountWiring.setContact(target, analyticsTracker)
        AccountWiring.setAuthority(target, userPermissions)
    }
    /**
     * Ten TaskBinder slots take one binding each, for example loanStateCache as the step and
     * settingsStore as the counter.
     */
    override fun injectLoanStatusFragment(target: LoanStatusFragment) {
        target.logUtils = analyticsTracker
        TaskBinder.setAttachments(target, customStringProvider)
        TaskBinder.setSettings(target, contactRepository2)
        TaskBinder.setStep(target, loanStateCache)
        TaskBinder.setFilter(target, loanAppsRepository)
        TaskBinder.setHeader(target, loanService)
        TaskBinder.setAction(target, picassoImageLoader)
        TaskBinder.setCounter(target, settingsStore)
        TaskBinder.setLabel(target, profileLoader)
        TaskBinder.setOption(target, sessionStorage)
        TaskBinder.setPriority(target, userPermissions)
    }
    /**
     * Only logUtils.
     */
    override fun injectBackChoiceDialog(target: BackChoiceDialog) {
        target.logUtils = analyticsTracker
    }
    override fun injectDisclosureAssignmentBottomSheet(target: DisclosureAssignmentBottomSheet) {}
    /**
     * appLogger is the toaster and loanDocsRepository the loan request utils.
     */
    override fun injectNewLoanDetailsViewModel(target: NewLoanDetailsViewModel) {
        ContactInjector.injectLoanAppsRepository(target, loanAppsRepository)
        ContactInjector.injectLoanRequestUtils(target, loanDocsRepository)
        ContactInjector.injectSnServiceProvider(target, serviceClients)
        ContactInjector.injectToaster(target, appLogger)
        ContactInjector.injectUserPermissions(target, userPermissions)
    }
    /**
     * chatUtils is injected as the dismiss handler.
     */
    override fun injectNotificationDismissedReceiver(target: NotificationDismissedReceiver) {
        NotificationDismissedReceiverInjector.setDismissHandler(target, chatUtils)
    }
    /**
     * loanAppsRepository is the owner info and appLogger the record.
     */
    override fun injectDeleteLoanAppDialog(target: DeleteLoanAppDialog) {
        target.logUtils = analyticsTracker
        ListWiring.setOwnerInfo(target, loanAppsRepository)
        ListWiring.setRecord(target, appLogger)
    }
    /**
     * loanDocsRepository and loanRepository2 fill the summary and details slots.
     */
    override fun injectLoanDetailViewModel(target: LoanDetailViewModel) {
        DataWiring.setSummary(target, loanDocsRepository)
        DataWiring.setDetails(target, loanRepository2)
    }
    /**
     * ViewWiring.setTarget gives the loanOrderService that the other bottom sheets also get;
     * ScreenWiring then adds nine more bindings.
     */
    override fun injectLoanBottomSheet(target: LoanBottomSheet) {
        ViewWiring.setTarget(target, loanOrderService)
        ScreenWiring.setHost(target, app)
        ScreenWiring.setSession(target, customStringProvider)
        ScreenWiring.setCredentials(target, environmentManager)
        ScreenWiring.setState(target, loanService)
        ScreenWiring.setMetadata(target, analyticsTracker)
        ScreenWiring.setDataStore(target, settingsStore)
        ScreenWiring.setTokens(target, sessionStorage)
        ScreenWiring.setRequestBody(target, serviceClients)
        ScreenWiring.setSecurity(target, userPermissions)
    }
    /**
     * Fields set directly with the shared chat bindings.
     */
    override fun injectInlineChatController(target: InlineChatController) {
        target.userPermissions = userPermissions
        target.dataStore = settingsStore
        target.channelSummaryCache = channelSummaryCache
        target.chatUtils = chatUtils
    }
    /**
     * Gets contactRepository, the DAO-backed repository, not contactRepository2.
     */
    override fun injectCallerIDProvider(target: CallerIDProvider) {
        target.userPermissions = userPermissions
        target.prefs = settingsStore
        target.contactRepository = contactRepository
    }
    /**
     * Only loanOrderService, through ViewWiring.
     */
    override fun injectUnrelateContactBottomSheet(target: UnrelateContactBottomSheet) {
        ViewWiring.setTarget(target, loanOrderService)
    }
    /**
     * Only logUtils.
     */
    override fun injectRejectLoanDialog(target: RejectLoanDialog) {
        target.logUtils = analyticsTracker
    }
    /**
     * channelSummaryCache is injected as the chat manager and serviceClients as the session
     * manager; loanHomeRouter is a fresh router.
     */
    override fun injectSNBottomNav(target: SNBottomNav) {
        SNBottomNavInjector.injectApplication(target, app)
        SNBottomNavInjector.injectChatManager(target, channelSummaryCache)
        SNBottomNavInjector.injectContactsActivityResolver(target, contactsActivityTarget)
        SNBottomNavInjector.injectCustomRes(target, customStringProvider)
        SNBottomNavInjector.injectLoanClient(target, loanHomeRouter)
        SNBottomNavInjector.injectAuthUtils(target, userPermissions)
        SNBottomNavInjector.injectDataStore(target, settingsStore)
        SNBottomNavInjector.injectSessionManager(target, serviceClients)
    }
    /**
     * logUtils is set after the injector calls; none of the calls reads it.
     */
    override fun injectAddDocViewModel(target: AddDocViewModel) {
        LoanFieldInjector.injectLoanRequestUtils(target, loanDocsRepository)
        LoanFieldInjector.injectPermissions(target, userPermissions)
        LoanFieldInjector.injectSessionStorage(target, sessionStorage)
        LoanFieldInjector.injectToaster(target, appLogger)
        target.logUtils = analyticsTracker
    }
    /**
     * countyLimitRepository is injected as the county database.
     */
    override fun injectCountyView(target: CountyView) {
        CountyViewInjector.injectLogUtils(target, analyticsTracker)
        CountyViewInjector.injectDataStore(target, settingsStore)
        CountyViewInjector.injectCountyDatabase(target, countyLimitRepository)
    }
    /**
     * Shares creditOrderFlow with the order and reports screens.
     */
    override fun injectCreditOrderProgressActivity(target: CreditOrderProgressActivity) {
        target.logUtils = analyticsTracker
        target.userPermissions = userPermissions
        target.activityPermissions = activityGuard
        CreditOrderProgressActivityInjector.injectPresenter(target, creditOrderFlow)
    }
    /**
     * A dialog that gets the activity base trio plus settingsStore and customStringProvider.
     */
    override fun injectTwoFactorAuthDialog(target: TwoFactorAuthDialog) {
        target.logUtils = analyticsTracker
        target.userPermissions = userPermissions
        target.activityPermissions = activityGuard
        target.prefs = settingsStore
        target.customResources = customStringProvider
    }
    /**
     * twoFactorAuthUtils reaches only this view model.
     */
    override fun injectTwoFactorAuthViewModel(target: TwoFactorAuthViewModel) {
        target.prefs = settingsStore
        target.twoFactorAuthUtils = twoFactorAuthUtils
    }
    /**
     * Only the ScannerBinder trio beyond logUtils.
     */
    override fun injectPdfViewerFragment(target: PdfViewerFragment) {
        target.logUtils = analyticsTracker
        ScannerBinder.setNote(target, settingsStore)
        ScannerBinder.setScanner(target, scannerUtils)
        ScannerBinder.setReference(target, userPermissions)
    }
    /**
     * Adds a fresh pdfPresenter from the getter, plus loanDocsRepository as the loan state.
     */
    override fun injectPdfViewerFragment2(target: PdfViewerFragment2) {
        target.logUtils = analyticsTracker
        ScannerBinder.setNote(target, settingsStore)
        ScannerBinder.setScanner(target, scannerUtils)
        ScannerBinder.setReference(target, userPermissions)
        PdfPresenterInjector.injectLoanState(target, loanDocsRepository)
        PdfPresenterInjector.injectPdfPresenter(target, pdfPresenter)
        PdfPresenterInjector.injectApiClient(target, serviceClients)
    }
    /**
     * The ShareControllerInjector calls match ChooseContactActivity's; profileCardsPanel is a
     * fresh instance from its getter.
     */
    override fun injectShareActivity(target: ShareActivity) {
        target.logUtils = analyticsTracker
        target.userPermissions = userPermissions
        target.activityPermissions = activityGuard
        ShareControllerInjector.injectContactUtils(target, contactSharer)
        ShareControllerInjector.injectContactsRepository(target, contactRepository2)
        ShareControllerInjector.injectProfileProvider(target, profileLoader)
        ShareActivityInjector.injectResourceProvider(target, customStringProvider)
        ShareActivityInjector.injectRecipientList(target, profileCardsPanel)
        ShareActivityInjector.injectLinkUtils(target, linksRepository)
        ShareActivityInjector.injectLoanAgent(target, loanService)
        ShareActivityInjector.injectPicassoUtils(target, picassoImageLoader)
        ShareActivityInjector.injectCoreDataStore(target, settingsStore)
        ShareActivityInjector.injectScreenshotManager(target, screenshotManager)
        ShareActivityInjector.injectSnServiceProvider(target, serviceClients)
    }
    /**
     * Gets the same three ShareControllerInjector bindings as ShareActivity.
     */
    override fun injectChooseContactActivity(target: ChooseContactActivity) {
        target.logUtils = analyticsTracker
        target.userPermissions = userPermissions
        target.activityPermissions = activityGuard
        ShareControllerInjector.injectContactUtils(target, contactSharer)
        ShareControllerInjector.injectContactsRepository(target, contactRepository2)
        ShareControllerInjector.injectProfileProvider(target, profileLoader)
    }
    override fun injectTransactionsFragment(target: TransactionsFragment) {}
    /**
     * messagesDao is a getter, so this read makes a new factory call against the shared
     * messagesDatabase.
     */
    override fun injectMessagesViewModel(target: MessagesViewModel) {
        MessagesControllerInjector.setMessageUtils(target, messagesRepository)
        MessagesControllerInjector.setMessagesDAO(target, messagesDao)
    }
    /**
     * Only logUtils.
     */
    override fun injectChatFragment(target: ChatFragment) {
        target.logUtils = analyticsTracker
    }
    override fun injectCallMessageBottomSheet(target: CallMessageBottomSheet) {}
    /**
     * Gets the whole chat chain, so the first injection builds channelSummaryCache, chatUtils and
     * snChatServiceProvider.
     */
    override fun injectChatListFragment(target: ChatListFragment) {
        target.logUtils = analyticsTracker
        target.chatServiceProvider = snChatServiceProvider
        target.userPermissions = userPermissions
        target.channelSummaryCache = channelSummaryCache
        target.chatUtils = chatUtils
    }
    override fun injectUnifiedShareFlowPicBottomSheet(target: UnifiedShareFlowPicBottomSheet) {}
    /**
     * Only userPermissions.
     */
    override fun injectShareViewModel(target: ShareViewModel) {
        ParticipantFieldInjector.injectUserPermissions(target, userPermissions)
    }
    /**
     * profileLoader is injected as the contact display.
     */
    override fun injectShareSheet(target: ShareSheet) {
        ComponentFieldInjector.injectContactUtils(target, contactSharer)
        ComponentFieldInjector.injectContactsRepo(target, contactRepository2)
        ComponentFieldInjector.injectLogUtils(target, analyticsTracker)
        ComponentFieldInjector.injectContactDisplay(target, profileLoader)
        ComponentFieldInjector.injectUserPermissions(target, userPermissions)
    }
    /**
     * Only logUtils.
     */
    override fun injectWebLogBridge(target: WebLogBridge) {
        target.logUtils = analyticsTracker
    }
    /**
     * picassoImageLoader is injected as picasso.
     */
    override fun injectImagePreviewFragment(target: ImagePreviewFragment) {
        target.logUtils = analyticsTracker
        target.picasso = picassoImageLoader
    }
    /**
     * chatDao is a getter, so this read calls its factory again; environmentManager is the env
     * cache.
     */
    override fun injectChatInputFragment(target: ChatInputFragment) {
        target.logUtils = analyticsTracker
        target.chatUtils = chatUtils
        target.chatDAO = chatDao
        target.envCache = environmentManager
        target.channelSummaryCache = channelSummaryCache
        target.picasso = picassoImageLoader
    }
    /**
     * analyticsTracker is injected as settings; app comes from a fresh factory call.
     */
    override fun injectChatViewModel(target: ChatViewModel) {
        ChatServiceInjector.setApplication(target, app)
        ChatServiceInjector.setHelper(target, channelSummaryCache)
        ChatServiceInjector.setChatData(target, chatDao)
        ChatServiceInjector.setSettings(target, analyticsTracker)
        ChatServiceInjector.setAuth(target, sessionStorage)
        ChatServiceInjector.setClient(target, serviceClients)
    }
    /**
     * analyticsTracker again fills the settings slot; the rest is the shared chat chain.
     */
    override fun injectChatInputViewModel(target: ChatInputViewModel) {
        ChatHandlerInjector.setManager(target, chatUtils)
        ChatHandlerInjector.setSettings(target, analyticsTracker)
        ChatHandlerInjector.setAuth(target, sessionStorage)
        ChatHandlerInjector.setHelper(target, channelSummaryCache)
        ChatHandlerInjector.setServiceProvider(target, snChatServiceProvider)
        ChatHandlerInjector.setClient(target, serviceClients)
    }
    /**
     * chatUtils is the manager and analyticsTracker the settings.
     */
    override fun injectChatActivityViewModel(target: ChatActivityViewModel) {
        ChatSessionInjector.setManager(target, chatUtils)
        ChatSessionInjector.setSettings(target, analyticsTracker)
        ChatSessionInjector.setClient(target, serviceClients)
    }
    /**
     * Only serviceClients, as the client.
     */
    override fun injectHomeViewModel(target: HomeViewModel) {
        ContactDetailInjector.setClient(target, serviceClients)
    }
    /**
     * sessionStorage is the auth and userPermissions the session.
     */
    override fun injectCrmViewModel(target: CrmViewModel) {
        ContactsPresenterInjector.setAuth(target, sessionStorage)
        ContactsPresenterInjector.setClient(target, serviceClients)
        ContactsPresenterInjector.setSession(target, userPermissions)
    }
    /**
     * Fields set directly.
     */
    override fun injectContactsViewModel(target: ContactsViewModel) {
        target.snServiceProvider = serviceClients
        target.contactsRepository = contactRepository2
        target.profileLoader = profileLoader
    }
    /**
     * customStringProvider is the navigator and analyticsTracker the settings.
     */
    override fun injectContactMeBottomSheet(target: ContactMeBottomSheet) {
        ContactInfoInjector.setApplication(target, app)
        ContactInfoInjector.setNavigator(target, customStringProvider)
        ContactInfoInjector.setSettings(target, analyticsTracker)
        ContactInfoInjector.setContactStore(target, profileLoader)
        ContactInfoInjector.setSession(target, userPermissions)
    }
    /**
     * appLogger is injected as the main link metrics.
     */
    override fun injectUnifiedShareFlowMainFragment(target: UnifiedShareFlowMainFragment) {
        target.logUtils = analyticsTracker
        MainFragmentInjector.injectAuthUser(target, userPermissions)
        MainFragmentInjector.injectPicassoImageLoader(target, picassoImageLoader)
        MainFragmentInjector.injectMainLinkMetrics(target, appLogger)
    }
    /**
     * Only app beyond the base trio.
     */
    override fun injectUnifiedShareFlowActivity(target: UnifiedShareFlowActivity) {
        target.logUtils = analyticsTracker
        target.userPermissions = userPermissions
        target.activityPermissions = activityGuard
        UnifiedShareFlowActivityInjector.injectApplication(target, app)
    }
    /**
     * loanRepository2 is injected as the loan client.
     */
    override fun injectContactBottomSheet(target: ContactBottomSheet) {
        ContactListControllerInjector.setApplication(target, app)
        ContactListControllerInjector.setContactCache(target, contactSharer)
        ContactListControllerInjector.setPhoneRepository(target, contactRepository2)
        ContactListControllerInjector.setLoanClient(target, loanRepository2)
        ContactListControllerInjector.setSettings(target, analyticsTracker)
        ContactListControllerInjector.setContactStore(target, profileLoader)
        ContactListControllerInjector.setSession(target, userPermissions)
    }
    /**
     * Only the image loader beyond logUtils.
     */
    override fun injectUnifiedShareFlowAgentSelectionFragment(target: UnifiedShareFlowAgentSelectionFragment) {
        target.logUtils = analyticsTracker
        AgentSelectionFragmentInjector.injectPicassoUtils(target, picassoImageLoader)
    }
    /**
     * Only logUtils.
     */
    override fun injectUnifiedShareFlowContactInfoSelectFragment(target: UnifiedShareFlowContactInfoSelectFragment) {
        target.logUtils = analyticsTracker
    }
    /**
     * linksRepository and appLogger fill the link slots.
     */
    override fun injectUnifiedShareFlowCustomLinksFragment(target: UnifiedShareFlowCustomLinksFragment) {
        target.logUtils = analyticsTracker
        CustomLinksFragmentInjector.injectLinksContactRepository(target, linksRepository)
        CustomLinksFragmentInjector.injectLinkMetrics(target, appLogger)
    }
    /**
     * Both go in as Lazy, so injecting the service builds neither; pushTokenRepository fills the
     * notification-handler slot and pushHandler the token-handler slot. pushHandler's first get()
     * builds the chat and loan layers while still deferring updater.
     */
    override fun injectFirebaseMessagingService(target: FirebaseMessagingService) {
        FirebaseMessagingServiceInjector.injectNotificationHandler(target, Lazy { pushTokenRepository })
        FirebaseMessagingServiceInjector.injectTokenHandler(target, Lazy { pushHandler })
    }
    /**
     * linkUtils is set directly after the dialog injector calls.
     */
    override fun injectPartnerLinkFragment(target: PartnerLinkFragment) {
        target.logUtils = analyticsTracker
        ContactsDialogInjector.setLoanPresenter(target, picassoImageLoader)
        ContactsDialogInjector.setContactStore(target, profileLoader)
        ContactsDialogInjector.setLoanStore(target, screenshotManager)
        target.linkUtils = linksRepository
    }
    /**
     * userPermissions is injected as the session.
     */
    override fun injectPartnerFlowFragment(target: PartnerFlowFragment) {
        target.logUtils = analyticsTracker
        ContactsDialogInjector.setLoanPresenter(target, picassoImageLoader)
        ContactsDialogInjector.setContactStore(target, profileLoader)
        ContactsDialogInjector.setLoanStore(target, screenshotManager)
        ContactsAdapterInjector.setSession(target, userPermissions)
    }
    /**
     * profilePhotoUploader reaches this fragment and UnifiedShareFlowViewModel only.
     */
    override fun injectPartnerFlowFragment3(target: PartnerFlowFragment3) {
        target.logUtils = analyticsTracker
        ContactsDialogInjector.setLoanPresenter(target, picassoImageLoader)
        ContactsDialogInjector.setContactStore(target, profileLoader)
        ContactsDialogInjector.setLoanStore(target, screenshotManager)
        target.contactsRepository = contactRepository2
        target.imageUploadUtils = profilePhotoUploader
    }
    /**
     * contactRepository2 is injected as the phone repository.
     */
    override fun injectPartnerFlowFragment2(target: PartnerFlowFragment2) {
        target.logUtils = analyticsTracker
        ContactsDialogInjector.setLoanPresenter(target, picassoImageLoader)
        ContactsDialogInjector.setContactStore(target, profileLoader)
        ContactsDialogInjector.setLoanStore(target, screenshotManager)
        ContactSyncInjector.setPhoneRepository(target, contactRepository2)
    }
    /**
     * contactsRepository, the phone-contacts puller, reaches only contactRepository2 and this view
     * model.
     */
    override fun injectUnifiedShareFlowViewModel(target: UnifiedShareFlowViewModel) {
        ParticipantFieldInjectorAll.injectContactUtils(target, contactSharer)
        ParticipantFieldInjectorAll.injectGlobalApp(target, app)
        ParticipantFieldInjectorAll.injectImageUploadUtils(target, profilePhotoUploader)
        ParticipantFieldInjectorAll.injectLoProfileProvider(target, profileLoader)
        ParticipantFieldInjectorAll.injectPhoneContactsPuller(target, contactsRepository)
        ParticipantFieldInjectorAll.injectSnServiceProvider(target, serviceClients)
        ParticipantFieldInjectorAll.injectUserPermissions(target, userPermissions)
    }
    override fun injectUnifiedShareSheet(target: UnifiedShareSheet) {}
    /**
     * appLogger is injected as the settings metrics.
     */
    override fun injectUnifiedShareFlowSettingsFragment(target: UnifiedShareFlowSettingsFragment) {
        target.logUtils = analyticsTracker
        SettingsFragmentInjector.injectSettingsMetrics(target, appLogger)
    }
    /**
     * picassoImageLoader fills the slot named loan presenter.
     */
    override fun injectProfileActionsFragment(target: ProfileActionsFragment) {
        target.logUtils = analyticsTracker
        ContactFormInjector.setLoanPresenter(target, picassoImageLoader)
    }
    /**
     * Compiles only because ContactDetailsFragment is a ProfileInfoFragment, so it gets logUtils
     * and the image loader.
     */
    override fun injectContactDetailsFragment(target: ContactDetailsFragment) = injectProfileInfoFragment(target)
    override fun injectCustomFormRequestsViewModel(target: CustomFormRequestsViewModel) {}
    /**
     * rssCache is the same instance rssPuller and sessionChangeRegistrar hold.
     */
    override fun injectRssViewModel(target: RssViewModel) {
        ViewModelFieldInjector.injectRssCache(target, rssCache)
        ViewModelFieldInjector.injectRssPuller(target, rssPuller)
    }
    /**
     * contactRepository2 is injected as the network client and sessionStorage as the auth manager.
     */
    override fun injectLoanDocFolderChooser(target: LoanDocFolderChooser) {
        target.logUtils = analyticsTracker
        ScannerServiceInjector.injectApplication(target, app)
        ScannerServiceInjector.injectCRes(target, customStringProvider)
        ScannerServiceInjector.injectNetworkClient(target, contactRepository2)
        ScannerServiceInjector.injectLoanRequestUtils(target, loanDocsRepository)
        ScannerServiceInjector.injectAuthManager(target, sessionStorage)
        ScannerServiceInjector.injectUserSession(target, userPermissions)
    }
    /**
     * userPermissions is injected as the user session.
     */
    override fun injectLoanChooserDialog(target: LoanChooserDialog) {
        target.logUtils = analyticsTracker
        ScannerTaskInjector.injectUserSession(target, userPermissions)
    }
    /**
     * Only logUtils.
     */
    override fun injectDocMessageDialog(target: DocMessageDialog) {
        target.logUtils = analyticsTracker
    }
    /**
     * settingsStore is the data model.
     */
    override fun injectScanTypeDialog(target: ScanTypeDialog) {
        target.logUtils = analyticsTracker
        ScannerDataInjector.injectDataModel(target, settingsStore)
        ScannerDataInjector.injectUtils(target, scannerUtils)
    }
    /**
     * recommendationRepository reaches only this dialog and updater.
     */
    override fun injectDocNameChooserDialog(target: DocNameChooserDialog) {
        target.logUtils = analyticsTracker
        ScanFlowInjector.injectCRes(target, customStringProvider)
        ScanFlowInjector.injectNetworkClient(target, contactRepository2)
        ScanFlowInjector.injectDocRecommendationProvider(target, recommendationRepository)
        ScanFlowInjector.injectLoanRequestUtils(target, loanDocsRepository)
        ScanFlowInjector.injectLoanRepo(target, loanService)
        ScanFlowInjector.injectProfileLoader(target, profileLoader)
        ScanFlowInjector.injectAuthManager(target, sessionStorage)
        ScanFlowInjector.injectUserSession(target, userPermissions)
    }
    /**
     * Gets the shared validatorRegistry as its form model.
     */
    override fun injectFormFragment(target: FormFragment) {
        target.logUtils = analyticsTracker
        FormFragmentInjector.injectFormModel(target, validatorRegistry)
    }
    override fun injectFormErrorDialog(target: FormErrorDialog) {
        target.logUtils = analyticsTracker
    }
    /**
     * Compiles only because FormSectionFragment is a FormPageFragment, so it gets the same five
     * bindings.
     */
    override fun injectFormSectionFragment(target: FormSectionFragment) = injectFormPageFragment(target)
    /**
     * countyLimitRepository is injected as the county database, next to the shared form model.
     */
    override fun injectFormPageFragment(target: FormPageFragment) {
        target.logUtils = analyticsTracker
        FormPageFragmentInjector.injectCustomResources(target, customStringProvider)
        FormPageFragmentInjector.injectCountyDatabase(target, countyLimitRepository)
        FormPageFragmentInjector.injectDataStore(target, settingsStore)
        FormPageFragmentInjector.injectSessionUtils(target, sessionStorage)
        FormPageFragmentInjector.injectFormModel(target, validatorRegistry)
    }
    /**
     * Only loanOrderService, through ViewWiring.
     */
    override fun injectBaseBottomSheet(target: BaseBottomSheet) {
        ViewWiring.setTarget(target, loanOrderService)
    }
    /**
     * requestRepository is injected as the count and serviceClients as the caption.
     */
    override fun injectLoanDetailsFragment(target: LoanDetailsFragment) {
        target.logUtils = analyticsTracker
        ProgressBinder.setBanner(target, customStringProvider)
        ProgressBinder.setCount(target, requestRepository)
        ProgressBinder.setTitle(target, loanService)
        ProgressBinder.setTimeline(target, profileLoader)
        ProgressBinder.setCaption(target, serviceClients)
    }
    /**
     * The ScannerBinder trio, then RouteBinder with app, assignmentService, profileLoader and the
     * image loader.
     */
    override fun injectNewLoanDetailsFragment(target: NewLoanDetailsFragment) {
        target.logUtils = analyticsTracker
        ScannerBinder.setNote(target, settingsStore)
        ScannerBinder.setScanner(target, scannerUtils)
        ScannerBinder.setReference(target, userPermissions)
        RouteBinder.setRoute(target, app)
        RouteBinder.setTarget(target, assignmentService)
        RouteBinder.setMessage(target, profileLoader)
        RouteBinder.setHandler(target, picassoImageLoader)
    }
    /**
     * loanRepository, the DAO-backed one, is injected as the loans cache.
     */
    override fun injectMultiLoanAppViewModel(target: MultiLoanAppViewModel) {
        LoanDetailInjector.injectLoanAppsRepo(target, loanAppsRepository)
        LoanDetailInjector.injectLoansCache(target, loanRepository)
        LoanDetailInjector.injectDataStore(target, settingsStore)
        LoanDetailInjector.injectServiceClients(target, serviceClients)
    }
    /**
     * analyticsTracker and serviceClients fill the code and status slots.
     */
    override fun injectMilestoneContactDialog(target: MilestoneContactDialog) {
        CallbackWiring.setCode(target, analyticsTracker)
        CallbackWiring.setStatus(target, serviceClients)
    }
    /**
     * app comes from a fresh factory call; loanAppsRepository is injected as the address.
     */
    override fun injectRejectLoanAppDialog(target: RejectLoanAppDialog) {
        target.logUtils = analyticsTracker
        ContextWiring.setAppContext(target, app)
        ContextWiring.setAddress(target, loanAppsRepository)
    }
    /**
     * After ViewWiring, FormWiring adds five bindings, including appLogger as the schedule.
     */
    override fun injectLoanAppBottomSheet(target: LoanAppBottomSheet) {
        ViewWiring.setTarget(target, loanOrderService)
        FormWiring.setBorrower(target, loanAppsRepository)
        FormWiring.setLoanInfo(target, loanService)
        FormWiring.setPartner(target, analyticsTracker)
        FormWiring.setSchedule(target, appLogger)
        FormWiring.setAccess(target, userPermissions)
    }
    /**
     * Only logUtils.
     */
    override fun injectRelatedContactsFragment(target: RelatedContactsFragment) {
        target.logUtils = analyticsTracker
    }
    /**
     * loanDocsRepository is the submission and loanRepository2 the reviewer.
     */
    override fun injectLoanBottomSheetViewModel(target: LoanBottomSheetViewModel) {
        RequestWiring.setSubmission(target, loanDocsRepository)
        RequestWiring.setReviewer(target, loanRepository2)
        RequestWiring.setRequestInfo(target, serviceClients)
        RequestWiring.setUser(target, userPermissions)
    }
    /**
     * AusViewModel is the import alias for AUSViewModel.
     */
    override fun injectAusViewModel(target: AusViewModel) {
        target.snServiceProvider = serviceClients
    }
    /**
     * countyLimitRepository is injected as the item.
     */
    override fun injectCountyPickerDialog(target: CountyPickerDialog) {
        target.logUtils = analyticsTracker
        ItemWiring.setItem(target, countyLimitRepository)
    }
    /**
     * loanSyncManager is injected as the loans puller and loanFilterSorter as the filter service.
     */
    override fun injectLoansViewModel(target: LoansViewModel) {
        LoanListInjector.injectFilterService(target, loanFilterSorter)
        LoanListInjector.injectFiltersCache(target, loanFilterStore)
        LoanListInjector.injectFiltersRepo(target, loanFilterRepository)
        LoanListInjector.injectLoanAppsRepo(target, loanAppsRepository)
        LoanListInjector.injectLoansPuller(target, loanSyncManager)
        LoanListInjector.injectLoansRepo(target, loanRepository2)
        LoanListInjector.injectServiceClients(target, serviceClients)
    }
    /**
     * Nine LoanMembersInjector slots, for example appLogger as the loan navigator.
     */
    override fun injectLoanRequestViewModel(target: LoanRequestViewModel) {
        LoanMembersInjector.setLoanHandler(target, assignmentService)
        LoanMembersInjector.setLoanService(target, contactRepository2)
        LoanMembersInjector.setLoanStore(target, requestRepository)
        LoanMembersInjector.setLoanRouter(target, loanDocsRepository)
        LoanMembersInjector.setLoanListener(target, loanService)
        LoanMembersInjector.setLoanSession(target, sessionStorage)
        LoanMembersInjector.setLoanApi(target, serviceClients)
        LoanMembersInjector.setLoanNavigator(target, appLogger)
        LoanMembersInjector.setLoanAuth(target, userPermissions)
    }
    override fun injectAdditionalBorrowerSheet(target: AdditionalBorrowerSheet) {}
    /**
     * Compiles only because LoanDocumentDialog is a LoanDocumentSheet, so it gets the same four
     * bindings.
     */
    override fun injectLoanDocumentDialog(target: LoanDocumentDialog) = injectLoanDocumentSheet(target)
    /**
     * contactRepository2 is the repository.
     */
    override fun injectRelatedContactsViewModel(target: RelatedContactsViewModel) {
        RelatedContactsViewModel_MembersInjector.injectRepository(target, contactRepository2)
        RelatedContactsViewModel_MembersInjector.injectSnServiceProvider(target, serviceClients)
    }
    override fun injectReviewFragment(target: ReviewFragment) {
        target.logUtils = analyticsTracker
    }
    /**
     * Only serviceClients, as the API client.
     */
    override fun injectMortechViewModel(target: MortechViewModel) {
        OBPresenterInjector.injectApiClient(target, serviceClients)
    }
    /**
     * obUtils already holds settingsStore from its lazy block.
     */
    override fun injectOBViewModel(target: OBViewModel) {
        OBControllerInjector.injectUtils(target, obUtils)
        OBControllerInjector.injectApiClient(target, serviceClients)
    }
    override fun injectOBBaseFragment(target: OBBaseFragment) {
        target.logUtils = analyticsTracker
    }
    /**
     * passCodeStore is the same instance PasscodeActivity gets.
     */
    override fun injectPasscodeKeypadView(target: PasscodeKeypadView) {
        target.passcodeStore = passCodeStore
        target.logUtils = analyticsTracker
    }
    override fun injectConfirmationDialog(target: ConfirmationDialog) {
        target.logUtils = analyticsTracker
    }
    /**
     * sessionStorage and settingsStore are injected as the session and the repository.
     */
    override fun injectRemoteLogTree(target: RemoteLogTree) {
        FieldInjector.injectSession(target, sessionStorage)
        FieldInjector.injectRepository(target, settingsStore)
    }
    /**
     * Only loanAppsRepository, as the remote loan helper.
     */
    override fun injectLoanAppViewModel(target: LoanAppViewModel) {
        RemoteLoanMembersInjector.setRemoteLoanHelper(target, loanAppsRepository)
    }
    /**
     * Fields set directly; application comes from a fresh factory call.
     */
    override fun injectBorrowerTaskWebView(target: BorrowerTaskWebView) {
        target.sessionStorage = sessionStorage
        target.envCache = environmentManager
        target.application = app
        target.prefs = settingsStore
        target.logUtils = analyticsTracker
    }
    /**
     * sessionStorage is injected as the session helper.
     */
    override fun injectDevToolsViewModel(target: DevToolsViewModel) {
        DeviceAccessors.injectDataStore(target, settingsStore)
        DeviceAccessors.injectSessionHelper(target, sessionStorage)
    }
    /**
     * userPermissions is the permissions and serviceClients the service provider.
     */
    override fun injectBorrowerContextPickerViewModel(target: BorrowerContextPickerViewModel) {
        AuthAccessors.injectPermissions(target, userPermissions)
        AuthAccessors.injectSnServiceProvider(target, serviceClients)
    }
    /**
     * Gets the chat chain plus authRepository as session utils.
     */
    override fun injectAppSettingsViewModel(target: AppSettingsViewModel) {
        ChatAccessors.injectChannelSummaryCache(target, channelSummaryCache)
        ChatAccessors.injectSessionUtils(target, authRepository)
        ChatAccessors.injectChatServiceProvider(target, snChatServiceProvider)
        ChatAccessors.injectServiceProvider(target, serviceClients)
    }
    /**
     * Only settingsStore.
     */
    override fun injectFragmentActivityFeedTaskPage(target: FragmentActivityFeedTaskPage) {
        FeedTaskPageAccessors.injectPrefs(target, settingsStore)
    }
    /**
     * Only loanService.
     */
    override fun injectActivityFeedAppraisalFragment(target: ActivityFeedAppraisalFragment) {
        ActivityFeedAppraisalAccessors.injectLoanService(target, loanService)
    }
    /**
     * Only the image loader beyond logUtils.
     */
    override fun injectUnifiedShareFlowAppCustomizeFragment(target: UnifiedShareFlowAppCustomizeFragment) {
        target.logUtils = analyticsTracker
        AppCustomizeFragmentInjector.injectPicassoUtils(target, picassoImageLoader)
    }
    /**
     * Repeats the SNDrawerLayout injection through the same injector, which SNFilterDrawer
     * satisfies as a drawer layout, then adds loanFilterRepository.
     */
    override fun injectSNFilterDrawer(target: SNFilterDrawer) {
        SNDrawerLayoutInjector.injectApplication(target, app)
        SNDrawerLayoutInjector.injectContactsActivityResolver(target, contactsActivityTarget)
        SNDrawerLayoutInjector.injectCustomResources(target, customStringProvider)
        SNDrawerLayoutInjector.injectLogUtils(target, analyticsTracker)
        SNDrawerLayoutInjector.injectMessageUtils(target, messagesRepository)
        SNDrawerLayoutInjector.injectLoanClient(target, loanHomeRouter)
        SNDrawerLayoutInjector.injectAuthUtils(target, userPermissions)
        SNDrawerLayoutInjector.injectPicassoUtils(target, picassoImageLoader)
        SNDrawerLayoutInjector.injectDataStore(target, settingsStore)
        SNDrawerLayoutInjector.injectProfileProvider(target, profileLoader)
        SNDrawerLayoutInjector.injectSessionUtils(target, sessionStorage)
        target.borrowerContextRepository = borrowerContextRepository
        SNFilterDrawerInjector.setLoanFiltersRepo(target, loanFilterRepository)
        target.wootricUtils = wootricUtils
    }
    /**
     * Fields set directly; userPermissions reaches it here as well as sessionStorage.
     */
    override fun injectCalculatorWebView(target: CalculatorWebView) {
        target.logUtils = analyticsTracker
        target.application = app
        target.prefs = settingsStore
        target.envCache = environmentManager
        target.sessionStorage = sessionStorage
        target.userPermissions = userPermissions
    }
    /**
     * customStringProvider, loanAppsRepository and loanService come in beside the base trio.
     */
    override fun injectVOABouncerActivity(target: VOABouncerActivity) {
        target.logUtils = analyticsTracker
        target.userPermissions = userPermissions
        target.activityPermissions = activityGuard
        VOABouncerActivityInjector.injectCustomStringProvider(target, customStringProvider)
        VOABouncerActivityInjector.injectLoanAppRepository(target, loanAppsRepository)
        VOABouncerActivityInjector.injectViewModel(target, loanService)
        VOABouncerActivityInjector.injectDataStore(target, settingsStore)
        VOABouncerActivityInjector.injectSessionManager(target, sessionStorage)
        VOABouncerActivityInjector.injectClientConfig(target, serviceClients)
    }
    /**
     * profileLoader is injected as the profile provider.
     */
    override fun injectChatActivity(target: ChatActivity) {
        target.logUtils = analyticsTracker
        target.userPermissions = userPermissions
        target.activityPermissions = activityGuard
        target.channelSummaryCache = channelSummaryCache
        target.snChatServiceProvider = snChatServiceProvider
        target.profileProvider = profileLoader
    }
    /**
     * Only settingsStore, as prefs.
     */
    override fun injectActivityFeedAdapter(target: ActivityFeedAdapter) {
        ActivityFeedDataAccessors.injectPrefs(target, settingsStore)
    }
    /**
     * assignmentService is the assignments provider; analyticsTracker goes in through an accessor.
     */
    override fun injectActivityFeedDisclosureAssignmentBottomSheet(target: ActivityFeedDisclosureAssignmentBottomSheet) {
        ActivityFeedFragmentAccessors.injectAssignmentsProvider(target, assignmentService)
        ActivityFeedFragmentAccessors.injectLogUtils(target, analyticsTracker)
        ActivityFeedFragmentAccessors.injectScannerUtils(target, scannerUtils)
        ActivityFeedFragmentAccessors.injectAuthUtils(target, userPermissions)
    }
    /**
     * messagesRepository is the message utils and linksRepository the link utils.
     */
    override fun injectActivityFeedViewModel(target: ActivityFeedViewModel) {
        ActivityFeedHostAccessors.injectLinkUtils(target, linksRepository)
        ActivityFeedHostAccessors.injectMessageUtils(target, messagesRepository)
        ActivityFeedHostAccessors.injectProfileProvider(target, profileLoader)
        ActivityFeedHostAccessors.injectSnServiceProvider(target, serviceClients)
        ActivityFeedHostAccessors.injectAuthUtils(target, userPermissions)
    }
    /**
     * contactSharer is the service and loanService the profile.
     */
    override fun injectSendMessageDialog(target: SendMessageDialog) {
        target.logUtils = analyticsTracker
        ApplicationWiring.setApplication(target, app)
        ApplicationWiring.setService(target, contactSharer)
        ApplicationWiring.setProfile(target, loanService)
    }
    /**
     * Only customStringProvider, serviceClients and userPermissions.
     */
    override fun injectRequestsAdapter(target: RequestsAdapter) {
        LoanRepositoryInjector.injectCustomStringProvider(target, customStringProvider)
        LoanRepositoryInjector.injectServiceClients(target, serviceClients)
        LoanRepositoryInjector.injectUserPermissions(target, userPermissions)
    }
    /**
     * Fields set directly from the shared chat and session bindings.
     */
    override fun injectChatCreationFragment(target: ChatCreationFragment) {
        target.logUtils = analyticsTracker
        target.channelSummaryCache = channelSummaryCache
        target.userPermissions = userPermissions
        target.sessionStorage = sessionStorage
    }
    /**
     * ContactDetailsFragment also goes through this method.
     */
    override fun injectProfileInfoFragment(target: ProfileInfoFragment) {
        target.logUtils = analyticsTracker
        target.picassoImageLoader = picassoImageLoader
    }
    /**
     * requestRepository and appLogger are set directly as formRequestsRepo and toaster.
     */
    override fun injectFormRequestBottomSheet(target: FormRequestBottomSheet) {
        target.formRequestsRepo = requestRepository
        target.toaster = appLogger
    }
    /**
     * Only logUtils.
     */
    override fun injectRecipientListFragment(target: RecipientListFragment) {
        target.logUtils = analyticsTracker
    }
}
