package com.ralmetia.chat.controllers

/** The screen injector's name for the base of the fragments hosted by ChatActivity. */
typealias ChatFragment = AbstractChatFragment
