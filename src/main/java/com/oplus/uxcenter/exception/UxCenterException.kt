/*
 * An UnsupportedOperationException subtype that carries only a caller-supplied message.
 */
package com.oplus.uxcenter.exception

class UxCenterException(msg: String) : UnsupportedOperationException(msg) {

}
