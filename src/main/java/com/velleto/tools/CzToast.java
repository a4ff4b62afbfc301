/*
 * Shows msg on the given context as a short-duration Android toast.
 */
package com.velleto.tools;

import android.content.Context;
import android.widget.Toast;

public class CzToast {

    public static void show(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
