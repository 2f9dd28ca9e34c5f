/*
 * Runs the registration form. The user requests an SMS code for a phone number, then submits it
 * with a password. onClick handles the privacy page, the code request, the password visibility
 * toggle and the form checks, and then calls submit, which starts RegisterTask. GetCodeTask posts
 * the phone number and, on code 0, sends message 0 to the CountdownHandler built with this
 * activity; the countdown field and the accessors at the end serve that handler. RegisterTask
 * posts phone, code and password, and on success saves the returned data through SessionManager
 * and closes the screen.
 */
package id.dana.xiatp.mudah;

import shared.common.file.util.CommonUtils;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.id.dana.mudah.tp.R;

import app.core.base.util.AppUtils;
import app.core.base.util.CountdownHandler;
import app.core.base.util.HttpUtils;
import app.core.base.util.SessionManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends Activity implements View.OnClickListener {

    public LinearLayout backButton;
    public TextView submitButton;
    public TextView privacyText;
    public TextView getCodeButton;
    public ImageView passwordToggleIcon;
    public EditText phoneInput;
    public EditText codeInput;
    public EditText passwordInput;
    /**
     * One Intent is reused for navigation; the privacy branch sets "url" and "title" extras on it
     * before starting WebViewActivity.
     */
    public Intent intent = new Intent();
    public SessionManager session;
    /**
     * Starts at 60 and is changed through setCountdown and decrementCountdown.
     */
    public int countdown = 60;
    /**
     * Built in the field initializer with this activity, so it exists before onCreate has bound
     * getCodeButton.
     */
    public Handler mHandler = new CountdownHandler(this);

    /**
     * Each touch-down passes the focused view to AppUtils.hideKeyboard before normal dispatch
     * continues.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if(ev.getAction() == MotionEvent.ACTION_DOWN){
            AppUtils.hideKeyboard(ev,getCurrentFocus(),this);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onClick(View v) {
        String phoneValue;
        String passwordValue;
        switch (v.getId()){
            case R.id.details_back:
                this.finish();
                break;
            case R.id.register_privacy:
                intent.putExtra("url", "https://www.lending.example/privacy.html");
                intent.putExtra("title", "Privacy Policy");
                intent.setClass(this,WebViewActivity.class);
                this.startActivity(intent);
                break;
            case R.id.get_code_btn:
                // Only emptiness is checked for a code request; the 6-to-19 length rule is applied
                // only on submit.
                if(TextUtils.isEmpty(phoneInput.getText())){
                    AppUtils.showToast(this,R.string.text_need_phone,Toast.LENGTH_SHORT);
                }else {
                    new GetCodeTask().execute();
                }
                break;
            case R.id.register_pwd_icon:
                // Alternates like the login screen: a bare password variation becomes the text
                // class plus that variation with icon_visible, anything else goes back to the bare
                // value with icon_visible1.
                if(passwordInput.getInputType() == InputType.TYPE_TEXT_VARIATION_PASSWORD){
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    passwordToggleIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_visible));
                }else {
                    passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    passwordToggleIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_visible1));
                }
                // The cursor is moved back after the last character, since changing the input type
                // can move it.
                passwordInput.setSelection(passwordInput.getText().length());
                break;
            case R.id.register_submit_btn:
                phoneValue = phoneInput.getText()+"";
                passwordValue = passwordInput.getText()+"";
                // Checks run in order, phone, then code, then password, and only the first failure
                // is shown. The phone must have 6 to 19 characters, e.g. 19 passes and 20 fails.
                if(phoneValue == null || phoneValue.length()<=5 || phoneValue.length()>=20){
                    AppUtils.showToast(this,R.string.text_need_phone,Toast.LENGTH_SHORT) ;
                }else if(TextUtils.isEmpty(codeInput.getText())){
                    AppUtils.showToast(this,R.string.text_need_code,Toast.LENGTH_SHORT) ;
                }else if(passwordValue == null || passwordValue.length() <=5 || passwordValue.length() >=17){
                    AppUtils.showToast(this,R.string.text_need_pwd,Toast.LENGTH_SHORT) ;
                }else {
                    submit();
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        this.session = SessionManager.getInstance(this);
        backButton = findViewById(R.id.details_back);
        backButton.setOnClickListener(this);
        submitButton = findViewById(R.id.register_submit_btn);
        submitButton.setOnClickListener(this);
        getCodeButton = findViewById(R.id.get_code_btn);
        getCodeButton.setOnClickListener(this);
        privacyText = findViewById(R.id.register_privacy);
        privacyText.setOnClickListener(this);
        passwordToggleIcon = findViewById(R.id.register_pwd_icon);
        passwordToggleIcon.setOnClickListener(this);
        phoneInput = findViewById(R.id.register_phone);
        codeInput = findViewById(R.id.register_code);
        passwordInput = findViewById(R.id.register_pwd);
    }

    /**
     * Sends the checked form. FindpwdActivity takes this over to reset the password instead.
     */
    public void submit(){
        new RegisterTask().execute();
    }

    private class GetCodeTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            // Without a network connection no code is requested and only the network-error toast
            // appears.
            if(!AppUtils.isNetworkAvailable(RegisterActivity.this)){
                AppUtils.showToast(RegisterActivity.this,R.string.text_net_error,Toast.LENGTH_SHORT);
            }else {
                Map<String,Object> data = new HashMap<>();
                data.put("mobile",phoneInput.getText()+"");
                String param = CommonUtils.toQueryString(data);
                String url = "https://api.lending.example/sx/app/id/register_sms";
                String res = HttpUtils.post(url,param);
                try {
                    JSONObject mObject = new JSONObject(res);
                    int code = mObject.optInt("code");
                    String msg = mObject.optString("msg");
                    if(code == 0){
                        Log.i("Register", "doInBackground: "+code+res);
                        AppUtils.trackEvent("DanaMudah_getcode");
                        // Only a successful code request sends message 0 to mHandler; an error
                        // code or an unparseable reply only shows a toast.
                        mHandler.sendEmptyMessage(0);
                    }else {
                        // The toast joins code and message directly, e.g. code 3 with msg "busy"
                        // shows "3busy".
                        AppUtils.showToast(RegisterActivity.this,code+msg,Toast.LENGTH_SHORT);
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                    AppUtils.showToast(RegisterActivity.this,R.string.text_net_error,Toast.LENGTH_SHORT);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            AppUtils.hideLoading();
        }

        @Override
        protected void onPreExecute() {
            AppUtils.showLoading(RegisterActivity.this);
        }
    }

    private class RegisterTask extends AsyncTask<Void,Void,Void>{

        @Override
        protected Void doInBackground(Void... params) {
            // The fields are read again on the background thread, not passed in from the checks in
            // onClick.
            if(!AppUtils.isNetworkAvailable(RegisterActivity.this)){
                AppUtils.showToast(RegisterActivity.this,R.string.text_net_error,Toast.LENGTH_SHORT);
            }else {
                Map<String,Object> data = new HashMap<>();
                data.put("mobile",phoneInput.getText()+"");
                data.put("code",codeInput.getText()+"");
                data.put("password",passwordInput.getText()+"");
                String param = CommonUtils.toQueryString(data);
                String url = "https://api.lending.example/sx/app/id/register";
                String res = HttpUtils.post(url,param);
                try {
                    JSONObject mObject = new JSONObject(res);
                    int code = mObject.optInt("code");
                    String msg = mObject.optString("msg");
                    // optInt gives 0 when "code" is missing or not numeric, so such a JSON object
                    // counts as success.
                    if(code == 0){
                        AppUtils.trackEvent("DanaMudah_register");
                        Log.i("Register", "doInBackground: "+code);
                        // The "data" string is stored as is; optString gives an empty string when
                        // the field is absent.
                        session.saveUserInfo(mObject.optString("data"));
                        AppUtils.showToast(RegisterActivity.this,R.string.text_success,Toast.LENGTH_SHORT);
                        RegisterActivity.this.finish();
                    }else {
                        AppUtils.showToast(RegisterActivity.this,code+msg,Toast.LENGTH_SHORT);
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                    AppUtils.showToast(RegisterActivity.this,R.string.text_net_error,Toast.LENGTH_SHORT);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            AppUtils.hideLoading();
        }

        @Override
        protected void onPreExecute() {
            AppUtils.showLoading(RegisterActivity.this);
        }
    }

    public Handler getmHandler() {
        return mHandler;
    }

    public TextView getGetCodeButton() {
        return getCodeButton;
    }

    public int getCountdown() {
        return countdown;
    }

    public void setCountdown(int countdown) {
        this.countdown = countdown;
    }

    /**
     * Decrements first and returns the new value: from 60 the first call gives 59, and the
     * sixtieth call gives 0.
     */
    public int decrementCountdown(){
        return --countdown;
    }
}
