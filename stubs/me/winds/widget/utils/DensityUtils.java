// Stand-in for the me.winds.widget density helper (utils.DensityUtils): only what this app calls.
package me.winds.widget.utils;

import android.content.Context;

public class DensityUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
