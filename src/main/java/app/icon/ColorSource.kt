package app.icon

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/** The colour of the preview's app names, chosen from the wallpaper's brightness. */
object ColorSource {
    private val color = MutableLiveData<Int>()

    @JvmStatic
    fun setTextColor(textColor: Int) {
        color.value = textColor
    }

    @JvmStatic
    fun textColor(): LiveData<Int> = color

    @JvmStatic
    fun getColorLiveData(): LiveData<Int> = color
}
