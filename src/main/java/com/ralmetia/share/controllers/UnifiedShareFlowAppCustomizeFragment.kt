/*
 * Lets a user personalize a shared app preview for a new partner by picking a profile photo or a
 * logo, cropping it, and showing it on mock profile cards and a header image. The edit buttons
 * record which image is being edited and open a bottom sheet. The fragment then watches two flags
 * on the activity-scoped view model for the sheet's camera or gallery choice, launches the
 * matching activity, and hands its result to uCrop. Between launch and result, pendingCrop carries
 * the target view, crop options and image type, and its type is kept in the saved state across
 * recreation. A crop result is stored on the view model, and updatePreviews redraws both cards and
 * the header in the order the show-partner-first flag picks.
 */
package com.ralmetia.share.controllers

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.ToggleButton
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.net.toUri
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.navigation.Navigation
import com.ralmetia.di.database.ScreenInjector
import com.ralmetia.util.StringUtils
import com.ralmetia.util.UiUtils
import com.ralmetia.core.controllers.SNBaseFragment
import com.ralmetia.loans.client.s__54020.R
import com.ralmetia.loans.client.util.PicassoImageLoader
import com.ralmetia.sharing.UnifiedShareFlowViewModel
import com.ralmetia.share.UnifiedShareFlowPicBottomSheet
import com.ralmetia.snui.widget.SNUIAvatar
import com.ralmetia.snui.widget.SNUICircularButton
import com.yalantis.ucrop.UCrop
import com.tbruyelle.rxpermissions2.RxPermissions
import java.io.File
import javax.inject.Inject

class UnifiedShareFlowAppCustomizeFragment : SNBaseFragment() {
  
  /**
   * Picks both the file a crop is written to and which branch handles the crop result.
   */
  enum class ImageType { PROFILE, LOGO }
  
  /**
   * Everything the result handler needs to finish one pick: the view to refresh, the crop settings
   * to pass to uCrop, and the kind of image.
   */
  private class CropRequest(
    val view: ImageView,
    val options: UCrop.Options,
    val type: ImageType
  )
  
  /**
   * Set just before the camera or gallery is launched and read in onActivityResult. While it is
   * null, every successful result is ignored. Nothing shown here clears it after a crop, so a
   * later result reuses the last request.
   */
  private var pendingCrop: CropRequest? = null
  /**
   * Set by the photo button (true) and the logo button (false). The bottom-sheet observers read it
   * to choose the target view, the crop shape and the image type.
   */
  var isProfileMode = false            // which button pressed
  
  // Shared VM scoped to the activity
  private val viewModel: UnifiedShareFlowViewModel by activityViewModels()
  
  @Inject
  lateinit var picassoUtils: PicassoImageLoader
  
  // ---------- Storage helpers ----------
  private val imagesDir: File by lazy {
    // The folder lives in the app's private files directory and is created on first use; mkdir
    // makes only this one level.
    File(activity?.filesDir, "PartnerFlowImages").apply {
      if (!exists()) mkdir()
    }
  }
  /**
   * The capture intent writes to this content URI and the camera result branch crops from it. The
   * same file is used for every capture, so a new photo replaces the previous one.
   */
  private val cameraUri: Uri by lazy {
    val file = File(imagesDir, "camera_image.jpg")
    // The authority string has to match a FileProvider declared for the app, or getUriForFile
    // fails.
    FileProvider.getUriForFile(requireContext(), "com.ralmetia.loans.client.sn_file_provider.s__54020", file)
  }
  /**
   * Profile and logo crops go to separate fixed files, so a new crop of one kind replaces the
   * earlier file of that kind.
   */
  private val croppedProfileFile: File by lazy { File(imagesDir, "cropped_profile_image.jpg") }
  private val croppedLogoFile: File by lazy { File(imagesDir, "cropped_logo_image.jpg") }
  
  // ---------- DI ----------
  override fun inject(appComponent: ScreenInjector) {
    appComponent.injectUnifiedShareFlowAppCustomizeFragment(this)
  }
  
