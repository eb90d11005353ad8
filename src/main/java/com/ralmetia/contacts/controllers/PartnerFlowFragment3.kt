/*
 * Lets the user give a partner a photo and a logo, preview them on a mockup, and save the partner.
 * Each add button opens a popup menu offering the camera or a saved picture. The choice is
 * recorded as a pending image before another activity starts, and onActivityResult then passes the
 * picture through UCrop. When the crop returns, the cropped file is stored in the view model,
 * uploaded, and shown in the chosen view. The switch turns the partner on or off and rebuilds the
 * mockup, and Next sends the partner to the repository before moving on. The mockup field is set
 * only when renderMockup emits, so the menu actions do nothing before then.
 */
package com.ralmetia.contacts.controllers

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
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Switch
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import com.github.zawadz88.materialpopupmenu.popupMenu
import com.ralmetia.ViewIds
import com.ralmetia.di.database.ScreenInjector
import com.ralmetia.util.JsonUtils
import com.ralmetia.util.UiUtils
import com.ralmetia.contact.serialization.ContactRepository2
import com.ralmetia.contacts.Contact
import com.ralmetia.contacts.ContactInfo2
import com.ralmetia.contact.sharing.ProfilePhotoUploader
import com.ralmetia.loans.client.s__54020.R
import com.tbruyelle.rxpermissions2.RxPermissions
import com.yalantis.ucrop.UCrop
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import javax.inject.Inject
import org.json.JSONObject
import retrofit2.HttpException

class PartnerFlowFragment3 : ShareMockupFragment() {
    /**
     * Filled in by inject(appComponent) rather than through a constructor; reading it before that
     * throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var contactsRepository: ContactRepository2

    @Inject
    lateinit var imageUploadUtils: ProfilePhotoUploader

    /**
     * Views of the mockup now on screen; replaced on every render, and null until the first one
     * emits.
     */
    var mockup: ContactInfo2? = null
    /**
     * Set just before the camera or picker opens and read by onActivityResult; a RESULT_OK
     * arriving while it is null is ignored.
     */
    private var image: PendingImage? = null

    /**
     * Camera captures always go to this one file, so each new photo overwrites the last; the crop
     * then reads the photo back through the same URI. Lazy, so requireContext is only called on
     * first use.
     */
    private val useCameraUri: Uri by lazy {
        val photoFile = File(imageDirectory, "camera_image.jpg")
        FileProvider.getUriForFile(
                requireContext(),
                "com.ralmetia.loans.client.sn_file_provider.s__54020", photoFile
        )
    }

    /**
     * Profile and logo crops use separate files, so cropping one never overwrites the other; a new
     * crop of the same kind replaces the old file.
     */
    private val useCropToProfileFile by lazy {
        File(imageDirectory, "cropped_profile_image.png")
    }

    private val useCropToLogoFile by lazy {
        File(imageDirectory, "cropped_logo_image.png")
    }

    /**
     * Evaluated once; mkdir creates only this single folder inside the app's files directory.
     */
    private val imageDirectory: File by lazy {
        val file = File(activity?.filesDir, "PartnerFlowImages")
        if (!file.exists()) {
            file.mkdir()
        }
        file
    }

    /**
     * Called from onViewCreated, after the view exists, so requireView does not throw here.
     */
    private fun bindViews() {
        requireView().findViewById<Button>(ViewIds.add_photo_button)
                .setOnClickListener { showPhotoOptions(true) }

        requireView().findViewById<Button>(ViewIds.add_logo_button)
                ?.setOnClickListener { showPhotoOptions(false) }

        with(requireView().findViewById<Switch>(ViewIds.row_order_switch)) {
            // The initial state mirrors the view model instead of being saved with the view.
            isChecked = viewModel.hasValidPartner()

            setOnCheckedChangeListener { _, checked ->
                viewModel.setPartnerEnabled(checked)
                // Rebuilding the mockup lets the logo area appear or disappear with the new state.
                refreshMockups()
            }
        }

        requireView().findViewById<Button>(ViewIds.next_button)
                .setOnClickListener {
                    // The update runs on the io scheduler and reports on the main thread. The
                    // saved partner replaces the local one before moveNext, so the next step sees
                    // the server's copy. The third callback runs on completion and is treated as a
                    // failure with no cause.
                    addViewModelDisposable(
                            contactsRepository.updatePartner(viewModel.partner)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe({
                                        saved ->
                                        viewModel.partner = saved
                                        viewModel.moveNext()
                                    }, {
                                        handleSaveError(it)
                                    }, {
                                        handleSaveError(null)
                                    }))
                }
    }

