package osversion

import com.oplus.os.OplusBuild

/** The OS version of the device (0 when unknown). */
object OsVersionUtils {
    @JvmStatic
    fun getOsVersion(): Int = OplusBuild.getOplusOSVERSION()
}
