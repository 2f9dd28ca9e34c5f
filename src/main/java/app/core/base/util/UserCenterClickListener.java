package app.core.base.util;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import id.dana.xiatp.mudah.LoginActivity;
import id.dana.xiatp.mudah.SettingActivity;

/**
 * The home screen's user centre: login when the session holds no user, settings when it does.
 */
public class UserCenterClickListener implements View.OnClickListener {

    public Activity activity;

    public UserCenterClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if(TextUtils.isEmpty(SessionManager.getInstance(activity).getUserInfo())){
            activity.startActivity(new Intent(activity,LoginActivity.class));
        }else {
            activity.startActivity(new Intent(activity,SettingActivity.class));
        }
    }
}
