/*
 * Resets a password by reusing RegisterActivity's screen, inputs and code countdown, with a new
 * title and a different submit. Each submit runs a FindpwdTask. onPreExecute shows the loading
 * dialog. doInBackground checks the network, posts mobile, code and password to the reset endpoint
 * and reports through toasts. onPostExecute hides the dialog. Result code 0 closes the screen.
 */
package id.dana.xiatp.mudah;

import shared.common.file.util.CommonUtils;

import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.id.dana.mudah.tp.R;

import app.core.base.util.AppUtils;
import app.core.base.util.HttpUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Password reset. It is the registration screen, with its checks and SMS code countdown, except
 * that the checked phone, code and new password are posted to the reset endpoint.
 */
public class FindpwdActivity extends RegisterActivity {

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.details_title)).setText("Reset password");
    }

    @Override
    public void submit(){
        // Every call starts a fresh task, and a second tap while one runs starts another.
        new FindpwdTask().execute();
    }

    private class FindpwdTask extends AsyncTask<Void,Void,Void>{

        @Override
        protected Void doInBackground(Void... params) {
            // This runs off the main thread; showToast posts to the main looper, which is why it
            // can be called here.
            if(!AppUtils.isNetworkAvailable(FindpwdActivity.this)){
                AppUtils.showToast(FindpwdActivity.this,R.string.text_net_error,Toast.LENGTH_SHORT);
            }else {
                Map<String,Object> data = new HashMap<>();
                // Appending "" turns the Editable text into a String.
                data.put("mobile",phoneInput.getText()+"");
                data.put("code",codeInput.getText()+"");
                data.put("password",passwordInput.getText()+"");
                // The fields follow HashMap iteration order, not the order in which they were put.
                String param = CommonUtils.toQueryString(data);
                // When the lending.api property is set, HttpUtils.post replaces this origin.
                String url = "https://api.lending.example/sx/app/id/findpwd";
                String res = HttpUtils.post(url,param);
                try {
                    // An empty body from a failed request throws here and ends in the
                    // network-error toast.
                    JSONObject mObject = new JSONObject(res);
                    int code = mObject.optInt("code");
                    if(code == 0){
                        AppUtils.showToast(FindpwdActivity.this,R.string.text_success,Toast.LENGTH_SHORT);
                        FindpwdActivity.this.finish();
                    }else {
                        // The code and the message are joined with no separator, e.g. 1004 and
                        // "phone not registered" give "1004phone not registered".
                        AppUtils.showToast(FindpwdActivity.this,code+mObject.optString("msg"),Toast.LENGTH_SHORT);
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                    AppUtils.showToast(FindpwdActivity.this,R.string.text_net_error,Toast.LENGTH_SHORT);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Runs on the main thread after every path, including the early no-network one, so the
            // dialog never stays up.
            AppUtils.hideLoading();
        }

        @Override
        protected void onPreExecute() {
            AppUtils.showLoading(FindpwdActivity.this);
        }
    }
}
