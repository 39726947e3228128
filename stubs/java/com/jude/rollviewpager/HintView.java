// Stand-in for RollViewPager's HintView: shows which page of how many is current.
package com.jude.rollviewpager;

public interface HintView {
    void setCurrent(int count, int current);
}
