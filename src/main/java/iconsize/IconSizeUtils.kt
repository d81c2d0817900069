package iconsize

import app.util.DensityUtil
import com.oplus.uxicon.helper.IconConfig

/** Icon size levels: 0 below 48 dp, 1 below 56 dp, 2 below 64 dp, 3 from 64 dp. */
object IconSizeUtils {
    private val LEVEL_LIMITS_DP = intArrayOf(48, 56, 64)

    @JvmStatic
    fun computeSizeLevel(density: Float, size: Int): Int {
        val px = DensityUtil.dpToPx(density, size)
        val level = LEVEL_LIMITS_DP.indexOfFirst { px < it * density }
        return if (level < 0) LEVEL_LIMITS_DP.size else level
    }

    @JvmStatic
    fun getBaseSize(config: IconConfig): Int = config.iconSize
}
