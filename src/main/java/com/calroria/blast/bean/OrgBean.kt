/*
 * Organisation entry with a flag marking the currently selected one.
 */
package com.calroria.blast.bean

/**
 * 机构
 */
class OrgBean {

    var id: Long? = null

    var name: String? = null//机构名称

    var defaultOrg: Boolean = false//是否当前机构

}
