/*
 * Holds an area's under- or over-excavation type, position and value as text, serializable with
 * java.io.Serializable.
 */
package com.calroria.blast.bean

import java.io.Serializable

class OverUnderExcavated : Serializable{

    var areaName: String? = null//区域名称

    var excavatedType: String? = null//欠挖/超挖类型

    var excavatedPosition: String? = null//欠挖/超挖位置

    var excavatedValue: String? = null//欠挖/超挖值

}
