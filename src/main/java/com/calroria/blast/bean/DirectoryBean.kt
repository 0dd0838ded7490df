package com.calroria.blast.bean

/**
 * Mileage values are strings; worker and rig counts default to 0 when absent.
 */
class DirectoryBean {

    var id: Long? = null

    var name: String? = null//目录名字

    var createTime: String? = null//创建时间

    var startMileage: String? = null//开始里程

    var endMileage: String? = null//结束里程

    var currentMileage: String? = null//掘进里程

    var workersNumber: Int = 0//工人个数

    var rigsNumber: Int = 0//钻机个数

}
