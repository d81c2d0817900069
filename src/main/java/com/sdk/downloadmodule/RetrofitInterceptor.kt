/*
 * Retries each request that gets a non-success HTTP status, sending it up to maxRetry more times
 * and returning the last response. Exceptions thrown by proceed are not retried.
 */
package com.sdk.downloadmodule

import com.oplus.lordenor.common.UxLog

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Okhttp 拦截器
 * 用于重试请求
 *
 * @param maxRetry 最大重试次数
 * @see [Interceptor]
 */
class RetrofitInterceptor(var maxRetry: Int) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        // 每个请求单独计算重试次数
        var retryNum = 0
        var request = chain.request()
        var response = chain.proceed(request)
        while (!response.isSuccessful && retryNum < maxRetry) {
            retryNum++
            response.close()
            response = chain.proceed(request)
            UxLog.debug(
                "Common",
                "RetrofitInterceptor",
                "retryNum: $retryNum"
            )
        }
        return response
    }
}
