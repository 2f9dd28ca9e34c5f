package id.dana.xiatp.mudah;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Plain stand-in: MainActivity starts this service, but nothing in the app says what it does, so
 * it only starts and binds nothing.
 */
public class AppService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
