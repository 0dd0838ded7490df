/*
 * Describes a plan template: its images, hole count, charge, excavation method, equipment and
 * staffing, as plain mutable fields with no logic. Note that id and directoryId are Int while
 * planId is Long.
 */
package com.calroria.blast.bean

class PlanTemplateBean {

    var id: Int? = null

    var name: String = ""

    var planId: Long? = 0

    var createTime: String? = null

    var outlineImage: String? = null//设计外轮廓图

    var sectionImage: String? = null//开挖断面图

    var detonateImage: String? = null//设计起爆图

    var holeImage: String? = null//钻孔注药图

    var holesCount: Int = 0

    var charge: Double? = 0.0//装药量

    var excavationMethod1: String? = null//开挖方法

    var trolleyType: String? = null//台车型号

    var directoryId: Int? = null

    var workersNumber: Int = 0//开挖循环需要人数

    var rigsNumber: Int = 0//台车数量

    var templateDesc: String? = null//方案说明

}
