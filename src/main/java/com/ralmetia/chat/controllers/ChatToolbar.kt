package com.ralmetia.chat.controllers

/** Applies the chat toolbar again, as onCreate does, after a fragment changed the header views. */
fun ChatActivity.updateToolbar() = createRouter().setBackClickListener { onBackPressed() }.applyToolbar()
