/*
 * Declares a ChatActivity subclass that adds no behavior of its own.
 */
package com.ralmetia.chat.controllers

class ChatActivityStandalone : ChatActivity( )
