/*
 * Shows a phone-and-password login form, checks the field lengths on the UI thread, and sends the
 * credentials from a background task. onCreate binds the views and routes every click to onClick.
 * onClick navigates to another screen, flips the password field's visibility, or starts LoginTask.
 * LoginTask posts the inputs to the login endpoint. On a zero response code it stores the returned
 * "data" string through SessionManager and closes the screen; any other code is shown as a toast.
 * The loading indicator is shown in onPreExecute and hidden in onPostExecute.
 */
package id.dana.xiatp.mudah;

import shared.common.file.util.CommonUtils;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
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
import app.core.base.util.HttpUtils;
import app.core.base.util.SessionManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity implements View.OnClickListener {

    public LinearLayout backButton;
    public TextView registerButton;
    public TextView submitButton;
    public TextView forgotPasswordText;
    public EditText phoneInput;
    public EditText passwordInput;
    public ImageView passwordToggleIcon;
    /**
     * One Intent is reused for the register and forgot-password screens; each click only resets
     * its target class before starting it.
     */
    public Intent intent = new Intent();
    /**
     * Assigned in onCreate; LoginTask relies on it to store the user data after a successful
     * login.
     */
    public SessionManager session;

    /**
     * Each touch-down anywhere in the window first passes the focused view to
     * AppUtils.hideKeyboard, then dispatch continues normally, so the touch still reaches its
     * target.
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
            case R.id.to_register_btn:
                // This screen finishes before the register screen starts, so Back from
                // registration does not return here, unlike the forgot-password path below.
                this.finish();
                intent.setClass(this,RegisterActivity.class);
                this.startActivity(intent);
                break;
            case R.id.login_forgot_pwd:
                intent.setClass(this,FindpwdActivity.class);
                this.startActivity(intent);
                break;
            case R.id.login_pwd_icon:
                // The input type is compared with the bare password variation value. A match sets
                // the text class combined with that variation and the icon_visible drawable;
                // otherwise the bare value and icon_visible1 are set, so repeated taps alternate
                // between the two states.
                if(passwordInput.getInputType() == InputType.TYPE_TEXT_VARIATION_PASSWORD){
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    passwordToggleIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_visible));
                }else {
                    passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    passwordToggleIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_visible1));
                }
                // Changing the input type can move the cursor, so it is placed after the last
                // character again.
                passwordInput.setSelection(passwordInput.getText().length());
                break;
            case R.id.login_submit_btn:
                // Adding an empty string turns the Editable into a String. The phone number passes
                // only with 6 to 19 characters: 5 digits shows the phone toast, 6 digits goes on
                // to the password check.
                phoneValue = phoneInput.getText()+"";
                passwordValue = passwordInput.getText()+"";
                if(phoneValue == null || phoneValue.length()<=5 || phoneValue.length()>=20){
                    AppUtils.showToast(this,R.string.text_need_phone,Toast.LENGTH_SHORT) ;
                }else if(passwordValue == null || passwordValue.length()<=5 || passwordValue.length()>=17){
                    AppUtils.showToast(this,R.string.text_need_pwd,Toast.LENGTH_SHORT) ;
                }else {
                    // The task reads both fields again when it runs instead of receiving the
                    // values checked here.
                    new LoginTask().execute();
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // The session must be set before any click can start LoginTask, which writes to it.
        this.session = SessionManager.getInstance(this);
        backButton = findViewById(R.id.details_back);
        backButton.setOnClickListener(this);
        registerButton = findViewById(R.id.to_register_btn);
        registerButton.setOnClickListener(this);
        phoneInput = findViewById(R.id.login_phone);
        passwordInput = findViewById(R.id.login_pwd);
        forgotPasswordText = findViewById(R.id.login_forgot_pwd);
        forgotPasswordText.setOnClickListener(this);
        submitButton = findViewById(R.id.login_submit_btn);
        submitButton.setOnClickListener(this);
        passwordToggleIcon = findViewById(R.id.login_pwd_icon);
        passwordToggleIcon.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.finish();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private class LoginTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            // Without a network connection no request is sent, and only the network-error toast is
            // produced.
            if(!AppUtils.isNetworkAvailable(LoginActivity.this)){
                AppUtils.showToast(LoginActivity.this,R.string.text_net_error,Toast.LENGTH_SHORT);
            }else {
                Map<String,Object> data = new HashMap<>();
                data.put("mobile",phoneInput.getText()+"");
                data.put("password",passwordInput.getText()+"");
                // CommonUtils turns the two-key map into the parameter string passed with the URL
                // to HttpUtils.post.
                String param = CommonUtils.toQueryString(data);
                String url = "https://api.lending.example/sx/app/id/login";
                String res = HttpUtils.post(url,param);
                try {
                    // A response that is not JSON is caught below and shown as a network error.
                    JSONObject mObject = new JSONObject(res);
                    // optInt gives 0 when "code" is missing or not numeric, so such a JSON object
                    // takes the success branch.
                    int code = mObject.optInt("code");
                    String msg = mObject.optString("msg");
                    if(code == 0){
                        AppUtils.trackEvent("DanaMudah_login");
                        Log.i("Login", "doInBackground: "+code);
                        // The "data" field is stored as a raw string; optString gives an empty
                        // string when it is absent.
                        session.saveUserInfo(mObject.optString("data"));
                        AppUtils.showToast(LoginActivity.this,R.string.text_success,Toast.LENGTH_SHORT);
                        LoginActivity.this.finish();
                    }else {
                        // The toast joins the code and message with nothing between them, e.g.
                        // code 2 with msg "wrong" shows "2wrong".
                        AppUtils.showToast(LoginActivity.this,code+msg,Toast.LENGTH_SHORT);
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                    AppUtils.showToast(LoginActivity.this,R.string.text_net_error,Toast.LENGTH_SHORT);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Runs whenever doInBackground returns, whatever the outcome, because JSON errors are
            // caught there.
            AppUtils.hideLoading();
        }

        @Override
        protected void onPreExecute() {
            AppUtils.showLoading(LoginActivity.this);
        }
    }
}
