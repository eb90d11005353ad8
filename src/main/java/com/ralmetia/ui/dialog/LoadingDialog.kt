/*
 * Shows an indeterminate spinner whose message is drawn 1.2 times larger and whose bar is tinted
 * with the theme colour. The secondary constructors turn a resource id, or the default
 * progress_loading string, into text. They then feed the primary constructor, whose init block
 * sets up the message and style. The companion helpers build a dialog and show it only when the
 * context is an SNBaseActivity that is at least STARTED. They return the dialog either way, so
 * callers can later hand it to the dismiss helpers.
 */
package com.ralmetia.ui.dialog

import com.ralmetia.util.setColorFilter
import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.content.res.Resources
import android.os.Bundle
import android.text.SpannableString
import android.text.style.RelativeSizeSpan
import android.widget.ProgressBar
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import com.ralmetia.core.controllers.SNBaseActivity
import com.ralmetia.loans.client.s__54020.R
import com.ralmetia.util.ErrorReporter

/**
 * The primary constructor receives the message as ready text in messageRes. Every other
 * constructor resolves its input to text and then delegates here.
 */
class LoadingDialog(
    context: Context,
    messageRes: String,
    style: Int
) : ProgressDialog(context) {


    companion object factory {
        /** A dialog for the message, not shown yet. */
        fun create(context: Context, @StringRes messageRes: Int): LoadingDialog = LoadingDialog(context, messageRes)

        /** A dialog with the default message, not shown yet. */
        fun create(context: Context): LoadingDialog = LoadingDialog(context)

        fun showLoading(context: Context): LoadingDialog {
            val dialog = LoadingDialog(context)
            showIfStarted(context, dialog)
            return dialog
        }

        fun showLoadingRes(context: Context, @StringRes messageRes: Int): LoadingDialog {
            val dialog = LoadingDialog(context, messageRes)
            showIfStarted(context, dialog)
            return dialog
        }

        fun show(context: Context): LoadingDialog = showLoading(context)

        fun show(context: Context, @StringRes messageRes: Int): LoadingDialog = showLoadingRes(context, messageRes)

        fun showWithMessage(context: Context, @StringRes messageRes: Int): LoadingDialog = showLoadingRes(context, messageRes)

        fun showLoadingMessage(context: Context, str: String): LoadingDialog {
            val dialog = LoadingDialog(context, str)
            showIfStarted(context, dialog)
            return dialog
        }

        /**
         * A dialog left unshown, because the context is not an SNBaseActivity or is not yet
         * STARTED, is still returned to the caller. It stays hidden, and its isShowing remains
         * false.
         */
        private fun showIfStarted(
            context: Context,
            dialog: LoadingDialog
        ) {
            if (context is SNBaseActivity) {
                val lifecycle = context.lifecycle
                if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                    dialog.show()
                }
            }
        }

        /**
         * Null and non-showing dialogs are ignored. Calling this twice, or on a dialog that was
         * never shown, therefore does nothing.
         */
        fun dismissLoading(dialog: LoadingDialog?) {
            if (dialog != null && dialog.isShowing) {
                dialog.dismiss()
            }
        }

        fun dismiss(dialog: LoadingDialog?) = dismissLoading(dialog)

        /**
         * Applies the same null and isShowing checks as dismissLoading, but to any Dialog.
         */
        fun dismissDialog(dialog: Dialog?) {
            if (dialog != null && dialog.isShowing) {
                dialog.dismiss()
            }
        }
    }

    //region Construction
    constructor(context: Context) : this(
        context,
        R.string.progress_loading
    )

    /**
     * Text messages always get STYLE_SPINNER.
     */
    constructor(context: Context, message: String) : this(
        context,
        message,
        STYLE_SPINNER
    )

    /**
     * The id is resolved with context.getString before delegating. An unknown id throws
     * Resources.NotFoundException at construction.
     */
    constructor(
        context: Context,
        @StringRes messageRes: Int,
        style: Int = STYLE_SPINNER
    ) : this(
        context,
        context.getString(messageRes),
        style
    )

    /**
     * The span covers the whole text, from 0 to its length. For example, 16sp text is drawn at
     * about 19.2sp. Being indeterminate, the dialog needs no progress value.
     */
    init {
        val spannableMessage = SpannableString(messageRes)
        spannableMessage.setSpan(
            RelativeSizeSpan(1.2f),
            0,
            spannableMessage.length,
            0
        )
        super.setMessage(spannableMessage)
        super.setIndeterminate(true)
        super.setProgressStyle(style)
    }
    //endregion

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // getIdentifier looks up the platform view named "progress" in the android package. If
        // that view is not found, progressBar is null and no tint is applied. Any error here is
        // reported and printed instead of escaping onCreate.
        try {
            // Ensure that the progress bar is tinted to theme_color
            val progressBar = findViewById<ProgressBar>(Resources.getSystem().getIdentifier("progress", "id", "android"))

            progressBar?.let {
                // SRC_IN replaces the drawable's colours with the tint while keeping its alpha, so
                // the spinner's shape survives.
                val tintColor = ContextCompat.getColor(it.context, R.color.theme_color)

                // Tint the indeterminate drawable
                it.indeterminateDrawable?.let { drawable ->
                    drawable.setColorFilter(tintColor, androidx.core.graphics.BlendModeCompat.SRC_IN)
                }

                // Tint the progress drawable
                it.progressDrawable?.let { drawable ->
                    drawable.setColorFilter(tintColor, androidx.core.graphics.BlendModeCompat.SRC_IN)
                }
            }
        } catch (throwable: Throwable) {
            ErrorReporter.report(throwable)
            throwable.printStackTrace()
        }
    }
}
