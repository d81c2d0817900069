package app.card

import com.oplus.lordenor.personal.bean.BaseDto

/**
 * card creator: whether its card can be shown, and the card itself
 */
interface PatchInstaller {
    fun isAvailable(): Boolean = true

    fun createDto(): BaseDto?
}
