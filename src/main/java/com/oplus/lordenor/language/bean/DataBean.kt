package com.oplus.lordenor.language.bean

/**
 * All fields are non-null, and decentralize holds the polling control.
 */
data class DataBean(
    var bizId: String, // 应用类型
    var bizVersion: Int, // 应用版本号
    var decentralize: DecentralizeBean, // 轮询控制
    var fileHost: FileHostBean, //镜像文件池配置
    var list: MutableList<ListBean>  // 语言包列表
)
