/*
 * Lists the avatar sizes, each with an id and its diameter, text and icon sizes; AVATAR_NIL (id 0)
 * has every size zero.
 */
package com.ralmetia.snui.widget

enum class AvatarSize(val id: Int, val diameter: Float, val textSize: Float, val iconSize: Float) {
    AVATAR_XXS(1, 28f, 12f, 20f),
    AVATAR_XS(2, 40f, 15f, 28f),
    AVATAR_S(3, 60f, 20f, 42f),
    AVATAR_M(4, 80f, 34f, 56f),
    AVATAR_L(5, 100f, 48f, 70f),
    AVATAR_XL(6, 150f, 60f, 106f),
    AVATAR_XXL(7, 200f, 80f, 140f),
    AVATAR_NIL(0, 0f, 0f, 0f);

    companion object {

        /**
         * Scans entries in declaration order: fromId(4) gives AVATAR_M, while an unknown id such
         * as 8 throws IllegalArgumentException.
         */
        fun fromId(id: Int): AvatarSize {
            return values().firstOrNull {
                it.id == id
            } ?: throw IllegalArgumentException()
        }

    }

}
