// Stand-in for PagerBottomTabStrip's (me.majiajie.pagerbottomtabstrip) tab listener: a tab was
// selected (with the index that was selected before), or the selected tab was tapped again.
package me.majiajie.pagerbottomtabstrip.listener;

public interface OnTabItemSelectedListener {
    void onSelected(int index, int old);

    void onRepeat(int index);
}
