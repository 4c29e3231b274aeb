// Stand-in for the me.winds.widget tab bar listener (cluster.tabbar.OnSimpleTabSelectedListener): only what this app calls.
package me.winds.widget.cluster.tabbar;

public interface OnSimpleTabSelectedListener {
    /** Called when a different tab than the current one is clicked. */
    void onTabSelected(int position, int prePosition);
}
