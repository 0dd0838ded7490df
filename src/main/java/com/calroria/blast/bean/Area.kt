/*
 * Picker option whose displayed text is always its current name.
 */
package com.calroria.blast.bean

import org.jaaksi.pickerview.dataset.OptionDataSet

/**
 * 选择器的一项：显示的文字就是 name
 */
class Area(var name: String) : OptionDataSet {

    override fun getCharSequence(): CharSequence = name
}
