/*
 * Supplies pager pages from a fragment list and their tab titles from a parallel title list.
 * setData replaces both lists together, and the page count follows the fragment list alone.
 */
package com.calroria.blast.ui.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class HomePageAdapter(fm: FragmentManager?) :
    FragmentPagerAdapter(fm!!) {

    private val fragments = ArrayList<Fragment>()
    private val titles = ArrayList<String>()

    fun setData(fragments: List<Fragment>, titles:List<String>) {
        this.fragments.clear()
        this.fragments.addAll(fragments)

        this.titles.clear()
        this.titles.addAll(titles)
    }

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getCount(): Int {
        return fragments.size
    }

    /**
     * Titles must hold at least as many entries as there are fragments, or a page past the last
     * title throws here.
     */
    override fun getPageTitle(position: Int): String {
        return titles[position]
    }

}
