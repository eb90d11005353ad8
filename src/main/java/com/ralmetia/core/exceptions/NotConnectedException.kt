package com.ralmetia.core.exceptions

import java.io.IOException

/** Raised instead of making a request while the device has no connection. */
class NotConnectedException : IOException("Not connected")