    /**
     * For an HTTP 400, the JSON body's "error" text is shown as is and nothing is logged. For
     * example, a body of {"error":"Name required"} produces exactly that toast. A blank field, an
     * unreadable body or any other error falls through to logging and the generic message. A null
     * error, coming from completion, skips printStackTrace and is still logged.
     */
    private fun handleSaveError(error: Throwable?) {
        if (error is HttpException && error.code() == 400) {
            try {
                val body = error.response()?.errorBody()
                if (body != null) {
                    // string() consumes the response body, so it is read only once here.
                    val json = JSONObject(body.string())
                    val errorString = JsonUtils.getString(json, "error")
                    if (!errorString.isBlank()) {
                        activity?.let {
                            UiUtils.toastLongText(it, errorString)
                        }
                        return
                    }
                }
            } catch (ex: Throwable) {
                ex.printStackTrace()
            }
        }

        error?.printStackTrace()
        logUtils.logError(error)

        activity?.let {
            UiUtils.toastLongResId(it, R.string.contact_partner_error_saving_partner)
        }
    }

    /**
     * For each image, a local cropped file takes priority over the stored URL. If neither exists,
     * the view keeps whatever the freshly built mockup shows.
     */
    private fun bindMockup(mockup: ContactInfo2) {
        mockup.nameView.text = viewModel.partner.name

        viewModel.documentsDir?.let {
            loadBitmapInto(mockup.profileImageView, it)
        } ?: run {
            if (!viewModel.partner.profileImageUrl.isBlank()) {
                picassoUtils.loadUrl(viewModel.partner.profileImageUrl).into(mockup.profileImageView)
            }
        }

        // The logo is bound only while the partner is enabled, matching the layout chosen in
        // renderMockup.
        if (viewModel.hasValidPartner()) {
            viewModel.imageFile?.let {
                loadBitmapInto(mockup.logoImageView, it)
            } ?: run {
                if (!viewModel.partner.logoUrl.isBlank()) {
                    picassoUtils.loadUrl(viewModel.partner.logoUrl).into(mockup.logoImageView)
                }
            }
        }
    }

    /**
     * The container is cleared first so only one mockup is ever shown. The new mockup is stored
     * before binding so the menu callbacks target its views.
     */
    private fun renderMockup() {
        createMockupViews(viewModel.hasValidPartner()).subscribe {
            mockup = it
            view?.findViewById<FrameLayout>(ViewIds.mockup_container)?.let { container ->
                container.removeAllViews()
                container.addView(it.root)
            }
            bindMockup(it)
        }
    }

    private fun showPhotoOptions(profileImage: Boolean) {
        // Built once per menu so both items share the same crop settings for the chosen image
        // kind.
        val options = createCropOptions(profileImage)
        val photoMenu = popupMenu {
            section {
                title = getString(R.string.contact_partner_add_photo_menu_title)
                item {
                    label = getString(R.string.contact_partner_add_photo_menu_take_picture)
                    icon = R.drawable.ic_photo_camera_white_24dp
                    callback = {
                        if (profileImage) {
                            mockup?.profileImageView?.let { launchCamera(it, options, ImageType.PROFILE) }
                        } else {
                            mockup?.logoImageView?.let { launchCamera(it, options, ImageType.LOGO) }
                        }
                    }
                }
                item {
                    label = getString(R.string.contact_partner_add_photo_menu_use_saved_picture)
                    icon = R.drawable.ic_folder_white_24dp
                    callback = {
                        if (profileImage) {
                            mockup?.profileImageView?.let { launchGalleryPicker(it, options, ImageType.PROFILE) }
                        } else {
                            mockup?.logoImageView?.let { launchGalleryPicker(it, options, ImageType.LOGO) }
                        }
                    }
                }
            }
        }
        activity?.let {
            // The menu is anchored to the button that opened it.
            photoMenu.show(
                    it,
                    requireView().findViewById<Button>(
                            if (profileImage) ViewIds.add_photo_button else ViewIds.add_logo_button
                    )
            )
        }
    }

