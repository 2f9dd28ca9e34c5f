/*
 * Shows a titled list whose request and item drawable depend on the "type" extra. Type "1" asks
 * the list endpoint for fast_sort and uses the mudah drawable; any other value asks for new_sort
 * and uses produk. onCreate reads the extras, starts LoadItemsTask, and builds the RecyclerView
 * with a MudahAdapter over the still-empty itemList. parseItemList replaces itemList with the
 * reply's data, led by an empty HomeList. onPostExecute passes the new list and drawable to
 * adapter.setData.
 */
package id.dana.xiatp.mudah;

import shared.common.file.util.CommonUtils;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.id.dana.mudah.tp.R;

import app.core.base.util.AppUtils;
import app.core.base.util.BackClickListener;
import app.core.base.util.HttpUtils;
import app.core.base.util.MudahAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MudahActivity extends Activity {

    public LinearLayout backButton;
    public ArrayList<HomeList> itemList = new ArrayList<>();
    public RecyclerView recyclerView;
    public MudahAdapter adapter;
    public TextView details_title;
    /**
     * Read once from the intent; onCreate, doInBackground and onPostExecute all call equals on it,
     * so the extra must be present.
     */
    public String type;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mudah);
        backButton = findViewById(R.id.details_back);
        backButton.setOnClickListener(new BackClickListener(this));
        //埋点
        AppUtils.trackEvent("DanaMudah_detailview");

        Intent intent = getIntent();
        type = intent.getStringExtra("type");
        details_title = findViewById(R.id.details_title);
        // The title comes straight from the "title" extra.
        details_title.setText(intent.getStringExtra("title"));
        // The task starts before the adapter is created; onPostExecute runs only after onCreate
        // returns on the UI thread, so adapter is set by then.
        new LoadItemsTask().execute();

        //埋点
        AppUtils.trackEvent("DanaMudah_mudahview");

        //列表
        recyclerView = findViewById(R.id.mudah_recycler_view);
        // The drawable chosen here must match the one passed to setData in onPostExecute, or the
        // icon would change when the data arrives.
        if(type.equals("1")){
            adapter = new MudahAdapter(this,itemList,R.drawable.mudah);
        }else {
            adapter = new MudahAdapter(this,itemList,R.drawable.produk);
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.finish();
    }

    private class LoadItemsTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            Map<String,Object> data = new HashMap<>();
            data.put("start",0);
            data.put("limit",20);
            // The sort key follows type: "1" gives fast_sort, while "2" or any other string gives
            // new_sort.
            data.put("sort",type.equals("1")?"fast_sort":"new_sort");
            String param = CommonUtils.toQueryString(data);
            String url = "https://api.lending.example/sx/app/id/nlist";
            String res = HttpUtils.post(url,param);
            Log.i("Mudah", "doInBackground: "+param+res);
            // Unlike the home screen, there is no network or empty check. A null or empty response
            // makes Gson return null, and parseItemList shows the exception as a network error.
            parseItemList(res);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            AppUtils.hideLoading();
            // The adapter receives the list that parseItemList assigned, or the earlier one if
            // parsing failed, together with the same drawable choice as onCreate.
            if(type.equals("1")){
                adapter.setData(itemList,R.drawable.mudah);
            }else {
                adapter.setData(itemList,R.drawable.produk);
            }
        }

        @Override
        protected void onPreExecute() {
            AppUtils.showLoading(MudahActivity.this);
        }
    }

    /**
     * Gson target for the reply; a missing field keeps its default, 0 for code and null for data.
     */
    public class ItemListResponse{
        public int code;
        public ArrayList<HomeList> data;
    }

    public final void parseItemList(String res){
        try{
            ItemListResponse mItemListResponse = new Gson().fromJson(res, ItemListResponse.class);
            if(mItemListResponse.code == 0){
                // An empty HomeList is put first, so a reply with 3 items gives a 4-element list;
                // a null data list throws here and ends in the catch below.
                mItemListResponse.data.add(0,new HomeList());
                itemList = mItemListResponse.data;
            }else {
                // A non-zero code is shown as the bare number.
                AppUtils.showToast(this,mItemListResponse.code+"",Toast.LENGTH_SHORT);
            }
        }catch (Exception e){
            e.printStackTrace();
            AppUtils.showToast(this,R.string.text_net_error,Toast.LENGTH_SHORT);
        }
    }

}
