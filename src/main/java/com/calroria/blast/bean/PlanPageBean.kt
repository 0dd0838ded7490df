/*
 * One page of OrgPlanBean items, plus the count used to decide whether more pages exist.
 */
package com.calroria.blast.bean

/**
 * 分页的计划列表
 */
class PlanPageBean {

    var list: List<OrgPlanBean>? = null

    var pageSize: Int = 0//总页数，WorkFaceActivity 用它判断是否还有下一页

}
