/*
 * Request payload pairing app icon entries with a resolution string.
 */
package com.oplus.lordenor.icon.entity

import com.google.gson.annotations.Expose

data class IconRequestBody(
    @Expose
    var appInfoVoList: List<IconInfoEntity>?,

    @Expose
    var resolution: String?
)
