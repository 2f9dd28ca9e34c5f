package id.dana.xiatp.mudah;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.core.base.util.HttpUtils;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stubs.LendingApi;

/**
 * Runs each test against the lending API stand-in from stubs/, with AsyncTasks run in place and
 * their results posted to the main looper as usual.
 */
public abstract class StandInTest {

    public static LendingApi api;

    @BeforeClass
    public static void startApi() throws Exception {
        api = new LendingApi(0);
        System.setProperty(HttpUtils.API_PROPERTY, "http://127.0.0.1:" + api.port());
    }

    @AfterClass
    public static void stopApi() {
        api.stop();
        System.clearProperty(HttpUtils.API_PROPERTY);
    }

    @Before
    public void runTasksInPlace() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