  // ---------- Crop helpers ----------
  private fun createCropOptions(isProfile: Boolean): UCrop.Options {
    val options = UCrop.Options()
    activity?.let {
      options.setToolbarColor(ContextCompat.getColor(it, R.color.theme_color))
      options.setStatusBarColor(ContextCompat.getColor(it, R.color.theme_color))
      options.setActiveWidgetColor(ContextCompat.getColor(it, R.color.clickable_blue))
      options.setToolbarWidgetColor(ContextCompat.getColor(it, R.color.white))
      options.setCompressionFormat(Bitmap.CompressFormat.JPEG)
      // JPEG at quality 70 is the format of every file written to croppedProfileFile or
      // croppedLogoFile.
      options.setCompressionQuality(70)
      
      // The logo starts at a 16:5 frame but may be reshaped freely. The profile photo is a fixed
      // square, so it fits the round avatar.
      if (!isProfile) {
        options.setFreeStyleCropEnabled(true)
        options.withAspectRatio(16f, 5f) // logo aspect
      } else {
        options.withAspectRatio(1f, 1f)  // profile square
      }
    }
    return options
  }
  
  /**
   * Used for errors reported under the camera request code. It logs the error and shows a long
   * toast only while an activity is attached.
   */
  private fun handleCameraError(ex: Throwable) {
    ex.printStackTrace()
    logUtils.logError(ex)
    
    activity?.let {
      UiUtils.toastLongText(it, resources.getString(R.string.contact_partner_error_taking_picture))
    }
  }
  
  /**
   * Used for errors under the gallery and crop request codes, with the same logging and toast
   * pattern as the camera handler.
   */
  private fun handleUploadError(ex: Throwable) {
    ex.printStackTrace()
    logUtils.logError(ex)
    
    activity?.let {
      UiUtils.toastLongText(it, resources.getString(R.string.contact_partner_error_uploading_image))
    }
  }
  
  private fun showImageFile(view: ImageView, file: File) {
    // Decodes the whole file into memory on the calling thread. If the file cannot be decoded, the
    // view receives a null bitmap.
    view.setImageBitmap(BitmapFactory.decodeFile(file.absolutePath))
  }
  
  private fun launchGalleryPicker(view: ImageView, options: UCrop.Options, type: ImageType) {
    // Recorded before launching, because the picker's result arrives in onActivityResult without
    // any of these values.
    pendingCrop = CropRequest(view, options, type)
    val intent = Intent(Intent.ACTION_GET_CONTENT).apply {
      this.type = "image/*"
      addCategory(Intent.CATEGORY_OPENABLE)
    }
    // Result code 456 routes the picked image to uCrop in onActivityResult.
    startActivityForResult(intent, 456)
  }
  
  // ---------- Permissions ----------
  private fun launchCameraCapture(photoView: ImageView, cropOptions: UCrop.Options, type: ImageType) {
    // Permission is asked for on every capture. The subscription is handed to
    // addViewModelDisposable.
    val rxPermissions = RxPermissions(requireActivity())
    addViewModelDisposable(
      rxPermissions.request(Manifest.permission.CAMERA).subscribe { granted ->
        if (!granted) {
          // On denial nothing is launched and pendingCrop keeps its earlier value.
          UiUtils.toastShortResId(requireContext(), R.string.contact_partner_need_camera_permission)
          return@subscribe
        }
        pendingCrop = CropRequest(photoView, cropOptions, type)
        val takePicture = Intent(MediaStore.ACTION_IMAGE_CAPTURE).apply {
          putExtra(MediaStore.EXTRA_OUTPUT, cameraUri)
        }
        // Result code 123 makes onActivityResult crop from cameraUri, where EXTRA_OUTPUT told the
        // camera to save the photo.
        startActivityForResult(takePicture, 123)
      }
    )
  }
  
  // ---------- Results ----------
  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    // An error result from uCrop is dispatched by request code; errors under the camera, gallery
    // or uCrop codes reach a handler, and an error under any other code is dropped silently.
    if (resultCode == UCrop.RESULT_ERROR && data != null) {
      val error = UCrop.getError(data)
      if (error != null) {
        when (requestCode) {
          123 -> handleCameraError(error)
          456 -> handleUploadError(error)
          UCrop.REQUEST_CROP -> handleUploadError(error)
        }
      }
    }
    
