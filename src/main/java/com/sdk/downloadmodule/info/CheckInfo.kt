package com.sdk.downloadmodule.info

import java.io.Serializable

/**
 * A server's check policy (parsed by Gson): the next check in [round] seconds, spread by [offset].
 */
class CheckInfo(var offset: Int?, var round: Int?) : Serializable
