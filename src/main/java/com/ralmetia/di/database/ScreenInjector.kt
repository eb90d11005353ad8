/*
 * Declares how callers reach member injection for activities, fragments, dialogs, bottom sheets,
 * custom views, view models, adapters, receivers and services. There are 203 abstract injectX
 * methods, one per target class, and 88 inject overloads whose default bodies forward to the
 * matching injectX. A caller hands in an object it already holds and gets Unit back, so any effect
 * lands on that object; the interface itself keeps no state. An implementer must supply every
 * abstract method. The overloads need no implementation and only add a shorter, type-directed
 * spelling for some of the targets.
 */
package com.ralmetia.di.database

import com.ralmetia.activityFeed.controllers.ActivityFeedActivity
import com.ralmetia.activityFeed.controllers.ActivityFeedAdapter
import com.ralmetia.activityFeed.controllers.ActivityFeedAppraisalFragment
import com.ralmetia.activityFeed.controllers.ActivityFeedDisclosureAssignmentBottomSheet
import com.ralmetia.activityFeed.controllers.ActivityFeedViewModel
import com.ralmetia.activityFeed.controllers.FragmentActivityFeedMain
import com.ralmetia.activityFeed.controllers.FragmentActivityFeedTaskPage
import com.ralmetia.auth.controllers.AppSettingsActivity
import com.ralmetia.auth.controllers.AppSettingsViewModel
import com.ralmetia.auth.controllers.AuthenticationMainActivity
import com.ralmetia.auth.controllers.BorrowerContextPickerActivity
import com.ralmetia.auth.controllers.BorrowerContextPickerViewModel
import com.ralmetia.auth.controllers.DevToolsActivity
import com.ralmetia.auth.controllers.DevToolsViewModel
import com.ralmetia.auth.controllers.DynamicLinkActivity
import com.ralmetia.auth.controllers.ExpertChooserActivity
import com.ralmetia.auth.controllers.PasscodeActivity
import com.ralmetia.auth.controllers.SSOActivity
import com.ralmetia.auth.controllers.RalmeTiaMain
import com.ralmetia.auth.views.PasscodeKeypadView
import com.ralmetia.borrowerTasks.controllers.BorrowerTaskActivity
import com.ralmetia.borrowerTasks.views.BorrowerTaskWebView
import com.ralmetia.calc.controllers.CalculatorWebActivity
import com.ralmetia.calc.views.CalculatorWebView
import com.ralmetia.callerid.CallerIDProvider
import com.ralmetia.chat.controllers.ChatActivity
import com.ralmetia.chat.controllers.ChatInputFragment
import com.ralmetia.chat.controllers.ChatFragment
import com.ralmetia.chat.controllers.ChatListFragment
import com.ralmetia.chat.controllers.ImagePreviewFragment
import com.ralmetia.chat.controllers.InlineChatActivity
import com.ralmetia.chat.controllers.InlineChatController
import com.ralmetia.chat.receivers.NotificationClickedReceiver
import com.ralmetia.chat.receivers.NotificationDismissedReceiver
import com.ralmetia.chat.receivers.NotificationQuickReplyReceiver
import com.ralmetia.chat.utils.ChatActivityViewModel
import com.ralmetia.chat.utils.ChatInputViewModel
import com.ralmetia.chat.utils.ChatViewModel
import com.ralmetia.chat.views.MessageEntryView
import com.ralmetia.contacts.controllers.ContactBottomSheet
import com.ralmetia.contacts.controllers.ContactListFragment
import com.ralmetia.contacts.controllers.ContactMeBottomSheet
import com.ralmetia.contacts.controllers.ContactProfileViewModel
import com.ralmetia.contacts.controllers.ContactsViewModel
import com.ralmetia.contacts.controllers.CrmViewModel
import com.ralmetia.contacts.controllers.HomeActivity
import com.ralmetia.contacts.controllers.HomeViewModel
import com.ralmetia.contacts.controllers.InfoDetailActivity
import com.ralmetia.contacts.controllers.LicenseActivity
import com.ralmetia.contacts.controllers.LoInfoActivity
import com.ralmetia.contacts.controllers.PartnerFlowActivity
import com.ralmetia.contacts.controllers.PartnerFlowFragment
import com.ralmetia.contacts.controllers.PartnerFlowFragment2
import com.ralmetia.contacts.controllers.PartnerFlowFragment3
import com.ralmetia.contacts.controllers.PartnerFlowViewModel
import com.ralmetia.contacts.controllers.PartnerLinkFragment
import com.ralmetia.contacts.controllers.ProfileActionsFragment
import com.ralmetia.contacts.controllers.ProfileActivity
import com.ralmetia.contacts.controllers.ContactDetailsFragment
import com.ralmetia.contacts.controllers.SocialLinkActivity
import com.ralmetia.contacts.controllers.TabbedContactsActivity
import com.ralmetia.contacts.views.CallBottomSheet
import com.ralmetia.contacts.views.CallMessageBottomSheet
import com.ralmetia.contacts.views.CrmSyncFragment
import com.ralmetia.contacts.views.ProfileView
import com.ralmetia.core.activities.TipActivity
import com.ralmetia.core.controllers.FragmentContainerActivity
import com.ralmetia.core.services.FirebaseMessagingService
import com.ralmetia.core.views.SNBottomNav
import com.ralmetia.core.views.SNDrawerLayout
import com.ralmetia.credit.controllers.CreditOrderActivity
import com.ralmetia.credit.controllers.CreditOrderChickenOut
import com.ralmetia.credit.controllers.CreditOrderProgressActivity
import com.ralmetia.credit.controllers.CreditReportsActivity
import com.ralmetia.customform.CustomFormRequestsViewModel
import com.ralmetia.customform.CustomFormViewModel
import com.ralmetia.forms.controllers.CustomFormRequestActivity
import com.ralmetia.forms.controllers.CustomFormRequestSenderActivity
import com.ralmetia.forms.controllers.FormErrorDialog
import com.ralmetia.forms.controllers.FormFragment
import com.ralmetia.forms.controllers.FormPageFragment
import com.ralmetia.forms.controllers.FormSectionFragment
import com.ralmetia.forms.views.CountyView
import com.ralmetia.learn.controllers.EducationActivity
import com.ralmetia.learn.controllers.GlossaryActivity
import com.ralmetia.loans.client.activities.AppraisalsActivity
import com.ralmetia.loans.client.activities.DynamicLetterWebViewActivity
import com.ralmetia.loans.client.activities.EmbeddedLoanAppActivity
import com.ralmetia.loans.client.activities.EsignActivity
import com.ralmetia.loans.client.activities.InjectableTarget
import com.ralmetia.loans.client.activities.LetterGenerationFinishActivity
import com.ralmetia.loans.client.activities.LetterGenerationMainActivity
import com.ralmetia.loans.client.activities.LoanAppDetailsActivity
import com.ralmetia.loans.client.activities.LoanAppHistoryActivity
import com.ralmetia.loans.client.activities.LoanDetailsActivity
import com.ralmetia.loans.client.activities.LoanListActivity
import com.ralmetia.loans.client.activities.LoanProgressActivity
import com.ralmetia.loans.client.activities.MyLoanActivity
import com.ralmetia.loans.client.activities.MyLoanBouncerActivity
import com.ralmetia.loans.client.activities.NewMyLoanActivity
import com.ralmetia.loans.client.activities.RelatedContactsAgentSelectActivity
import com.ralmetia.loans.client.activities.RelatedContactsMainActivity
import com.ralmetia.loans.client.activities.RelatedContactsOtherPartnerSelectActivity
import com.ralmetia.loans.client.activities.RequestedDocsActivity
import com.ralmetia.loans.client.activities.Short1003GatewayActivity
import com.ralmetia.loans.client.activities.Short1003MainActivity
import com.ralmetia.loans.client.activities.VOAAccountDetailsActivity
import com.ralmetia.loans.client.activities.VOABouncerActivity
import com.ralmetia.loans.client.activities.VOARefreshErrorPage
import com.ralmetia.loans.client.activities.VOARequestFormActivity
import com.ralmetia.loans.client.activities.VOAViewerActivity
import com.ralmetia.loans.client.data.RelatedContactsViewModel
import com.ralmetia.loans.client.dialogs.AdditionalBorrowerSheet
import com.ralmetia.loans.client.dialogs.CountyPickerDialog
import com.ralmetia.loans.client.dialogs.DeleteLoanAppDialog
import com.ralmetia.loans.client.dialogs.DisclosureAssignmentBottomSheet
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
import com.ralmetia.loans.client.dialogs.UnrelateContactBottomSheet
import com.ralmetia.loans.client.fragments.DocUploadFragment
import com.ralmetia.loans.client.fragments.LoanDetailsFragment
import com.ralmetia.loans.client.fragments.LoanStatusFragment
import com.ralmetia.loans.client.fragments.NewLoanDetailsFragment
import com.ralmetia.loans.client.fragments.RelatedContactsFragment
import com.ralmetia.loans.client.fragments.RequestedDocsFragment
import com.ralmetia.loans.client.fragments.ReviewFragment
import com.ralmetia.loans.client.fragments.TransactionsFragment
import com.ralmetia.loans.client.fragments.VoaAccountDetailsFragment
import com.ralmetia.loans.client.loandetail.BaseBottomSheet
import com.ralmetia.loans.client.loandetail.LoansViewModel
import com.ralmetia.loans.client.loandetail.MultiLoanAppViewModel
import com.ralmetia.loans.client.loandetail.NewLoanDetailsViewModel
import com.ralmetia.loans.client.model.LoanAppViewModel
import com.ralmetia.loans.client.model.LoanRequestViewModel
import com.ralmetia.loans.client.views.DynamicLetterWebView
import com.ralmetia.loans.client.views.SNFilterDrawer
import com.ralmetia.messages.controllers.MessagesActivity
import com.ralmetia.messages.controllers.MessagesViewModel
import com.ralmetia.nav.WebLogBridge
import com.ralmetia.pdf.PdfViewerActivity
import com.ralmetia.pdf.PdfViewerFragment
import com.ralmetia.pdf.PdfViewerFragment2
import com.ralmetia.pricing.controllers.MortechViewModel
import com.ralmetia.pricing.controllers.OBActivity
import com.ralmetia.pricing.controllers.OBBaseFragment
import com.ralmetia.pricing.controllers.OBViewModel
import com.ralmetia.rss.controllers.ArticlesActivity
import com.ralmetia.rss.controllers.NewsActivity
import com.ralmetia.rss.controllers.RssDetailActivity
import com.ralmetia.rss.controllers.RssFeedFragment
import com.ralmetia.rss.controllers.RssViewModel
import com.ralmetia.scan.AddDocViewModel
import com.ralmetia.scan.DocRequestViewModel
import com.ralmetia.scanner.controllers.BackChoiceDialog
import com.ralmetia.scanner.controllers.CameraActivity
import com.ralmetia.scanner.controllers.CropActivity
import com.ralmetia.scanner.controllers.DocListActivity
import com.ralmetia.scanner.controllers.DocMessageDialog
import com.ralmetia.scanner.controllers.DocNameChooserDialog
import com.ralmetia.scanner.controllers.DocRequestActivity
import com.ralmetia.scanner.controllers.DocReviewActivity
import com.ralmetia.scanner.controllers.DocSendActivity
import com.ralmetia.scanner.controllers.LoanChooserDialog
import com.ralmetia.scanner.controllers.LoanDocFolderChooser
import com.ralmetia.scanner.controllers.ScanTypeDialog
import com.ralmetia.scanner.controllers.ScannerMain
import com.ralmetia.scanner.controllers.ScannerTipsActivity
import com.ralmetia.share.controllers.ChooseContactActivity
import com.ralmetia.share.controllers.ShareActivity
import com.ralmetia.share.controllers.UnifiedShareFlowActivity
import com.ralmetia.share.controllers.UnifiedShareFlowAgentSelectionFragment
import com.ralmetia.share.controllers.UnifiedShareFlowAppCustomizeFragment
import com.ralmetia.share.controllers.UnifiedShareFlowContactInfoSelectFragment
import com.ralmetia.share.controllers.UnifiedShareFlowCustomLinksFragment
import com.ralmetia.share.controllers.UnifiedShareFlowMainFragment
import com.ralmetia.share.controllers.UnifiedShareFlowSettingsFragment
import com.ralmetia.share.ShareSheet
import com.ralmetia.share.UnifiedShareFlowPicBottomSheet
import com.ralmetia.share.UnifiedShareSheet
import com.ralmetia.sharing.ShareViewModel
import com.ralmetia.sharing.UnifiedShareFlowViewModel
import com.ralmetia.tour.views.TourCard
import com.ralmetia.twoFactorAuth.controllers.TwoFactorAuthDialog
import com.ralmetia.twoFactorAuth.controllers.TwoFactorAuthViewModel
import com.ralmetia.underwriting.views.AUSActivity
import com.ralmetia.underwriting.views.AUSFindingsActivity
import com.ralmetia.underwriting.controllers.AUSViewModel as AusViewModel
import com.ralmetia.analytics.stats.RemoteLogTree
import com.ralmetia.ui.dialog.ConfirmationDialog
import com.ralmetia.loans.client.dialogs.SendMessageDialog
import com.ralmetia.loans.client.loandetail.RequestsAdapter
import com.ralmetia.chat.controllers.ChatCreationFragment
import com.ralmetia.contacts.controllers.ProfileInfoFragment
import com.ralmetia.forms.controllers.FormRequestBottomSheet
import com.ralmetia.forms.controllers.RecipientListFragment

