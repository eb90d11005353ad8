/*
 * Restricts annotated ints to 5 down to 1, and values lists them descending.
 */
package com.ralmetia.scan

import androidx.annotation.IntDef

@Retention(AnnotationRetention.SOURCE)
@IntDef(5, 4, 3, 2, 1)
annotation class ReverseRatingScale {

    companion object HOLDER {
        val values = intArrayOf(5, 4, 3, 2, 1)
    }
}
