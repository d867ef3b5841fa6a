/*
 * Service with no binding interface; onBind returns null, so binding clients get no IBinder.
 */
package com.tellero;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class HHLoaderService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

}
