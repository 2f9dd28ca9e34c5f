/*
 * Settings screen that shows the cache size, clears the caches on tap and logs the user out.
 * onCreate binds the views, fills the size label through getCacheSize, and shows the logout button
 * only when SessionManager holds non-empty user info. Clearing deletes the internal cache
 * directory, and the external one too when external storage is mounted, then reads the size again.
 * Logging out stores an empty string as user info and hides the button, matching the emptiness
 * check in onCreate.
 */
package id.dana.xiatp.mudah;

import shared.common.file.util.CommonUtils;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.id.dana.mudah.tp.R;

import app.core.base.util.SessionManager;

public class SettingActivity extends Activity implements View.OnClickListener {

    public LinearLayout backButton;
    public RelativeLayout cacheLayout;
    public TextView cacheSizeText;
    public TextView logoutButton;
    public static final String TAG = SettingActivity.class.getSimpleName();
    public SessionManager session;

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.details_back:
                this.finish();
                break;
            case R.id.layout_cache_set:
                // The internal cache directory is always deleted; the external one only when its
                // storage reports MEDIA_MOUNTED.
                CommonUtils.deleteDirectory(getCacheDir());
                if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
                    CommonUtils.deleteDirectory(getExternalCacheDir());
                }
                try {
                    // The size is read again after deletion; if that throws, the trace is printed
                    // and the label keeps its old text.
                    cacheSizeText.setText(CommonUtils.getCacheSize(this));
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            case R.id.tv_exit_user:
                // Logout stores an empty string, which TextUtils.isEmpty in onCreate treats as no
                // user, so the button stays hidden next time too.
                session.saveUserInfo("");
                logoutButton.setVisibility(View.GONE);
                Log.i(TAG, "onClick: "+session.getUserInfo());
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        this.session = SessionManager.getInstance(this);
        backButton = findViewById(R.id.details_back);
        cacheLayout = findViewById(R.id.layout_cache_set);
        cacheSizeText = findViewById(R.id.tv_cache_size);
        logoutButton = findViewById(R.id.tv_exit_user);
        //监听事件
        cacheLayout.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        getCacheSize();
        if(TextUtils.isEmpty(session.getUserInfo())){
            logoutButton.setVisibility(View.GONE);
        }else {
            logoutButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills the size label; an exception is only printed, leaving the label as the layout set it.
     */
    public final void getCacheSize(){
        try {
            cacheSizeText.setText(CommonUtils.getCacheSize(this));
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
