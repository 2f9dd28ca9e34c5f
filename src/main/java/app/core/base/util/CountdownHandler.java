package app.core.base.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

import com.id.dana.mudah.tp.R;

import id.dana.xiatp.mudah.RegisterActivity;

/**
 * Drives the "get code" button after a code was sent: each second it shows the seconds left and
 * cannot be pressed; at zero it is pressable again with its own text and the counter is back at 60.
 */
public class CountdownHandler extends Handler {

    public RegisterActivity activity;

    public CountdownHandler(RegisterActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        TextView getCodeButton = activity.getGetCodeButton();
        int secondsLeft = activity.decrementCountdown();
        if(secondsLeft > 0){
            getCodeButton.setEnabled(false);
            getCodeButton.setText(secondsLeft+"s");
            activity.getmHandler().sendEmptyMessageDelayed(0,1000);
        }else {
            getCodeButton.setEnabled(true);
            getCodeButton.setText(R.string.text_get_code);
            activity.setCountdown(60);
        }
    }
}
