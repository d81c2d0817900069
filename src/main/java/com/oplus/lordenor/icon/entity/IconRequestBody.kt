package com.oplus.lordenor.icon.entity

import b5.a_2

/**
 * Both fields are nullable, so either may be sent unset.
 */
data class IconRequestBody(
    @a_2
    var appInfoVoList: List<IconInfoEntity>?,

    @a_2
    var resolution: String?
)
