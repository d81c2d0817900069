package com.oplus.lordenor.externalscreen.exception

import android.util.AndroidRuntimeException

/**
 * Exception for unsupported external screen type.
 */
class ExternalScreenSupportTypeException(msg: String) : AndroidRuntimeException(msg)
