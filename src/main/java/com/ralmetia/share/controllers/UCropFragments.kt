package com.ralmetia.share.controllers

import android.content.Context
import androidx.fragment.app.Fragment
import com.yalantis.ucrop.UCrop

/**
 * UCrop.start for an AndroidX fragment (the library's own overload takes the support-library
 * Fragment): the crop screen reports back to the fragment under UCrop.REQUEST_CROP.
 */
fun UCrop.start(context: Context, fragment: Fragment) =
    fragment.startActivityForResult(getIntent(context), UCrop.REQUEST_CROP)
