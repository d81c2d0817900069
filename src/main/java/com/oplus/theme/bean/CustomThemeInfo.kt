/*
 * Mutable Serializable bean for one custom theme; callers set its fields after the no-argument
 * constructor.
 */
package com.oplus.theme.bean

import java.io.Serializable
import java.util.ArrayList
import java.util.HashMap

class CustomThemeInfo(
) : Serializable {
    var path: String = ""
    var name: String = ""
    var isZip: Boolean = false
    var uuid: String = ""
    var selected: Boolean = false
    var themeVersion: String = ""
    var enginePkg: String = ""
    /**
     * Starts as an empty map, so it is never null by default.
     */
    var versionList: HashMap<String, String> = HashMap<String, String>()
    var pictures = ArrayList<String>();
}
