/*
 * Shows message as a short toast on the given context, as BaseActivity does after a denied
 * permission.
 */
package com.tallenex.apppin.global;

import android.content.Context;
import android.widget.Toast;

public class ToastApp {

    public static void show(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
