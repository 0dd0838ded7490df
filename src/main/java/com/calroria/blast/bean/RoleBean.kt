package com.calroria.blast.bean

/**
 * 用户角色
 */
class RoleBean {

    /**
     * Null when the response has no name.
     */
    var name: String? = null//角色名称

}
