package com.oplus.uxsupportlib.uxnetwork.upload

/**
 * 文件上传异常类,用于抛出直接异常类
 *
 * @param status 异常状态码
 * @param message 异常信息
 */
class UploadException(val status: Int, message: String) : Exception(message)