    // A uCrop error carries RESULT_ERROR, so it never reaches this block. Only successful results
    // continue.
    if (resultCode == Activity.RESULT_OK) {
      val req = pendingCrop ?: return
      // For example, a PROFILE request crops into cropped_profile_image.jpg, whatever the request
      // code is.
      val outFile = when (req.type) {
        ImageType.PROFILE -> croppedProfileFile
        ImageType.LOGO -> croppedLogoFile
      }
      
      when (requestCode) {
        456 -> if (data != null) {  // gallery
          // A gallery result with no URI ends handling without starting a crop.
          val src = data.data ?: return
          // Starting uCrop with this fragment makes the cropped result return to this same method
          // under the crop branch.
          UCrop.of(src, outFile.toUri())
            .withOptions(req.options)
            .start(requireContext(), this)
        }
        123 -> {                   // camera
          UCrop.of(cameraUri, outFile.toUri())
            .withOptions(req.options)
            .start(requireContext(), this)
        }
        69 -> {                    // uCrop result
          when (req.type) {
            ImageType.PROFILE -> {
              // Save to VM
              viewModel.imageFile = outFile
              
              updatePreviews()
              // The partner's card is the primary card when the partner is shown first and the
              // secondary card otherwise, matching updatePreviews.
              if (viewModel.newPartner.isShowPartnerFirst) {
                val partnerCard = requireView().findViewById<View>(R.id.mock_primary_profile)
                // Update the avatar in the card
                val partnerAvatar = partnerCard.findViewById<SNUIAvatar>(R.id.profile_card_avatar)
                partnerAvatar.setFileOrInitials(outFile, viewModel.newPartner.firstName to viewModel.newPartner.lastName)
                
              } else {
                val partnerCard = requireView().findViewById<View>(R.id.mock_secondary_profile)
                // Update the avatar in the card
                val partnerAvatar = partnerCard.findViewById<SNUIAvatar>(R.id.profile_card_avatar)
                partnerAvatar.setFileOrInitials(outFile, viewModel.newPartner.firstName to viewModel.newPartner.lastName)
              }
            }
            
            ImageType.LOGO -> {
              // Save to VM
              viewModel.attachmentFile = outFile
              // A new logo switches "show partner first" on
              val anchorSwitch = requireView().findViewById<ToggleButton>(R.id.share_flow_show_partner_first_switch)
              // A ToggleButton calls its listener only when the state actually changes. If the
              // switch was off, this writes true to the view model and redraws the previews.
              anchorSwitch.isChecked = true
              
              // Draws the cropped logo straight into the stored view after any redraw triggered by
              // the switch.
              showImageFile(req.view, outFile)
            }
          }
        }
      }
    }
  }
  
  override fun onSaveInstanceState(outState: Bundle) {
    super.onSaveInstanceState(outState)
    // Only the type name is saved, because the view and options cannot go into a Bundle.
    // onViewCreated rebuilds them from the name.
    pendingCrop?.let { outState.putString("pending_crop_type", it.type.name) }
  }
  
  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    return inflater.inflate(R.layout.unified_share_flow_app_customize_fragment, container, false)
  }
  
  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // Rebuilds pendingCrop after recreation so that a camera, gallery or crop result arriving
    // afterwards still knows its target. The view is looked up again by id: the hidden profile
    // image for PROFILE and the header image for LOGO.
    savedInstanceState?.getString("pending_crop_type")?.let { name ->
      val type = ImageType.valueOf(name)
      val viewId = if (type == ImageType.PROFILE) R.id.mock_profile_image_hidden else R.id.mock_logo
      pendingCrop = CropRequest(view.findViewById(viewId), createCropOptions(type == ImageType.PROFILE), type)
    }
    
    // Title & switch label
    requireView().findViewById<TextView>(R.id.share_flow_customize_title)
      .text = getString(R.string.personalize_app_for, viewModel.newPartner.firstName)
    
    requireView().findViewById<TextView>(R.id.share_flow_show_first_text)
      .text = getString(R.string.show_partner_first, viewModel.newPartner.firstName)
    
    // Switch → VM + previews
    requireView().findViewById<ToggleButton>(R.id.share_flow_show_partner_first_switch)
      .setOnCheckedChangeListener { _, isChecked ->
        viewModel.newPartner.isShowPartnerFirst = isChecked
        // Redraws everything each time the flag changes, so card order and the header image follow
        // the switch.
        updatePreviews()
      }
    
    // Edit Photo bubble (profile)
    val photoButton = requireView().findViewById<SNUICircularButton>(R.id.share_flow_customize_photo_button)
    photoButton.label = photoButton.context.getString(R.string.edit_photo)
    photoButton.setImageDrawable(ContextCompat.getDrawable(photoButton.context, R.drawable.sn_icon_camera))
    photoButton.setOnClickListener {
      // Set before the sheet opens so the sheet's later choice is applied to the profile image.
      isProfileMode = true
      UnifiedShareFlowPicBottomSheet.show(activity?.supportFragmentManager)
    }
    
    // Edit Logo bubble (header/logo)
    val logoButton = requireView().findViewById<SNUICircularButton>(R.id.share_flow_customize_logo_button)
    logoButton.label = logoButton.context.getString(R.string.edit_logo)
    logoButton.setImageDrawable(ContextCompat.getDrawable(logoButton.context, R.drawable.sn_icon_star))
    logoButton.setOnClickListener {
      // False routes the sheet's choice to the logo, with freestyle 16:5 crop options.
      isProfileMode = false
      UnifiedShareFlowPicBottomSheet.show(activity?.supportFragmentManager)
    }
    
    requireView().findViewById<Button>(R.id.app_customize_next_button).setOnClickListener {
      // Navigates using the button's own view, which lies inside this fragment's navigation graph.
      val navController = Navigation.findNavController(requireView().findViewById<Button>(R.id.app_customize_next_button))
      navController.navigate(R.id.action_unifiedShareFlowAppCustomizeFragment_to_unifiedShareFlowCustomLinksFragment)
    }
    
    // Bottom sheet → camera choice
    viewModel.phoneEnabled.observe(viewLifecycleOwner, Observer<Boolean> { enabled ->
      if (enabled) {
        // Reset right away so a redelivered true value, such as after the view is recreated, does
        // not launch the camera a second time.
        viewModel.phoneEnabled.value = false
        val options = createCropOptions(isProfileMode)
        if (isProfileMode) {
          val photoView = requireView().findViewById<ImageView>(R.id.mock_profile_image_hidden)
          launchCameraCapture(photoView, options, ImageType.PROFILE)
        } else {
          val logoView = requireView().findViewById<ImageView>(R.id.mock_logo)
          launchCameraCapture(logoView, options, ImageType.LOGO)
        }
      }
    })
    
    // Bottom sheet → gallery choice
    viewModel.emailEnabled.observe(viewLifecycleOwner, Observer<Boolean> { enabled ->
      if (enabled) {
        // Reset for the same reason as the camera flag, so a gallery choice acts only once.
        viewModel.emailEnabled.value = false
        val options = createCropOptions(isProfileMode)
        if (isProfileMode) {
          val photoView = requireView().findViewById<ImageView>(R.id.mock_profile_image_hidden)
          launchGalleryPicker(photoView, options, ImageType.PROFILE)
        } else {
          // Both branches pick the same view, so a logo gallery pick ignores the
          // show-partner-first flag.
          if(viewModel.newPartner.isShowPartnerFirst){
          val logoView = requireView().findViewById<ImageView>(R.id.mock_logo)
          launchGalleryPicker(logoView, options, ImageType.LOGO)
          }else{
            val logoView = requireView().findViewById<ImageView>(R.id.mock_logo)
            launchGalleryPicker(logoView, options, ImageType.LOGO)
          }
        }
      }
    })
    
    // Draws the initial state from the view model once all listeners are attached.
    updatePreviews()
  }
  
  // Keep previews in sync with the “show partner first” flag
  private fun updatePreviews() {
    // With the flag on, the partner's logo file fills the header, the primary card shows the
    // partner and the secondary card shows the owner. With it off, the owner's header URL fills
    // the header and the cards swap.
    val partnerFirst = viewModel.newPartner.isShowPartnerFirst
    // Missing owner fields become empty strings, so the owner avatar can still draw; the name and
    // title text can still be null.
    val profilePic = viewModel.loProfile.value?.profileImgUrl ?: ""
    val firstName = viewModel.loProfile.value?.formattedFirstName ?: ""
    val lastName = viewModel.loProfile.value?.formattedLastName ?: ""
    
    if (partnerFirst) {
      // Left hero (partner)
      picassoUtils
        .loadFile(viewModel.attachmentFile)
        .into(requireView().findViewById<ImageView>(R.id.mock_logo))
      
      // Cards
      requireView().findViewById<View>(R.id.mock_primary_profile).also { partnerCard ->
        partnerCard.findViewById<TextView>(R.id.profile_card_name).text = viewModel.newPartner.displayName
        // The title goes through resolveResourceString with the context, not straight onto the
        // text.
        partnerCard.findViewById<TextView>(R.id.profile_card_subtitle).text = StringUtils.resolveResourceString(viewModel.newPartner.title, requireContext())
        // Avatar
        val partnerAvatar = partnerCard.findViewById<SNUIAvatar>(R.id.profile_card_avatar)
        partnerAvatar.setFileOrInitials(viewModel.imageFile, viewModel.newPartner.firstName to viewModel.newPartner.lastName)
        
      }
      requireView().findViewById<View>(R.id.mock_secondary_profile).also { ownerCard ->
        ownerCard.findViewById<TextView>(R.id.profile_card_name).text = viewModel.loProfile.value?.getFullName()
        ownerCard.findViewById<TextView>(R.id.profile_card_subtitle).text = StringUtils.resolveResourceString(viewModel.loProfile.value?.title, requireContext())
        // Avatar
        val ownerAvatar = ownerCard.findViewById<SNUIAvatar>(R.id.profile_card_avatar)
        // The owner avatar always comes from a URL, while the partner avatar comes from the
        // cropped file or the partner's initials.
        ownerAvatar.setImageUrlOrNames(profilePic, firstName to lastName)
        
      }
    } else {
      // Left hero (owner)
      picassoUtils
        .loadUrl(viewModel.loProfile.value?.headerImgUrl)
        .into(requireView().findViewById<ImageView>(R.id.mock_logo))
      
      // Cards
      requireView().findViewById<View>(R.id.mock_primary_profile).also { ownerCard ->
        ownerCard.findViewById<TextView>(R.id.profile_card_name).text = viewModel.loProfile.value?.getFullName()
        // This is the same owner card content as the other branch, only placed in the primary
        // slot.
        ownerCard.findViewById<TextView>(R.id.profile_card_subtitle).text = StringUtils.resolveResourceString(viewModel.loProfile.value?.title, requireContext())
        // Avatar
        val ownerAvatar = ownerCard.findViewById<SNUIAvatar>(R.id.profile_card_avatar)
        ownerAvatar.setImageUrlOrNames(profilePic, firstName to lastName)
        
      }
      
      requireView().findViewById<View>(R.id.mock_secondary_profile).also { partnerCard ->
        partnerCard.findViewById<TextView>(R.id.profile_card_name).text = viewModel.newPartner.displayName
        partnerCard.findViewById<TextView>(R.id.profile_card_subtitle).text = StringUtils.resolveResourceString(viewModel.newPartner.title, requireContext())
        // Avatar
        val partnerAvatar = partnerCard.findViewById<SNUIAvatar>(R.id.profile_card_avatar)
        // The partner's avatar uses the same file and names as in the other branch; only its slot
        // changes.
        partnerAvatar.setFileOrInitials(viewModel.imageFile, viewModel.newPartner.firstName to viewModel.newPartner.lastName)
      }
    }
  }
  
  override fun onDestroyView() {
    super.onDestroyView()
  }
}
