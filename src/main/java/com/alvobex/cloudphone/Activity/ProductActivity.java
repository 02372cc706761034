/*
 * Shows a list of recommended products fetched from a web service. onCreate binds a
 * RecommendAdapter to the list view and starts an AsyncTask that posts to
 * HttpUtilNew.RECOMMEND_URL away from the main thread. When the reply comes back on the UI thread,
 * its "data" array is parsed with fastjson into Recommend objects and handed to the adapter. A
 * reply that is empty or has no "data" key leaves the list as it was.
 */
package com.alvobex.cloudphone.Activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alvobex.cloudphone.R;
import com.alvobex.cloudphone.Util.HttpRequestUtils;
import com.alvobex.cloudphone.Util.HttpUtilNew;
import com.alvobex.cloudphone.View.MyListVIew;
import com.alvobex.cloudphone.adaper.RecommendAdapter;
import com.alvobex.cloudphone.entity.Recommend;

import java.util.ArrayList;
import java.util.List;

public class ProductActivity extends BaseActivity {
    TextView title;
    LinearLayout backLv;
    MyListVIew myListVIew;

    RecommendAdapter mRecommendAdapter;
    List<Recommend> recommendList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product);

        backLv=findViewById(R.id.back_lv);
        title=findViewById(R.id.title);
        title.setText("Boutique recommendation");
        backLv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        myListVIew=findViewById(R.id.my_list_view);
        mRecommendAdapter=new RecommendAdapter(this);
        myListVIew.setAdapter(mRecommendAdapter);
        getDevices("");
    }
    public void getDevices(String data) {

        // A new task is created for each call, because an AsyncTask instance can be executed only
        // once.
        GetDevicesAsyncTask getDevicesAsyncTask = new GetDevicesAsyncTask(HttpUtilNew.RECOMMEND_URL, data);
        getDevicesAsyncTask.execute();
    }

    private class GetDevicesAsyncTask extends AsyncTask<String, Integer, String> {

        String url;
        String data;

        public GetDevicesAsyncTask(String url, String data) {
            this.url = url;
            this.data = data;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {

            // Runs on a background thread. execute() was called with no arguments, so the URL and
            // body come from the constructor fields, not from params.
            String result = HttpRequestUtils.LoginByPost(url, data);

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            Log.v("onPostExecute", result);
            // A null or empty reply skips parsing altogether. A reply such as {"data":[...]} fills
            // the list, and one without the "data" key leaves it untouched.
            if (result != null && !"".equals(result)) {
                JSONObject jsonObject = JSONObject.parseObject(result);
                if (jsonObject.containsKey("data")) {
                    // The array is turned back into JSON text and parsed again into a typed list
                    // of Recommend objects.
                    recommendList = JSONArray.parseArray(jsonObject.getJSONArray("data").toString(), Recommend.class);
                    if (recommendList != null) {

                        mRecommendAdapter.setRecommendList(recommendList);
                    }
                }
            }
            System.out.println("调用onPostExecute()方法--->异步任务执行完毕");
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

    }
}
