package com.seldarex.emm.demo.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Shows a short toast from any thread: SDK callbacks may arrive on worker threads, so the toast is
 * always posted to the main thread.
 */
public class ToastUtil {

    public static void show(Context context, String message) {
        Context appContext = context.getApplicationContext();
        new Handler(Looper.getMainLooper()).post(
                () -> Toast.makeText(appContext, message, Toast.LENGTH_SHORT).show());
    }
}
