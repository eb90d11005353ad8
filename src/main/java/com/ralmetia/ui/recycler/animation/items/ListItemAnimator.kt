package com.ralmetia.ui.recycler.animation.items

import androidx.recyclerview.widget.DefaultItemAnimator

/**
 * Item animator for the sign-in lists: fades and moves rows as fields and actions change.
 */
class ListItemAnimator : DefaultItemAnimator()
