package com.oplus.uxsupportlib.uxnetwork.internal.upload

/**
 * The upload side of the network client; uploads have no calls yet.
 */
interface Uploader
