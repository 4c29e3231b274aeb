// Stand-in for the me.winds.widget toast helper (usage.ToastView): only what this app calls.
package me.winds.widget.usage;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastView {

    public static void showToastInCenter(Context context, String msg) {
        Toast toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
