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
import com.ralmetia.illustration.AusViewModel
import com.ralmetia.analytics.stats.RemoteLogTree
import com.ralmetia.ui.dialog.ConfirmationDialog

/**
 * Members-injection entry points for the app's screens, views, view models and services.
 */
interface ScreenInjector {
    /**
     * Each method fills in the dependencies of an already constructed target, so the caller
     * creates the object first and calls the matching method before any injected member is read.
     * Reading one earlier finds it not yet set.
     */
    fun injectCustomFormRequestActivity(target: CustomFormRequestActivity)
    fun injectAppraisalsActivity(target: AppraisalsActivity)
    fun injectExpertChooserActivity(target: ExpertChooserActivity)
    fun injectVOAViewerActivity(target: VOAViewerActivity)
    fun injectLoanListActivity(target: LoanListActivity)
    fun injectVOAAccountDetailsActivity(target: VOAAccountDetailsActivity)
    fun injectDocReviewActivity(target: DocReviewActivity)
    fun injectDocSendActivity(target: DocSendActivity)
    fun injectDynamicLinkActivity(target: DynamicLinkActivity)
    /**
     * There is one entry point per concrete type. A target is injected only through the method
     * declared for its own type, and a new screen, view or receiver needs its own method here
     * before it can request injection.
     */
    fun injectInjectableTarget(target: InjectableTarget)
    fun injectCustomFormRequestSenderActivity(target: CustomFormRequestSenderActivity)
    fun injectTabbedContactsActivity(target: TabbedContactsActivity)
    fun injectPartnerFlowActivity(target: PartnerFlowActivity)
    fun injectHomeActivity(target: HomeActivity)
    fun injectEducationActivity(target: EducationActivity)
    fun injectRelatedContactsMainActivity(target: RelatedContactsMainActivity)
    /**
     * Views, bottom sheets and dialogs in this list are injected the same way as activities. The
     * call belongs where the object is first set up, before it uses any injected member.
     */
    fun injectCallBottomSheet(target: CallBottomSheet)
    fun injectLicenseActivity(target: LicenseActivity)
    fun injectDevToolsActivity(target: DevToolsActivity)
    fun injectFragmentActivityFeedMain(target: FragmentActivityFeedMain)
    fun injectCameraActivity(target: CameraActivity)
    fun injectRssFeedFragment(target: RssFeedFragment)
    fun injectSocialLinkActivity(target: SocialLinkActivity)
    fun injectGlossaryActivity(target: GlossaryActivity)
    fun injectFragmentContainerActivity(target: FragmentContainerActivity)
    fun injectCreditOrderActivity(target: CreditOrderActivity)
    fun injectRequestedDocsActivity(target: RequestedDocsActivity)
    fun injectRelatedContactsAgentSelectActivity(target: RelatedContactsAgentSelectActivity)
    fun injectVOARefreshErrorPage(target: VOARefreshErrorPage)
    fun injectInlineChatActivity(target: InlineChatActivity)
    fun injectLoanAppDetailsActivity(target: LoanAppDetailsActivity)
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
     * Broadcast receivers are created fresh for each broadcast, so this injection runs on every
     * delivery, not once per process.
     */
    fun injectNotificationQuickReplyReceiver(target: NotificationQuickReplyReceiver)
    fun injectLetterGenerationFinishActivity(target: LetterGenerationFinishActivity)
    fun injectRssDetailActivity(target: RssDetailActivity)
    fun injectRalmeTiaMain(target: RalmeTiaMain)
    fun injectLoInfoActivity(target: LoInfoActivity)
    fun injectDynamicLetterWebViewActivity(target: DynamicLetterWebViewActivity)
    fun injectShort1003GatewayActivity(target: Short1003GatewayActivity)
    fun injectTipActivity(target: TipActivity)
    fun injectAUSActivity(target: AUSActivity)
    fun injectCalculatorWebActivity(target: CalculatorWebActivity)
    fun injectPasscodeActivity(target: PasscodeActivity)
    fun injectCropActivity(target: CropActivity)
    fun injectAuthenticationMainActivity(target: AuthenticationMainActivity)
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
     * View models listed here are injected after construction like any other target. Their
     * injected members are unset until this call returns.
     */
    fun injectDocRequestViewModel(target: DocRequestViewModel)
    fun injectContactProfileViewModel(target: ContactProfileViewModel)
    fun injectPartnerFlowViewModel(target: PartnerFlowViewModel)
    fun injectDocUploadFragment(target: DocUploadFragment)
    fun injectCrmSyncFragment(target: CrmSyncFragment)
    fun injectContactListFragment(target: ContactListFragment)
    fun injectVoaAccountDetailsFragment(target: VoaAccountDetailsFragment)
    fun injectNewLoanAppDialog(target: NewLoanAppDialog)
    fun injectRequestedDocsFragment(target: RequestedDocsFragment)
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
     * CallerIDProvider, WebLogBridge, RemoteLogTree and FirebaseMessagingService are not screens
     * but use the same members-injection path. The name of this interface does not limit what may
     * be added to it.
     */
    fun injectCallerIDProvider(target: CallerIDProvider)
    fun injectUnrelateContactBottomSheet(target: UnrelateContactBottomSheet)
    fun injectRejectLoanDialog(target: RejectLoanDialog)
    fun injectSNBottomNav(target: SNBottomNav)
    fun injectAddDocViewModel(target: AddDocViewModel)
    fun injectCountyView(target: CountyView)
    fun injectCreditOrderProgressActivity(target: CreditOrderProgressActivity)
    fun injectTwoFactorAuthDialog(target: TwoFactorAuthDialog)
    fun injectTwoFactorAuthViewModel(target: TwoFactorAuthViewModel)
    fun injectPdfViewerFragment(target: PdfViewerFragment)
    /**
     * PdfViewerFragment and PdfViewerFragment2 are separate types, so each keeps its own method.
     * One does not inject the other.
     */
    fun injectPdfViewerFragment2(target: PdfViewerFragment2)
    fun injectShareActivity(target: ShareActivity)
    fun injectChooseContactActivity(target: ChooseContactActivity)
    fun injectTransactionsFragment(target: TransactionsFragment)
    fun injectMessagesViewModel(target: MessagesViewModel)
    fun injectChatFragment(target: ChatFragment)
    fun injectCallMessageBottomSheet(target: CallMessageBottomSheet)
    fun injectChatListFragment(target: ChatListFragment)
    fun injectUnifiedShareFlowPicBottomSheet(target: UnifiedShareFlowPicBottomSheet)
    fun injectShareViewModel(target: ShareViewModel)
    fun injectShareSheet(target: ShareSheet)
    fun injectWebLogBridge(target: WebLogBridge)
    fun injectImagePreviewFragment(target: ImagePreviewFragment)
    fun injectChatInputFragment(target: ChatInputFragment)
    fun injectChatViewModel(target: ChatViewModel)
    fun injectChatInputViewModel(target: ChatInputViewModel)
    fun injectChatActivityViewModel(target: ChatActivityViewModel)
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
    fun injectFirebaseMessagingService(target: FirebaseMessagingService)
    fun injectPartnerLinkFragment(target: PartnerLinkFragment)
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
     * BaseBottomSheet has its own entry point. A type that extends it still needs a method for its
     * own type if it declares injected members of its own.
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
    fun injectPasscodeKeypadView(target: PasscodeKeypadView)
    fun injectConfirmationDialog(target: ConfirmationDialog)
    fun injectRemoteLogTree(target: RemoteLogTree)
    fun injectLoanAppViewModel(target: LoanAppViewModel)
    fun injectBorrowerTaskWebView(target: BorrowerTaskWebView)
    fun injectDevToolsViewModel(target: DevToolsViewModel)
    fun injectBorrowerContextPickerViewModel(target: BorrowerContextPickerViewModel)
    fun injectAppSettingsViewModel(target: AppSettingsViewModel)
    fun injectFragmentActivityFeedTaskPage(target: FragmentActivityFeedTaskPage)
    fun injectActivityFeedAppraisalFragment(target: ActivityFeedAppraisalFragment)
    fun injectUnifiedShareFlowAppCustomizeFragment(target: UnifiedShareFlowAppCustomizeFragment)
    fun injectSNFilterDrawer(target: SNFilterDrawer)
    fun injectCalculatorWebView(target: CalculatorWebView)
    fun injectVOABouncerActivity(target: VOABouncerActivity)
    fun injectChatActivity(target: ChatActivity)
    fun injectActivityFeedAdapter(target: ActivityFeedAdapter)
    fun injectActivityFeedDisclosureAssignmentBottomSheet(target: ActivityFeedDisclosureAssignmentBottomSheet)
    /**
     * Declaration order has no effect on behaviour. Appending new methods at the end keeps the
     * list easy to compare.
     */
    fun injectActivityFeedViewModel(target: ActivityFeedViewModel)
}
