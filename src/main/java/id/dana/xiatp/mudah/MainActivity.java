/*
 * Builds the home screen. It initialises Fresco, starts AppService, obtains the SessionManager
 * instance and fetches the first list page in LoadHomeTask, while the RecyclerView is set up with
 * a HomeAdapter over homeList. The task posts start=0 and limit=20. parseHomeList reads the reply
 * with Gson, and on code 0 it replaces homeList with the returned list, led by an empty HomeList.
 * onPostExecute then gives that list to the adapter and refreshes it.
 */
package id.dana.xiatp.mudah;

import shared.common.file.util.CommonUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.gson.Gson;
import com.id.dana.mudah.tp.R;

import app.core.base.util.AppUtils;
import app.core.base.util.HttpUtils;
import app.core.base.util.HomeAdapter;
import app.core.base.util.SessionManager;
import app.core.base.util.UserCenterClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MainActivity extends Activity {

    public RecyclerView recyclerView;
    /**
     * parseHomeList replaces this list rather than changing it, so the adapter sees new items only
     * after onPostExecute assigns them to dataList.
     */
    public ArrayList<HomeList> homeList = new ArrayList<>();
    public HomeAdapter adapter;
    /**
     * Static reference set to the newest MainActivity in onCreate; nothing in this class clears
     * it.
     */
    public static Context mContext;
    public static final String TAG = MainActivity.class.getSimpleName();
    public LinearLayout userCenterLayout;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Fresco.initialize(this, null, null);
        startService(new Intent(this, AppService.class));
        userCenterLayout = findViewById(R.id.user_center);
        mContext = this;
        SessionManager.getInstance(this);
        // The task starts before the adapter exists below; onPostExecute runs on the UI thread
        // only after onCreate returns, so adapter is set by the time it is used.
        new LoadHomeTask().execute();
        AppUtils.trackEvent("DanaMudah_homeview");
        //列表
        recyclerView = findViewById(R.id.home_recycler_view);
        adapter = new HomeAdapter(this,homeList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
        recyclerView.setAdapter(adapter);
        userCenterLayout.setOnClickListener(new UserCenterClickListener(this));
    }

    @Override
    public void onStop() {
        super.onStop();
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

    private class LoadHomeTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            if(!AppUtils.isNetworkAvailable(MainActivity.this)){
                AppUtils.showToast(MainActivity.this,R.string.text_net_error,Toast.LENGTH_SHORT);
            }else {
                Map<String,Object> data = new HashMap<>();
                data.put("start",0);
                data.put("limit",20);
                String param = CommonUtils.toQueryString(data);
                String url = "https://api.lending.example/sx/app/id/nlist";
                String res = HttpUtils.post(url,param);
                Log.i(TAG, "doInBackground: "+param+res);
                // A null or empty body is reported as a timeout and is not parsed.
                if(TextUtils.isEmpty(res)){
                    AppUtils.showToast(MainActivity.this,"net timeout",Toast.LENGTH_SHORT);
                }else {
                    parseHomeList(res);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            AppUtils.hideLoading();
            // The adapter takes whatever homeList now refers to; after a failed parse that is the
            // previous list again.
            adapter.dataList = homeList;
            adapter.notifyDataSetChanged();
        }

        @Override
        protected void onPreExecute() {
            AppUtils.showLoading(MainActivity.this);
        }
    }

    /**
     * Gson target for the reply; fields missing from the JSON keep their defaults, 0 for code and
     * null for data.
     */
    public class HomeListResponse{
        public int code;
        public ArrayList<HomeList> data;
    }


    public final void parseHomeList(String res){
        try{
            HomeListResponse mHomeListResponse = new Gson().fromJson(res, HomeListResponse.class);
            if(mHomeListResponse.code == 0){
                // If "data" is missing this add throws, the catch below shows a network error, and
                // homeList keeps its previous contents.
                mHomeListResponse.data.add(0,new HomeList());
                // An empty HomeList sits at index 0, so a reply with 3 items gives a 4-element
                // list.
                homeList = mHomeListResponse.data;
            }else {
                // A non-zero code is shown as the bare number, without any message.
                AppUtils.showToast(this,mHomeListResponse.code+"",Toast.LENGTH_SHORT);
            }
        }catch (Exception e){
            e.printStackTrace();
            AppUtils.showToast(this,R.string.text_net_error,Toast.LENGTH_SHORT);
        }
    }
}
