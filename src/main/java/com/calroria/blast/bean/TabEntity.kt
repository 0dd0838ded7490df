/*
 * Adapts a title and two drawable ids to the tab layout's entry interface, returning the selected
 * or unselected icon as the tab state asks.
 */
package com.calroria.blast.bean

import com.flyco.tablayout.listener.CustomTabEntity

/**
 * 底部 Tab 的标题和选中/未选中图标
 */
class TabEntity(var title: String, var selectedIcon: Int, var unSelectedIcon: Int) : CustomTabEntity {

    override fun getTabTitle(): String = title

    override fun getTabSelectedIcon(): Int = selectedIcon

    override fun getTabUnselectedIcon(): Int = unSelectedIcon

}
