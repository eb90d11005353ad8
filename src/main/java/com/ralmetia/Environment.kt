package com.ralmetia

/**
 * A server the app can talk to: its base URL and the command names that select it. The first key
 * is the one saved in prefs.
 */
class Environment(val baseUrl: String, vararg val keys: String)
