/*
 * Reuses one application-context Toast for all messages, so a new message replaces the text on
 * screen instead of stacking another toast; also reports the default display size in pixels.
 */
package com.tellero.util;

import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;
import android.widget.Toast;

import com.tellero.HHAssitantApp;

public class ToastUtil {
    private static Toast toast = null;

    public static Point getScreenSize(Context context) {
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point screenSize = new Point();
        screenSize.x = manager.getDefaultDisplay().getWidth();
        screenSize.y = manager.getDefaultDisplay().getHeight();
        return screenSize;
    }

    /**
     * The first call creates the toast; later calls only update its duration and text and show it
     * again.
     */
    public static Toast showToast(String content, int duration) {
        if (toast == null) {
            toast = Toast.makeText(HHAssitantApp.getInstance().getApplicationContext(), content, duration);
        } else {
            toast.setDuration(duration);
            toast.setText(content);
        }

        toast.show();

        return toast;
    }
}