    /**
     * The pending image is recorded only after permission is granted; a denial leaves it unchanged
     * and shows a short toast. EXTRA_OUTPUT makes the camera write to useCameraUri, so the
     * TAKE_PICTURE result never reads the returned intent.
     */
    private fun launchCamera(target: ImageView, options: UCrop.Options, type: ImageType) {
        val permissionsManager = RxPermissions(requireActivity())
        val onPermissionDisposable = permissionsManager.request(Manifest.permission.CAMERA)
                .subscribe ({ granted ->
                    if (granted) {
                        image = PendingImage(
                                target,
                                options,
                                type
                        )
                        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, useCameraUri)
                        startActivityForResult(intent, TAKE_PICTURE)
                    } else {
                        val context = requireContext()
                        UiUtils.toastShortResId(
                                context,
                                R.string.contact_partner_need_camera_permission
                        )
                    }
                })
        // Kept with the fragment's disposables, while network calls use addViewModelDisposable.
        addDisposable(onPermissionDisposable)
    }

    /**
     * No permission request is made here. GET_CONTENT with CATEGORY_OPENABLE asks for a URI that
     * can be opened as a stream, which UCrop needs as its source.
     */
    private fun launchGalleryPicker(
            target: ImageView,
            options: UCrop.Options,
            type: ImageType
    ) {
        image = PendingImage(
                target,
                options,
                type
        )
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.type = "image/*"
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        startActivityForResult(intent, REQUEST_PICK_IMAGE)
    }

    /**
     * If the fragment has no activity, default options come back with no colours, format or aspect
     * ratio set.
     */
    private fun createCropOptions(profileImage: Boolean): UCrop.Options {
        val options = UCrop.Options()

        activity?.let {
            options.setToolbarColor(ContextCompat.getColor(it, R.color.theme_color))
            options.setStatusBarColor(ContextCompat.getColor(it, R.color.theme_color))
            options.setActiveWidgetColor(ContextCompat.getColor(it, R.color.clickable_blue))
            options.setToolbarWidgetColor(ContextCompat.getColor(it, R.color.white))

            // PNG at quality 100 matches the .png names of the crop output files.
            options.setCompressionFormat(Bitmap.CompressFormat.PNG)
            options.setCompressionQuality(100)

            //wide 16:5 logo images
            if (!profileImage) {
                // Free-style crop lets the user resize the frame away from the starting 16:5.
                options.setFreeStyleCropEnabled(true)
                options.withAspectRatio(16f, 5f)
            } else {
                //square profile images
                options.withAspectRatio(1f, 1f)
            }
        }

        return options
    }

    private fun loadBitmapInto(target: ImageView, file: File) {
        // decodeFile returns null for a missing or unreadable file, and setImageBitmap(null) then
        // clears the view. The image is decoded at full size on the calling thread.
        val bitmap = BitmapFactory.decodeFile(file.absolutePath)
        target.setImageBitmap(bitmap)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_partner_flow2, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews()
        renderMockup()
    }

    override fun inject(appComponent: ScreenInjector) {
        appComponent.inject(this)
    }

    override fun refreshMockups() {
        renderMockup()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A crop failure returns RESULT_ERROR under the request code of the crop, not of the
        // camera or picker, so the crop branch reports it.
        if (resultCode == UCrop.RESULT_ERROR) {
            data?.let {
                UCrop.getError(it)?.let {
                    when (requestCode) {
                        TAKE_PICTURE -> { showCameraError(it) }
                        REQUEST_PICK_IMAGE -> { showImageUploadError(it) }
                        REQUEST_CROP -> { showImageUploadError(it) }
                    }
                }
            }
            return
        }

        // Cancelled results fall through and change nothing, leaving the pending image in place.
        // Trace for a logo photo: TAKE_PICTURE opens UCrop from the camera file into
        // cropped_logo_image.png with 16:5 options. REQUEST_CROP then sets imageFile, starts the
        // header upload, turns the switch on and shows the bitmap.
        if (resultCode == Activity.RESULT_OK) {
            val pending = image ?: return
            val file = when (pending.type) {
                ImageType.PROFILE -> useCropToProfileFile
                ImageType.LOGO -> useCropToLogoFile
            }
            when (requestCode) {
                TAKE_PICTURE -> {
                    val cropUri = Uri.fromFile(file)
                    val crop = UCrop.of(useCameraUri, cropUri)
                    crop.withOptions(pending.options)
                    startActivityForResult(crop.getIntent(requireContext()), REQUEST_CROP)
                }
                REQUEST_PICK_IMAGE -> {
                    // A picker result with no URI starts no crop.
                    data?.data?.let {
                        val cropUri = Uri.fromFile(file)
                        val crop = UCrop.of(it, cropUri)
                        crop.withOptions(pending.options)
                        startActivityForResult(crop.getIntent(requireContext()), REQUEST_CROP)
                    }
                }
                REQUEST_CROP -> {
                    when (pending.type) {
                        ImageType.PROFILE -> {
                            // The profile crop is kept in documentsDir, which bindMockup reads for
                            // the profile image.
                            viewModel.documentsDir = file
                            uploadProfileImage(file)
                        }
                        else -> {
                            viewModel.imageFile = file
                            uploadLogoImage(file)
                            // The listener fires only if the switch was off, which enables the
                            // partner and re-renders the mockup.
                            requireView().findViewById<Switch>(ViewIds.row_order_switch).isChecked = true
                        }
                    }
                    // Shows the crop in the view chosen when the menu was opened.
                    loadBitmapInto(pending.view, file)
                }
            }
        }
    }

    /**
     * Differs from showImageUploadError only in the message shown.
     */
    private fun showCameraError(error: Throwable) {
        error.printStackTrace()
        logUtils.logError(error)
        activity?.let {
            val message = resources.getString(R.string.contact_partner_error_taking_picture)
            UiUtils.toastLongText(it, message)
        }
    }

    private fun showImageUploadError(error: Throwable) {
        error.printStackTrace()
        logUtils.logError(error)
        activity?.let {
            val message = resources.getString(R.string.contact_partner_error_uploading_image)
            UiUtils.toastLongText(it, message)
        }
    }

    /**
     * On success, the partner returned by the upload replaces the one in the view model, so a
     * later Next saves it. Completion without a value is reported as an upload error with a
     * made-up exception.
     */
    private fun uploadProfileImage(file: File) {
        val onUploadDisposable = imageUploadUtils.uploadProfilePhoto(viewModel.partner, file)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    viewModel.partner = it as Contact.Partner
                }, {
                    showImageUploadError(it)
                }, {
                    showImageUploadError(Exception("Error uploading image"))
                })
        addViewModelDisposable(onUploadDisposable)
    }

    private fun uploadLogoImage(file: File) {
        // Same flow as uploadProfileImage, but through uploadHeaderPhoto for the logo.
        val onUploadDisposable = imageUploadUtils.uploadHeaderPhoto(viewModel.partner, file)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    viewModel.partner = it as Contact.Partner
                }, {
                    showImageUploadError(it)
                }, {
                    showImageUploadError(Exception("Error uploading image"))
                })
        addViewModelDisposable(onUploadDisposable)
    }

    // Target view and crop settings kept while the camera or picker is open
    private class PendingImage(
            val view: ImageView,
            val options: UCrop.Options,
            val type: ImageType
    )

    /**
     * Decides which crop file, view-model field and upload call a crop result uses.
     */
    private enum class ImageType {
        PROFILE,
        LOGO
    }

    /**
     * The three request codes must differ so onActivityResult can tell the results apart.
     */
    companion object {
        private const val REQUEST_PICK_IMAGE = 456
        private const val REQUEST_CROP = 69
        private const val TAKE_PICTURE = 123
    }
}
