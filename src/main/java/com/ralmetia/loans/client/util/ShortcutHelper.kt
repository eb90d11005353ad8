/*
 * Puts a launcher shortcut on the home screen that opens RalmeTiaMain for a contact profile.
 * addShortcutAsync wraps the work in an RxJava Maybe and picks one of two paths. The pinned path
 * goes through ShortcutManagerCompat and createShortcutInfo. The legacy path sends the
 * INSTALL_SHORTCUT broadcast with an icon scaled to screen density. Both paths load the profile
 * image through picassoUtils and fall back to silhouette when no bitmap comes back. The Boolean
 * result reports whether a request or broadcast was made.
 */
package com.ralmetia.loans.client.util

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.core.graphics.drawable.IconCompat
import androidx.core.graphics.drawable.toBitmap
import com.ralmetia.GlobalApplication
import com.ralmetia.contacts.LoProfile

class ShortcutHelper(private val application: GlobalApplication, private val picassoUtils: PicassoImageLoader) {

    /**
     * Labels the shortcut with the profile's phone value. It returns false without broadcasting
     * when icon scaling fails.
     */
    private fun addLegacyShortcut(loInfo: LoProfile): Boolean {
        val borrower = loInfo.resolved
        val image = (picassoUtils.loadUrl(borrower.imageUrl)).get() ?: silhouette()
        val name = borrower.phone
        val shortcutIntent = Intent()
        // The target component is RalmeTiaMain inside this application's own package.
        shortcutIntent.setClassName(application.packageManager.getPackageInfo(application.packageName, 0).packageName,
                com.ralmetia.auth.controllers.RalmeTiaMain::class.java.name)

        // With NEW_TASK and CLEAR_TOP together, launching from the shortcut starts a task and
        // drops any activities above RalmeTiaMain in it.
        shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)

        val intent = Intent()
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent)
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name)

        val scaledIcon = scaleIconToDensity(BitmapDrawable(application.resources, image))
        return if (scaledIcon != null) {
            intent.putExtra(Intent.EXTRA_SHORTCUT_ICON, scaledIcon.bitmap)
            intent.action = "com.android.launcher.action.INSTALL_SHORTCUT"
            intent.putExtra("duplicate", false)
            application.sendBroadcast(intent)
            true
        } else false
    }

    // Picasso gives no bitmap for an officer without a photo: the silhouette the profile views show.
    private fun silhouette(): Bitmap = androidx.core.content.ContextCompat.getDrawable(application, com.ralmetia.loans.client.R.drawable.profile_silhouette)!!.toBitmap()

    private fun addShortcut(loInfo: LoProfile) :Boolean {
        // This returns true once the pin request is made. Neither the Boolean from
        // requestPinShortcut nor the user's answer changes the result.
        return if (ShortcutManagerCompat.isRequestPinShortcutSupported(application)) {

            val shortcut = createShortcutInfo(loInfo)
            ShortcutManagerCompat.requestPinShortcut(application, shortcut, null)
            true
        } else {
            addLegacyShortcut(loInfo)
        }
    }

    /**
     * The sizes equal 48 × dpi / 160. For example, 240 dpi gives 72 and 480 dpi gives 144. Any
     * other density up to 320, such as 213, gets 96. Above 640 dpi no branch matches, and 0 × 0 is
     * passed on.
     */
    private fun scaleIconToDensity(iconImage : BitmapDrawable): BitmapDrawable? {
        var scaledWidth = 0
        var scaledHeight = 0
        val densityDpi = application.resources.displayMetrics.densityDpi.toFloat()

        when {
            densityDpi == 160f -> {
                scaledWidth = 48
                scaledHeight = 48
            }
            densityDpi == 240f -> {
                scaledWidth = 72
                scaledHeight = 72
            }
            densityDpi <= 320f -> {
                scaledWidth = 96
                scaledHeight = 96
            }
            densityDpi <= 480f -> {
                scaledWidth = 144
                scaledHeight = 144
            }
            densityDpi <= 640f -> {
                scaledWidth = 192
                scaledHeight = 192
            }
        }

        return resizeDrawable(iconImage, scaledWidth, scaledHeight)
    }

    private fun resizeDrawable(image: BitmapDrawable, newWidth: Int, newHeight: Int): BitmapDrawable? {
        try {
            val bitmapOrig = image.bitmap
            val bitmapWidth = bitmapOrig.width
            val bitmapHeight = image.bitmap.height

            // calculate the scale
            val scaleWidth = newWidth.toFloat() / bitmapWidth
            val scaleHeight = newHeight.toFloat() / bitmapHeight

            // create a matrix for the manipulation
            val matrix = Matrix()
            // resize the bit map
            matrix.postScale(scaleWidth, scaleHeight)

            // recreate the new Bitmap and set it back
            val bitmap = Bitmap.createBitmap(image.bitmap, 0, 0, bitmapWidth,
                    bitmapHeight, matrix, true)
            // Tagging the bitmap with the screen density stops it from being scaled again when it
            // is drawn.
            bitmap.density = application.resources.displayMetrics.densityDpi
            return BitmapDrawable(application.resources, bitmap)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return null
    }

    /**
     * contactID.value serves as the shortcut id, so one contact maps to one id. The long label is
     * the phone value and the short label is firstName. The intent is given an action because
     * ShortcutManager rejects shortcut intents that have none.
     */
    fun createShortcutInfo(loInfo: LoProfile): ShortcutInfoCompat {
        val borrower = loInfo.resolved
        val icon = (picassoUtils.loadUrl(borrower.imageUrl)).get() ?: silhouette()
        val name = borrower.phone
        val shortLabel = borrower.firstName
        val intent = Intent()
        intent.setClassName(application.packageManager.getPackageInfo(application.packageName, 0).packageName,
                com.ralmetia.auth.controllers.RalmeTiaMain::class.java.name)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.action = "created_shortcut"
        intent.putExtra("duplicate", false)
        val shortcut = ShortcutInfoCompat.Builder(application, loInfo.contactID.value)
                .setIntent(intent)
                .setIcon(IconCompat.createWithBitmap(icon))
                .setLongLabel(name)
                .setShortLabel(shortLabel)
                .build()
        return shortcut
    }

    /**
     * On Android M and later the legacy flag chooses the path. Below M the legacy broadcast is
     * always used. Any exception, including a missing silhouette drawable, reaches subscribers
     * through onError.
     */
    fun addShortcutAsync(loInfo: LoProfile, legacy: Boolean = false): io.reactivex.Maybe<Boolean> {
        return RxSchedulers.maybeAsync {
            try {
                //legacy ignored for older androids
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (legacy) {
                        it.onSuccess(addLegacyShortcut(loInfo))
                    } else {
                        it.onSuccess(addShortcut(loInfo))
                    }
                } else {
                    it.onSuccess(addLegacyShortcut(loInfo))
                }
            } catch (ex: Exception) {
                it.onError(ex)
            }
        }
    }
}
