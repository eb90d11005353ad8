/*
 * Stand-in for Facebook Conceal's com.facebook.crypto.cipher.NativeGCMCipherException
 * (com.facebook.conceal:conceal, Android only): a GCM tag that does not match (tampered data,
 * another key or another entity).
 */
package com.facebook.crypto.cipher

import java.io.IOException

class NativeGCMCipherException(message: String) : IOException(message)
