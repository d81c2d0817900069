/*
 * Models a download response: a return code, a message and a data block whose check policy, icon
 * package list and update period describe downloadable icon packages. The nested toString methods
 * print the whole tree.
 */
package com.oplus.lordenor.icon.entity

import com.sdk.downloadmodule.info.CheckInfo
import java.io.Serializable

class IconDownloadInfo : Serializable {
    var code // 请求返回码
            = 0
    lateinit var message // 返回的结果消息
            : String
    lateinit var data // 返回的数据
            : IconDataInfo

    class IconDataInfo : Serializable {
        lateinit var checkPolicy // 校验策略
                : CheckInfo
        lateinit var iconPackages // 图标资源信息
                : ArrayList<IconInfo>
        lateinit var peroidTime // 更新周期
                : String

        override fun toString(): String {
            // Reading any lateinit property that was never set throws
            // UninitializedPropertyAccessException.
            val checkInfo = checkPolicy
            val iconInfoList = iconPackages
            val peroidTimeInfo = peroidTime
            return "checkPolicy = { $checkInfo }, iconPackages = { $iconInfoList }, peroidTime = $peroidTimeInfo"
        }
    }

    /**
     * Because it is inner, each instance needs an enclosing IconDownloadInfo to be created.
     */
    inner class IconInfo : Serializable {
        /**
         * Private with no accessor, so only toString reads it.
         */
        private var fileSize // 资源包大小
                : String? = null
        var md5 // 资源包md5
                : String? = null
        lateinit var pkgName // 包名
                : String
        var url // 下载链接
                : String? = null
        lateinit var version // 版本号
                : String

        override fun toString(): String {
            val sb = String.format(
                    "fileSize = %s, md5 = %s, pkgName = %s, url = %s, version = %s",
                    fileSize, md5, pkgName, url, version)
            return sb
        }
    }

    override fun toString(): String {
        // Starts from Object's class-name-and-hash text, then appends data with no separator.
        val sb = super.toString()
        return sb + "data = " + data
    }
}
