/*
 * Abstract base that stores a request's URL and an optional name.
 */
package com.oplus.uxsupportlib.uxnetwork

abstract class UrlRequestBase(val url :String , val name :String?){

}
