package com.oplus.uxsupportlib.uxnetwork.internal.upload

/**
 * Queue of the upload client's pending uploads; nothing is queued yet.
 */
class RequestQueue
