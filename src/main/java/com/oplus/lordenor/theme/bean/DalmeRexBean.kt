/*
 * Serializable record of one theme: optional index and name, keyguard and launcher image path
 * lists, a thumbnail path and custom info.
 */
package com.oplus.lordenor.theme.bean

import com.oplus.theme.bean.CustomThemeInfo
import java.io.Serializable

class DalmeRexBean(
    var themeIndex: Int = -1,
    val themeName: String? = null,
    val keyguardPaths: List<String>,
    val launcherPaths: List<String>,
    val thumbnailPath: String,

    // 主题数据类
    var customThemeInfo: CustomThemeInfo? = null
) : Serializable
