/*
 * Represents one drilling, charging or effect record, with a text tag from RecordType and a
 * separate integer view type from the companion.
 */
package com.calroria.blast.bean

/**
 * recordDto Bean
 */
class Record {

    object RecordType {
        const val DRILL = "drill"//钻孔
        const val EXPLOSIVE = "explosive"//装药
        const val EFFECT = "effect"//效果
    }

    var id: Long? = null

    var recordId: Long = 0

    var recordType: String? = null//记录的类型

    /**
     * Untyped payload; valueStr sits beside it as text.
     */
    var value: Any? = null

    var valueStr: String? = null

    var createTime: String? = null

    var templateId: Long? = null

    var dirId: Long? = null

    var planId: Long? = null

    var orgId: Long? = null

    var creatorName: String? = null//创建人姓名

    var creatorAvatar: String? = null//创建人头像

    var recordLocal: Int = 0//记录是否是本地添加的

    var recordUpdate: Int = -1//记录有无更新的标记位

    var itemType: Int = 0

    companion object {

        /**
         * These numbers do not follow RecordType's listing order: EFFECT is 1 and EXPLOSIVE is 2.
         */
        const val DRILL = 0
        const val EFFECT = 1
        const val EXPLOSIVE = 2
    }

}
