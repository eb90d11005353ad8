/*
 * Restricts annotated ints to 1, 2 or 3, and values lists them.
 */
package com.ralmetia.scan

import androidx.annotation.IntDef

@Retention(AnnotationRetention.SOURCE)
@IntDef(1, 2, 3)
annotation class RatingScale {
    companion object HOLDER {
        val values = intArrayOf(1, 2, 3)
    }
}
