/*
 * A scheduled JobService for periodic version checks. It reads period, package and module from the
 * job extras and looks up the stored version request for that package and module. When the network
 * is up, it asks UxCenterManager for version info. It then runs the broken-package check with the
 * same period.
 */
package com.oplus.uxcenter.autoAlarm

import android.app.job.JobParameters
import android.app.job.JobService
import app.version.VersionCallback
import com.oplus.uxcenter.UxCenterManager
import com.oplus.uxcenter.manager.UxConfigManager
import com.oplus.uxcenter.manager.UxInnerManager
import com.oplus.lordenor.common.NetworkUtils
import com.oplus.lordenor.common.UxLog

class AutoCheckVersionService : JobService() {
    companion object{
        private const val LOG_MODULE = "UxCenterModule"
        private const val TAG = "AutoAlarmService"
        private const val KEY_PERIOD = "period"
        private const val KEY_PACKAGENAME = "pkg_name"
        private const val KEY_MODULE = "module"
        /**
         * The fallback period is one day in milliseconds: 24 * 60 * 60 * 1000 = 86,400,000.
         */
        private const val DEFAULT_PERIOD = 24L * 60 * 60 * 1000
    }

    override fun onStartJob(params: JobParameters?): Boolean {
        checkVersion(params)
        // Returning false tells JobScheduler that the job is finished once checkVersion returns.
        // Any asynchronous work started inside it is not tracked by the job.
        return false
    }

    override fun onStopJob(params: JobParameters?): Boolean {
        // false asks the system not to reschedule the job after it has been stopped.
        return false
    }

    fun checkVersion(params: JobParameters?) {
        if (params == null) {
            UxLog.warn(LOG_MODULE, TAG, "intent is null")
            return
        }
        if (params.extras == null){
            UxLog.warn(LOG_MODULE, TAG, "extras is null")
            return
        }
        val period = params.extras.getLong(KEY_PERIOD, DEFAULT_PERIOD)
        // pkg and module are required. A job scheduled without them throws here.
        val pkg = params.extras.getString(KEY_PACKAGENAME)!!
        val module = params.extras.getString(KEY_MODULE)!!
        UxLog.info(LOG_MODULE, TAG, "checkNewVersion:period：$period   pkg：$pkg   module：$module")
        val versionRequestEntity =
            UxConfigManager.getInstance(this).getVersionRequest(pkg, module)
        // When no request is stored for this package and module, neither the version request nor
        // the broken-package check runs.
        versionRequestEntity?.let {
            //检查网络是否链接
            if (NetworkUtils.isNetworkAvailable(this)){
                UxCenterManager.getInstance(this)
                    .requestVersionInfo(
                        2,
                        pkg,
                        module,
                        it,
                        VersionCallback(this)
                    )
            }else{
                UxLog.warn(LOG_MODULE, TAG, "checkNewVersion not network connected")
            }
            // This runs whether or not the network is available.
            UxInnerManager
                .getInstance(this)
                .checkBrokenPackages(
                    packageName = pkg,
                    module = module,
                    period = period
                )
        }
    }
}
