// Stand-in for pickerview (org.jaaksi:pickerview), which no registry here serves.
// Written from the app's callers (bean Area implements it): only the members they use.
package org.jaaksi.pickerview.dataset;

/** One item of a picker column. */
public interface OptionDataSet {
    /** The text the wheel shows. */
    CharSequence getCharSequence();
}