/**
 * Members-injection entry points for the app's screens, views, view models and services.
 */
interface ScreenInjector {
    /**
     * Each entry point takes one exact target class and returns nothing, so the work is done on
     * the object passed in. A subclass of the declared type is accepted, but a superclass or
     * unrelated type will not compile, so a new target class needs its own declaration here. The
     * parameter is non-null, so Kotlin callers cannot pass null. CustomFormRequestActivity has no
     * inject overload below, so it is reachable only through this name.
     */
    fun injectCustomFormRequestActivity(target: CustomFormRequestActivity)
    fun injectAppraisalsActivity(target: AppraisalsActivity)
    fun injectExpertChooserActivity(target: ExpertChooserActivity)
    fun injectVOAViewerActivity(target: VOAViewerActivity)
    fun injectLoanListActivity(target: LoanListActivity)
    /**
     * VOAAccountDetailsActivity and VoaAccountDetailsFragment, declared further down, are
     * different classes with different entry points. Only the fragment has an inject overload, so
     * inject(this) compiles inside the fragment but not inside this activity, unless the activity
     * is a subtype of some overloaded parameter type.
     */
    fun injectVOAAccountDetailsActivity(target: VOAAccountDetailsActivity)
    fun injectDocReviewActivity(target: DocReviewActivity)
    fun injectDocSendActivity(target: DocSendActivity)
    fun injectDynamicLinkActivity(target: DynamicLinkActivity)
    /**
     * InjectableTarget is reachable both through this name and through the inject(target) overload
     * further down. The overload's default body forwards here, so the two spellings do the same
     * thing unless an implementer overrides that default.
     */
    fun injectInjectableTarget(target: InjectableTarget)
    fun injectCustomFormRequestSenderActivity(target: CustomFormRequestSenderActivity)
    fun injectTabbedContactsActivity(target: TabbedContactsActivity)
    fun injectPartnerFlowActivity(target: PartnerFlowActivity)
    /**
     * HomeActivity has no inject overload, and neither do most activities in this list, so callers
     * must name injectHomeActivity. Writing inject(this) inside such a class fails to compile,
     * because no overload parameter matches its static type.
     */
    fun injectHomeActivity(target: HomeActivity)
    fun injectEducationActivity(target: EducationActivity)
    fun injectRelatedContactsMainActivity(target: RelatedContactsMainActivity)
    fun injectCallBottomSheet(target: CallBottomSheet)
    fun injectLicenseActivity(target: LicenseActivity)
    fun injectDevToolsActivity(target: DevToolsActivity)
    /**
     * FragmentActivityFeedMain and FragmentActivityFeedTaskPage, declared further down, each have
     * an overload, so each can call inject(this). Kotlin picks the most specific matching
     * parameter type. So even if the two shared a listed supertype, each call would still resolve
     * to its own entry point.
     */
    fun injectFragmentActivityFeedMain(target: FragmentActivityFeedMain)
    fun injectCameraActivity(target: CameraActivity)
    fun injectRssFeedFragment(target: RssFeedFragment)
    fun injectSocialLinkActivity(target: SocialLinkActivity)
    fun injectGlossaryActivity(target: GlossaryActivity)
    /**
     * FragmentContainerActivity is one of the few activity classes that also has an inject
     * overload, so both spellings work for it.
     */
    fun injectFragmentContainerActivity(target: FragmentContainerActivity)
    fun injectCreditOrderActivity(target: CreditOrderActivity)
    fun injectRequestedDocsActivity(target: RequestedDocsActivity)
    fun injectRelatedContactsAgentSelectActivity(target: RelatedContactsAgentSelectActivity)
    fun injectVOARefreshErrorPage(target: VOARefreshErrorPage)
    fun injectInlineChatActivity(target: InlineChatActivity)
    fun injectLoanAppDetailsActivity(target: LoanAppDetailsActivity)
    /**
     * ProfileView is a custom view rather than a screen. Any member the implementer sets on it is
     * absent until this call returns, so the view should be injected before it first reads such a
     * member. An overload further down also routes inject(this) here.
     */
    fun injectProfileView(target: ProfileView)
    fun injectCreditReportsActivity(target: CreditReportsActivity)
    fun injectBorrowerTaskActivity(target: BorrowerTaskActivity)
    fun injectRelatedContactsOtherPartnerSelectActivity(target: RelatedContactsOtherPartnerSelectActivity)
    fun injectCreditOrderChickenOut(target: CreditOrderChickenOut)
    fun injectShort1003MainActivity(target: Short1003MainActivity)
    fun injectOBActivity(target: OBActivity)
    fun injectNewMyLoanActivity(target: NewMyLoanActivity)
    fun injectPdfViewerActivity(target: PdfViewerActivity)
    fun injectScannerTipsActivity(target: ScannerTipsActivity)
    fun injectScannerMain(target: ScannerMain)
    fun injectLoanProgressActivity(target: LoanProgressActivity)
    fun injectAppSettingsActivity(target: AppSettingsActivity)
    fun injectLoanDetailsActivity(target: LoanDetailsActivity)
    fun injectNewsActivity(target: NewsActivity)
    fun injectArticlesActivity(target: ArticlesActivity)
    /**
     * TourCard, DynamicLetterWebView and SNDrawerLayout are all views. Only the last two have
     * inject overloads, so TourCard must be injected through this exact name.
     */
    fun injectTourCard(target: TourCard)
    fun injectDynamicLetterWebView(target: DynamicLetterWebView)
    fun injectSNDrawerLayout(target: SNDrawerLayout)
    fun injectActivityFeedActivity(target: ActivityFeedActivity)
    fun injectAUSFindingsActivity(target: AUSFindingsActivity)
    fun injectEsignActivity(target: EsignActivity)
    fun injectEmbeddedLoanAppActivity(target: EmbeddedLoanAppActivity)
    fun injectMessageEntryView(target: MessageEntryView)
    fun injectMyLoanBouncerActivity(target: MyLoanBouncerActivity)
    fun injectLoanAppHistoryActivity(target: LoanAppHistoryActivity)
    fun injectDocListActivity(target: DocListActivity)
    fun injectInfoDetailActivity(target: InfoDetailActivity)
    /**
     * The three notification receivers each have their own entry point and their own overload.
     * None of them shares a parameter type with another, so injecting one has no effect on the
     * others.
     */
    fun injectNotificationQuickReplyReceiver(target: NotificationQuickReplyReceiver)
    fun injectLetterGenerationFinishActivity(target: LetterGenerationFinishActivity)
    fun injectRssDetailActivity(target: RssDetailActivity)
    fun injectRalmeTiaMain(target: RalmeTiaMain)
    fun injectLoInfoActivity(target: LoInfoActivity)
    /**
     * DynamicLetterWebViewActivity and DynamicLetterWebView are separate classes with separate
     * methods. Only the view has an inject overload, so code in the activity must call this method
     * by name.
     */
    fun injectDynamicLetterWebViewActivity(target: DynamicLetterWebViewActivity)
    fun injectShort1003GatewayActivity(target: Short1003GatewayActivity)
    fun injectTipActivity(target: TipActivity)
    fun injectAUSActivity(target: AUSActivity)
    fun injectCalculatorWebActivity(target: CalculatorWebActivity)
    fun injectPasscodeActivity(target: PasscodeActivity)
    fun injectCropActivity(target: CropActivity)
    fun injectAuthenticationMainActivity(target: AuthenticationMainActivity)
    /**
     * NotificationClickedReceiver sits among activities here, but its overload sits with the other
     * receivers below. Both spellings call this one abstract method.
     */
    fun injectNotificationClickedReceiver(target: NotificationClickedReceiver)
    fun injectBorrowerContextPickerActivity(target: BorrowerContextPickerActivity)
    fun injectSSOActivity(target: SSOActivity)
    fun injectMyLoanActivity(target: MyLoanActivity)
    fun injectVOARequestFormActivity(target: VOARequestFormActivity)
    fun injectLetterGenerationMainActivity(target: LetterGenerationMainActivity)
    fun injectMessagesActivity(target: MessagesActivity)
    fun injectProfileActivity(target: ProfileActivity)
    fun injectDocRequestActivity(target: DocRequestActivity)
    /**
     * View models begin to appear at this point. Injection acts on the instance handed in, so a
     * new view model instance stays uninjected until it is passed through its own entry point.
     */
    fun injectDocRequestViewModel(target: DocRequestViewModel)
    fun injectContactProfileViewModel(target: ContactProfileViewModel)
    fun injectPartnerFlowViewModel(target: PartnerFlowViewModel)
    /**
     * DocUploadFragment also has an inject overload, so code inside it can write inject(this) and
     * reach this method.
     */
    fun injectDocUploadFragment(target: DocUploadFragment)
    fun injectCrmSyncFragment(target: CrmSyncFragment)
    fun injectContactListFragment(target: ContactListFragment)
    fun injectVoaAccountDetailsFragment(target: VoaAccountDetailsFragment)
    fun injectNewLoanAppDialog(target: NewLoanAppDialog)
    fun injectRequestedDocsFragment(target: RequestedDocsFragment)
    /**
     * CustomFormViewModel and CustomFormRequestsViewModel, declared further down, come from the
     * same package but are different parameter types. Each needs its own call, and each has its
     * own overload.
     */
    fun injectCustomFormViewModel(target: CustomFormViewModel)
    fun injectLoanDocumentSheet(target: LoanDocumentSheet)
    fun injectLoanStatusFragment(target: LoanStatusFragment)
    fun injectBackChoiceDialog(target: BackChoiceDialog)
    fun injectDisclosureAssignmentBottomSheet(target: DisclosureAssignmentBottomSheet)
    fun injectNewLoanDetailsViewModel(target: NewLoanDetailsViewModel)
    fun injectNotificationDismissedReceiver(target: NotificationDismissedReceiver)
    fun injectDeleteLoanAppDialog(target: DeleteLoanAppDialog)
    fun injectLoanDetailViewModel(target: LoanDetailViewModel)
    fun injectLoanBottomSheet(target: LoanBottomSheet)
    fun injectInlineChatController(target: InlineChatController)
    /**
     * CallerIDProvider is not an activity, fragment or view, yet it is injected the same way. Its
     * overload further down gives it the short inject(target) spelling.
     */
    fun injectCallerIDProvider(target: CallerIDProvider)
    fun injectUnrelateContactBottomSheet(target: UnrelateContactBottomSheet)
    fun injectRejectLoanDialog(target: RejectLoanDialog)
    fun injectSNBottomNav(target: SNBottomNav)
    fun injectAddDocViewModel(target: AddDocViewModel)
    fun injectCountyView(target: CountyView)
    /**
     * Declaration order carries no meaning here: activities, dialogs, fragments and view models
     * are mixed, and Kotlin dispatches by method name and parameter type. A new entry point can
     * therefore go anywhere in the interface.
     */
    fun injectCreditOrderProgressActivity(target: CreditOrderProgressActivity)
    fun injectTwoFactorAuthDialog(target: TwoFactorAuthDialog)
    fun injectTwoFactorAuthViewModel(target: TwoFactorAuthViewModel)
    /**
     * PdfViewerFragment and PdfViewerFragment2 are different classes with different entry points
     * and different overloads. Passing a PdfViewerFragment2 to inject picks the PdfViewerFragment2
     * overload, because Kotlin prefers the most specific parameter type when more than one
     * matches.
     */
    fun injectPdfViewerFragment(target: PdfViewerFragment)
    fun injectPdfViewerFragment2(target: PdfViewerFragment2)
    fun injectShareActivity(target: ShareActivity)
    fun injectChooseContactActivity(target: ChooseContactActivity)
    fun injectTransactionsFragment(target: TransactionsFragment)
    fun injectMessagesViewModel(target: MessagesViewModel)
    fun injectChatFragment(target: ChatFragment)
    fun injectCallMessageBottomSheet(target: CallMessageBottomSheet)
    fun injectChatListFragment(target: ChatListFragment)
    fun injectUnifiedShareFlowPicBottomSheet(target: UnifiedShareFlowPicBottomSheet)
    /**
     * ShareViewModel is imported from the sharing package and ShareSheet from the share package.
     * The types are distinct and each has its own overload.
     */
    fun injectShareViewModel(target: ShareViewModel)
    fun injectShareSheet(target: ShareSheet)
    fun injectWebLogBridge(target: WebLogBridge)
    fun injectImagePreviewFragment(target: ImagePreviewFragment)
    fun injectChatInputFragment(target: ChatInputFragment)
    fun injectChatViewModel(target: ChatViewModel)
    fun injectChatInputViewModel(target: ChatInputViewModel)
    fun injectChatActivityViewModel(target: ChatActivityViewModel)
    /**
     * HomeViewModel has an inject overload while HomeActivity does not, so inject(this) compiles
     * inside the view model but not inside the activity.
     */
    fun injectHomeViewModel(target: HomeViewModel)
    fun injectCrmViewModel(target: CrmViewModel)
    fun injectContactsViewModel(target: ContactsViewModel)
    fun injectContactMeBottomSheet(target: ContactMeBottomSheet)
    fun injectUnifiedShareFlowMainFragment(target: UnifiedShareFlowMainFragment)
    fun injectUnifiedShareFlowActivity(target: UnifiedShareFlowActivity)
    fun injectContactBottomSheet(target: ContactBottomSheet)
    fun injectUnifiedShareFlowAgentSelectionFragment(target: UnifiedShareFlowAgentSelectionFragment)
    fun injectUnifiedShareFlowContactInfoSelectFragment(target: UnifiedShareFlowContactInfoSelectFragment)
    fun injectUnifiedShareFlowCustomLinksFragment(target: UnifiedShareFlowCustomLinksFragment)
    /**
     * The parameter is the app's own com.ralmetia.core.services.FirebaseMessagingService, as
     * imported. A value typed as the Firebase library class of the same simple name does not match
     * this method or its overload.
     */
    fun injectFirebaseMessagingService(target: FirebaseMessagingService)
    fun injectPartnerLinkFragment(target: PartnerLinkFragment)
    /**
     * The PartnerFlowFragment classes are declared out of numeric order (3 before 2). Each has its
     * own method and overload, and the order has no effect.
     */
    fun injectPartnerFlowFragment(target: PartnerFlowFragment)
    fun injectPartnerFlowFragment3(target: PartnerFlowFragment3)
    fun injectPartnerFlowFragment2(target: PartnerFlowFragment2)
    fun injectUnifiedShareFlowViewModel(target: UnifiedShareFlowViewModel)
    fun injectUnifiedShareSheet(target: UnifiedShareSheet)
    fun injectUnifiedShareFlowSettingsFragment(target: UnifiedShareFlowSettingsFragment)
    fun injectProfileActionsFragment(target: ProfileActionsFragment)
    fun injectContactDetailsFragment(target: ContactDetailsFragment)
    fun injectCustomFormRequestsViewModel(target: CustomFormRequestsViewModel)
    fun injectRssViewModel(target: RssViewModel)
    fun injectLoanDocFolderChooser(target: LoanDocFolderChooser)
    fun injectLoanChooserDialog(target: LoanChooserDialog)
    fun injectDocMessageDialog(target: DocMessageDialog)
    fun injectScanTypeDialog(target: ScanTypeDialog)
    fun injectDocNameChooserDialog(target: DocNameChooserDialog)
    fun injectFormFragment(target: FormFragment)
    fun injectFormErrorDialog(target: FormErrorDialog)
    fun injectFormSectionFragment(target: FormSectionFragment)
    fun injectFormPageFragment(target: FormPageFragment)
    /**
     * BaseBottomSheet has only this named entry point. A subclass can be passed here, but the call
     * still reaches the method declared for BaseBottomSheet, not any entry point declared for the
     * subclass.
     */
    fun injectBaseBottomSheet(target: BaseBottomSheet)
    fun injectLoanDetailsFragment(target: LoanDetailsFragment)
    fun injectNewLoanDetailsFragment(target: NewLoanDetailsFragment)
    fun injectMultiLoanAppViewModel(target: MultiLoanAppViewModel)
    fun injectMilestoneContactDialog(target: MilestoneContactDialog)
    fun injectRejectLoanAppDialog(target: RejectLoanAppDialog)
    fun injectLoanAppBottomSheet(target: LoanAppBottomSheet)
    fun injectRelatedContactsFragment(target: RelatedContactsFragment)
    fun injectLoanBottomSheetViewModel(target: LoanBottomSheetViewModel)
    /**
     * AusViewModel is this file's import alias for
     * com.ralmetia.underwriting.controllers.AUSViewModel. The alias applies only here, so callers
     * elsewhere pass an AUSViewModel to injectAusViewModel or inject.
     */
    fun injectAusViewModel(target: AusViewModel)
    fun injectCountyPickerDialog(target: CountyPickerDialog)
    fun injectLoansViewModel(target: LoansViewModel)
    fun injectLoanRequestViewModel(target: LoanRequestViewModel)
    fun injectAdditionalBorrowerSheet(target: AdditionalBorrowerSheet)
    fun injectLoanDocumentDialog(target: LoanDocumentDialog)
    fun injectRelatedContactsViewModel(target: RelatedContactsViewModel)
    fun injectReviewFragment(target: ReviewFragment)
    fun injectMortechViewModel(target: MortechViewModel)
    fun injectOBViewModel(target: OBViewModel)
    fun injectOBBaseFragment(target: OBBaseFragment)
    /**
     * PasscodeKeypadView is a view with an overload below, so inject(this) from inside it reaches
     * this method.
     */
    fun injectPasscodeKeypadView(target: PasscodeKeypadView)
    fun injectConfirmationDialog(target: ConfirmationDialog)
    fun injectRemoteLogTree(target: RemoteLogTree)
    fun injectLoanAppViewModel(target: LoanAppViewModel)
    fun injectBorrowerTaskWebView(target: BorrowerTaskWebView)
    fun injectDevToolsViewModel(target: DevToolsViewModel)
    fun injectBorrowerContextPickerViewModel(target: BorrowerContextPickerViewModel)
    fun injectAppSettingsViewModel(target: AppSettingsViewModel)
    /**
     * FragmentActivityFeedTaskPage, ActivityFeedAppraisalFragment and
     * UnifiedShareFlowAppCustomizeFragment sit near the end of the list, but position changes
     * nothing. The first two have overloads; the third does not.
     */
    fun injectFragmentActivityFeedTaskPage(target: FragmentActivityFeedTaskPage)
    fun injectActivityFeedAppraisalFragment(target: ActivityFeedAppraisalFragment)
    fun injectUnifiedShareFlowAppCustomizeFragment(target: UnifiedShareFlowAppCustomizeFragment)
    fun injectSNFilterDrawer(target: SNFilterDrawer)
    fun injectCalculatorWebView(target: CalculatorWebView)
    fun injectVOABouncerActivity(target: VOABouncerActivity)
    fun injectChatActivity(target: ChatActivity)
    /**
     * Adapters such as ActivityFeedAdapter and RequestsAdapter are entry points too. Both have
     * overloads, so an adapter can inject itself without naming its class.
     */
    fun injectActivityFeedAdapter(target: ActivityFeedAdapter)
    fun injectActivityFeedDisclosureAssignmentBottomSheet(target: ActivityFeedDisclosureAssignmentBottomSheet)
    fun injectActivityFeedViewModel(target: ActivityFeedViewModel)
    fun injectSendMessageDialog(target: SendMessageDialog)
    fun injectRequestsAdapter(target: RequestsAdapter)
    fun injectChatCreationFragment(target: ChatCreationFragment)
    fun injectProfileInfoFragment(target: ProfileInfoFragment)
    fun injectFormRequestBottomSheet(target: FormRequestBottomSheet)
    /**
     * This is the last abstract entry point. Adding a line anywhere in this block requires every
     * implementer to provide a body. The overloads that follow have default bodies and impose
     * nothing on implementers.
     */
    fun injectRecipientListFragment(target: RecipientListFragment)
    /**
     * inject(target) picks the entry point declared for the target's own type.
     */
    fun inject(target: ActivityFeedAdapter) = injectActivityFeedAdapter(target)
    fun inject(target: ActivityFeedAppraisalFragment) = injectActivityFeedAppraisalFragment(target)
    fun inject(target: ActivityFeedDisclosureAssignmentBottomSheet) = injectActivityFeedDisclosureAssignmentBottomSheet(target)
    fun inject(target: ActivityFeedViewModel) = injectActivityFeedViewModel(target)
    fun inject(target: AddDocViewModel) = injectAddDocViewModel(target)
    /**
     * Overloads resolve by the argument's compile-time type. A value declared as a common
     * supertype that appears in no parameter list matches none of them and will not compile, even
     * when its runtime class is listed here.
     */
    fun inject(target: AusViewModel) = injectAusViewModel(target)
    fun inject(target: BorrowerContextPickerViewModel) = injectBorrowerContextPickerViewModel(target)
    fun inject(target: BorrowerTaskWebView) = injectBorrowerTaskWebView(target)
    fun inject(target: CalculatorWebView) = injectCalculatorWebView(target)
    fun inject(target: CallerIDProvider) = injectCallerIDProvider(target)
    fun inject(target: ChatActivityViewModel) = injectChatActivityViewModel(target)
    fun inject(target: ChatCreationFragment) = injectChatCreationFragment(target)
    fun inject(target: ChatInputFragment) = injectChatInputFragment(target)
    fun inject(target: ChatInputViewModel) = injectChatInputViewModel(target)
    fun inject(target: ChatListFragment) = injectChatListFragment(target)
    fun inject(target: ChatViewModel) = injectChatViewModel(target)
    fun inject(target: ConfirmationDialog) = injectConfirmationDialog(target)
    fun inject(target: ContactMeBottomSheet) = injectContactMeBottomSheet(target)
    fun inject(target: ContactProfileViewModel) = injectContactProfileViewModel(target)
    fun inject(target: CountyPickerDialog) = injectCountyPickerDialog(target)
    fun inject(target: CountyView) = injectCountyView(target)
    /**
     * CrmViewModel, like the other view models listed, forwards unchanged to its injectX. This
     * layer adds no extra work before or after that call.
     */
    fun inject(target: CrmViewModel) = injectCrmViewModel(target)
    fun inject(target: CustomFormRequestsViewModel) = injectCustomFormRequestsViewModel(target)
    fun inject(target: CustomFormViewModel) = injectCustomFormViewModel(target)
    fun inject(target: DevToolsViewModel) = injectDevToolsViewModel(target)
    fun inject(target: DisclosureAssignmentBottomSheet) = injectDisclosureAssignmentBottomSheet(target)
    fun inject(target: DocNameChooserDialog) = injectDocNameChooserDialog(target)
    fun inject(target: DocRequestViewModel) = injectDocRequestViewModel(target)
    fun inject(target: DocUploadFragment) = injectDocUploadFragment(target)
    fun inject(target: DynamicLetterWebView) = injectDynamicLetterWebView(target)
    /**
     * This overload takes the same app-level FirebaseMessagingService type that its abstract entry
     * point uses.
     */
    fun inject(target: FirebaseMessagingService) = injectFirebaseMessagingService(target)
    fun inject(target: FragmentActivityFeedMain) = injectFragmentActivityFeedMain(target)
    fun inject(target: FragmentActivityFeedTaskPage) = injectFragmentActivityFeedTaskPage(target)
    fun inject(target: FragmentContainerActivity) = injectFragmentContainerActivity(target)
    fun inject(target: HomeViewModel) = injectHomeViewModel(target)
    /**
     * The overload for InjectableTarget lets that class write inject(this) instead of
     * injectInjectableTarget(this).
     */
    fun inject(target: InjectableTarget) = injectInjectableTarget(target)
    fun inject(target: LoanAppViewModel) = injectLoanAppViewModel(target)
    fun inject(target: LoanBottomSheetViewModel) = injectLoanBottomSheetViewModel(target)
    fun inject(target: LoanDetailsFragment) = injectLoanDetailsFragment(target)
    fun inject(target: LoanRequestViewModel) = injectLoanRequestViewModel(target)
    fun inject(target: LoanStatusFragment) = injectLoanStatusFragment(target)
    fun inject(target: LoansViewModel) = injectLoansViewModel(target)
    fun inject(target: MessageEntryView) = injectMessageEntryView(target)
    fun inject(target: MessagesViewModel) = injectMessagesViewModel(target)
    fun inject(target: MilestoneContactDialog) = injectMilestoneContactDialog(target)
    fun inject(target: MortechViewModel) = injectMortechViewModel(target)
    fun inject(target: MultiLoanAppViewModel) = injectMultiLoanAppViewModel(target)
    fun inject(target: NewLoanDetailsFragment) = injectNewLoanDetailsFragment(target)
    fun inject(target: NewLoanDetailsViewModel) = injectNewLoanDetailsViewModel(target)
    /**
     * The three receiver overloads cover every notification receiver that has an entry point
     * above, so any of them can call inject(this).
     */
    fun inject(target: NotificationClickedReceiver) = injectNotificationClickedReceiver(target)
    fun inject(target: NotificationDismissedReceiver) = injectNotificationDismissedReceiver(target)
    fun inject(target: NotificationQuickReplyReceiver) = injectNotificationQuickReplyReceiver(target)
    fun inject(target: OBBaseFragment) = injectOBBaseFragment(target)
    fun inject(target: OBViewModel) = injectOBViewModel(target)
    fun inject(target: PartnerFlowFragment) = injectPartnerFlowFragment(target)
    fun inject(target: PartnerFlowFragment2) = injectPartnerFlowFragment2(target)
    fun inject(target: PartnerFlowFragment3) = injectPartnerFlowFragment3(target)
    fun inject(target: PartnerFlowViewModel) = injectPartnerFlowViewModel(target)
    fun inject(target: PasscodeKeypadView) = injectPasscodeKeypadView(target)
    /**
     * Here is an example of picking between the two PDF overloads. An argument whose static type
     * is PdfViewerFragment2 picks the next line. One typed as PdfViewerFragment picks this one,
     * even if the object's runtime class is a subclass.
     */
    fun inject(target: PdfViewerFragment) = injectPdfViewerFragment(target)
    fun inject(target: PdfViewerFragment2) = injectPdfViewerFragment2(target)
    fun inject(target: ProfileActionsFragment) = injectProfileActionsFragment(target)
    fun inject(target: ProfileInfoFragment) = injectProfileInfoFragment(target)
    fun inject(target: ProfileView) = injectProfileView(target)
    /**
     * RalmeTiaMain has an overload even though most activity classes do not, so inject(this)
     * compiles inside it.
     */
    fun inject(target: RalmeTiaMain) = injectRalmeTiaMain(target)
    fun inject(target: RelatedContactsAgentSelectActivity) = injectRelatedContactsAgentSelectActivity(target)
    fun inject(target: RelatedContactsFragment) = injectRelatedContactsFragment(target)
    fun inject(target: RelatedContactsViewModel) = injectRelatedContactsViewModel(target)
    fun inject(target: RemoteLogTree) = injectRemoteLogTree(target)
    /**
     * RequestedDocsActivity and RequestedDocsFragment both have overloads and distinct entry
     * points, so the activity and its fragment are injected separately.
     */
    fun inject(target: RequestedDocsActivity) = injectRequestedDocsActivity(target)
    fun inject(target: RequestedDocsFragment) = injectRequestedDocsFragment(target)
    fun inject(target: RequestsAdapter) = injectRequestsAdapter(target)
    fun inject(target: ReviewFragment) = injectReviewFragment(target)
    fun inject(target: RssFeedFragment) = injectRssFeedFragment(target)
    fun inject(target: RssViewModel) = injectRssViewModel(target)
    fun inject(target: SNBottomNav) = injectSNBottomNav(target)
    fun inject(target: SNDrawerLayout) = injectSNDrawerLayout(target)
    /**
     * SNFilterDrawer has an overload, like SNBottomNav and SNDrawerLayout, so all three views can
     * call inject(this).
     */
    fun inject(target: SNFilterDrawer) = injectSNFilterDrawer(target)
    fun inject(target: ScanTypeDialog) = injectScanTypeDialog(target)
    fun inject(target: SendMessageDialog) = injectSendMessageDialog(target)
    fun inject(target: ShareViewModel) = injectShareViewModel(target)
    fun inject(target: Short1003GatewayActivity) = injectShort1003GatewayActivity(target)
    fun inject(target: TransactionsFragment) = injectTransactionsFragment(target)
    fun inject(target: UnifiedShareFlowPicBottomSheet) = injectUnifiedShareFlowPicBottomSheet(target)
    fun inject(target: UnifiedShareFlowViewModel) = injectUnifiedShareFlowViewModel(target)
    fun inject(target: UnrelateContactBottomSheet) = injectUnrelateContactBottomSheet(target)
    fun inject(target: VoaAccountDetailsFragment) = injectVoaAccountDetailsFragment(target)
    /**
     * This is the last overload. 115 of the 203 target types have no overload, for example
     * ChatActivity and HomeActivity. They must be injected through their injectX name, and giving
     * one an overload means adding a matching line in this block.
     */
    fun inject(target: WebLogBridge) = injectWebLogBridge(target)
}
