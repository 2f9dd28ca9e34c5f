package app.core.base.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Network state, toasts, the loading dialog, the soft keyboard and analytics events.
 */
public class AppUtils {

    public static final String TAG = AppUtils.class.getSimpleName();
    public static ProgressDialog loadingDialog;

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Posted to the main thread, so it may be called from doInBackground.
     */
    public static void showToast(final Context context, final int resId, final int duration) {
        showToast(context,context.getString(resId),duration);
    }

    public static void showToast(final Context context, final String text, final int duration) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context,text,duration).show();
            }
        });
    }

    public static void showLoading(Activity activity) {
        hideLoading();
        loadingDialog = ProgressDialog.show(activity,null,"Loading...");
    }

    public static void hideLoading() {
        if(loadingDialog != null){
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Hides the soft keyboard when the press falls outside the focused EditText.
     */
    public static void hideKeyboard(MotionEvent ev, View focused, Activity activity) {
        if(!(focused instanceof EditText)){
            return;
        }
        Rect bounds = new Rect();
        focused.getGlobalVisibleRect(bounds);
        if(!bounds.contains((int) ev.getRawX(),(int) ev.getRawY())){
            InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(focused.getWindowToken(),0);
        }
    }

    /**
     * Stand-in for the analytics service, which is not rebuilt here: it only logs the event name.
     */
    public static void trackEvent(String event) {
        Log.i(TAG, "trackEvent: "+event);
    }
}
