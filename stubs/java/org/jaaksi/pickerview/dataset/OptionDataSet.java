// Stand-in for pickerview (org.jaaksi:pickerview), which no registry here serves.
// Written from the app's callers (bean Area implements it): only the members they use.
package org.jaaksi.pickerview.dataset;

import java.util.List;

/** One item of a picker column. */
public interface OptionDataSet {
    /** The text the wheel shows. */
    CharSequence getCharSequence();

    String getValue();

    /** The next column's items for this one (linked data); the app passes one list per column instead. */
    List<? extends OptionDataSet> getSubs();
}
