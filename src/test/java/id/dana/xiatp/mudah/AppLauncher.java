package id.dana.xiatp.mudah;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.core.base.util.HttpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.LendingApi;

/**
 * Starts the app in its host, Robolectric: the lending API stand-in on a free port unless
 * lending.api is set, then MainActivity, and prints what the home screen shows.
 * Not named like a test, so only "mvn -q test -Dtest=AppLauncher" runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        if (System.getProperty(HttpUtils.API_PROPERTY) == null) {
            System.setProperty(HttpUtils.API_PROPERTY, "http://127.0.0.1:" + new LendingApi(0).port());
        }
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int i = 0; i < 200 && home.adapter.getItemCount() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        print(home.getWindow().getDecorView());
        for (HomeList row : home.adapter.dataList) {
            System.out.println(row.name == null ? "list rows:" : "  " + row.name + "  " + row.url);
        }
    }

    private static void print(View view) {
        if (view instanceof TextView && view.isShown()) {
            System.out.println("[" + ((TextView) view).getText() + "]");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
