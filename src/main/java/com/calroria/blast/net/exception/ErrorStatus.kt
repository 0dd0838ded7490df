/*
 * Status codes the network layer compares against, such as HTTP 401 in ExceptionHandle.
 */
package com.calroria.blast.net.exception

object ErrorStatus {
    /** 成功 */
    const val SUCCESS = 200

    /** 未登录或登录已过期 */
    const val GO_LOGIN = 401
}
