/*
 * Talks to two back ends: a user-data service that takes JSON bodies posted through OkHttpUtils,
 * and the main server, reached through HttpRequestUtils inside AsyncTasks. Each user-data call
 * builds a request with a head (command, fixed session id, millisecond timestamp) and a body
 * holding the data plus a placeholder result. It serializes the request with Gson and reports back
 * through a listener, in most calls as a success flag. The welcome-image calls decode or download
 * a bitmap, store a note through DataUtil and save the image through BitmapUtil, while the device
 * call replaces the shared ThingUtil.devices list. Callers reach all of this through the single
 * instance returned by getInstance.
 */
package com.alvobex.cloudphone.Util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.google.gson.Gson;
import com.alvobex.cloudphone.App.MyApp;
import com.alvobex.cloudphone.Bean.Device;
import com.alvobex.cloudphone.Bean.FindDataBean;
import com.alvobex.cloudphone.Bean.FindDataResBean;
import com.alvobex.cloudphone.Bean.NewBean.FindUserBean;
import com.alvobex.cloudphone.Bean.NewBean.FindUserResBean;
import com.alvobex.cloudphone.Bean.NewBean.RegistBean;
import com.alvobex.cloudphone.Bean.NewBean.RegistResBean;
import com.alvobex.cloudphone.Bean.NewBean.SaveUserBean;
import com.alvobex.cloudphone.Bean.NewBean.SaveUserBeanRes;
import com.alvobex.cloudphone.inteface.OnBasicListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtilNew {
    private static final String TAG = "HttpUtilNew";
    /**
     * Created eagerly when the class loads; the private constructor keeps it the only instance.
     */
    private static final HttpUtilNew ourInstance = new HttpUtilNew();

    public static HttpUtilNew getInstance() {
        return ourInstance;
    }

    private HttpUtilNew() {
    }

    /**
     * These strings are concatenated once, at class initialization, from the HttpUrl.baseUrl value
     * at that moment. Reassigning baseUrl afterwards does not change them. LOGIN_URL is the
     * address that downImageFile posts to.
     */
    public static String LOGIN_URL = HttpUrl.baseUrl + "getAdvertisementList.do";
    public static String POSTERS_URL = HttpUrl.baseUrl + "getPostersList.do";
    public static String RECOMMEND_URL = HttpUrl.baseUrl + "getRecommendList.do";

    public static String GETDEVICES_URL = HttpUrl.baseUrl + "getDeviceData.do";
    /**
     * The system property cloudphone.userdata is read once and overrides the default. Paths such
     * as user/reguser are appended directly, so the value needs a trailing slash.
     */
    public static String USERDATA_URL = System.getProperty("cloudphone.userdata", "https://api.userdata.example/");


    //录入用户数据(注册)
    public void regist(String token, String phone, final OnBasicListener onBasicListener){
        // Registers the account id passed as token with command "1001". The device fields come
        // from PhoneUtil, and the phone number goes into the remark only after FileUtils.encode.
        // The listener gets false on a network error, and onResponse decides success from the
        // reply.
        RegistBean registBean = new RegistBean();

        RegistBean.HeadBean headBean = new RegistBean.HeadBean();
        headBean.setCmd("1001");
        headBean.setSession_id("000000000");
        headBean.setTime_stamp(System.currentTimeMillis()+"");

        RegistBean.BodyBean.ResultBean resultBean = new RegistBean.BodyBean.ResultBean();
        // The request carries a result block too, with errcode "-1" and an empty message; only the
        // reply's result is read.
        resultBean.setErrcode("-1");
        resultBean.setErrmsg("");

        RegistBean.BodyBean.DataBean dataBean = new RegistBean.BodyBean.DataBean();
        dataBean.setAccount_id(token);
        dataBean.setAccount_name("GVMLED");
        dataBean.setAccount_passwd("<ACCOUNT_PASSWORD>");
        dataBean.setDev_factory(PhoneUtil.getBrand()+"");
        dataBean.setDev_type(PhoneUtil.getModel()+"");
        dataBean.setOs_version(PhoneUtil.getSystemVersion()+"");
        dataBean.setSoft_code("XY001");
        dataBean.setSoft_version(PhoneUtil.getAPPVersion());
        dataBean.setGroup_id("reguser001");
        dataBean.setAcc_point(1000);

        dataBean.setRemark(FileUtils.encode(phone));


        RegistBean.BodyBean bodyBean = new RegistBean.BodyBean();
        bodyBean.setData(dataBean);
        bodyBean.setResult(resultBean);

        registBean.setHead(headBean);
        registBean.setBody(bodyBean);

        // The body is the Gson JSON of the whole request tree, sent with a JSON UTF-8 media type.
        OkHttpUtils.postString().url(USERDATA_URL + "user/reguser")
                .content(new Gson().toJson(registBean))
                .mediaType(MediaType.parse("application/json; charset=utf-8")).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // A null listener is allowed; the error is then only printed.
                        if(onBasicListener!=null){
                            onBasicListener.result(false,"");
                        }
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(String response) {
                        // The listener gets true only for a parsed reply whose errcode is one of
                        // the two below. errcode is never passed to it.
                        boolean ok = false;
                        // A parse failure, or a reply missing its body, result or errcode, throws
                        // into the catch below and leaves ok false.
                        try {
                            RegistResBean registResBean = new Gson().fromJson(response,RegistResBean.class);
                            String errcode = registResBean.getBody().getResult().getErrcode();
                            // Per the inline comments, "0" is a new registration and "10001" an
                            // earlier one. Both count as registered.
                            if(errcode.equals("0")){//成功
                                ok = true;
                            }else if(errcode.equals("10001")){//曾经注册过
                                ok = true;
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        if(onBasicListener!=null){
                            onBasicListener.result(ok,"");
                        }
                    }
                });


    }


    /**
     * Receives the user's data block from findUserBean, or null when the request fails at the
     * network level.
     */
    public interface OnUserBeanListener{
        void result(FindUserResBean.BodyBean.DataBean dataBean);
    }

    //查询用户
    public void findUserBean(String token,final OnUserBeanListener onUserBeanListener){
        // Looks up a user by account id with command "1003". The listener gets the data when the
        // response parses, and null on a network error.
        FindUserBean findUserBean = new FindUserBean();
        FindUserBean.HeadBean headBean = new FindUserBean.HeadBean();
        headBean.setCmd("1003");
        headBean.setSession_id("000000000");
        headBean.setTime_stamp(System.currentTimeMillis()+"");

        FindUserBean.BodyBean.ResultBean resultBean = new FindUserBean.BodyBean.ResultBean();
        resultBean.setErrcode("-1");
        resultBean.setErrmsg("");

        FindUserBean.BodyBean.DataBean dataBean = new FindUserBean.BodyBean.DataBean();
        dataBean.setAccount_id(token);

        FindUserBean.BodyBean bodyBean = new FindUserBean.BodyBean();
        bodyBean.setData(dataBean);
        bodyBean.setResult(resultBean);

        findUserBean.setHead(headBean);
        findUserBean.setBody(bodyBean);

        // Posted to user/userinfo. If the reply fails to parse, the exception is printed and the
        // listener is not called.
        OkHttpUtils.postString().url(USERDATA_URL + "user/userinfo")
                .content(new Gson().toJson(findUserBean))
                .mediaType(MediaType.parse("application/json; charset=utf-8")).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        e.printStackTrace();
                        if(onUserBeanListener!=null){
                            onUserBeanListener.result(null);
                        }
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            FindUserResBean findUserResBean = new Gson().fromJson(response, FindUserResBean.class);
                            FindUserResBean.BodyBean.DataBean resDataBean = findUserResBean.getBody().getData();
                            onUserBeanListener.result(resDataBean);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 修改云端数据
     * @param token
     * @param phone
     * @param onBasicListener
     */
    public void changePassword(String token, final String phone, final OnBasicListener onBasicListener){
        // Edits the stored user record for the account id. The listener gets false on a network
        // error or a reply that fails to parse.
        SaveUserBean saveUserBean = new SaveUserBean();
        SaveUserBean.HeadBean headBean = new SaveUserBean.HeadBean();
        headBean.setCmd("1003");
        headBean.setSession_id("000000000");
        headBean.setTime_stamp(System.currentTimeMillis()+"");

        SaveUserBean.BodyBean.ResultBean resultBean = new SaveUserBean.BodyBean.ResultBean();
        resultBean.setErrcode("-1");
        resultBean.setErrmsg("");

        SaveUserBean.BodyBean.DataBean dataBean = new SaveUserBean.BodyBean.DataBean();
        dataBean.setAccount_id(token);

        // The field list and the value list are matched by position, so index 0 pairs "c_remark"
        // with the encoded phone; any added field needs its value at the same index.
        List<String> fieldList = new ArrayList<String>();
        List<String>  valueList = new ArrayList<String>();
        fieldList.add("c_remark");
        valueList.add(FileUtils.encode(phone));

        dataBean.setFieldlist(fieldList);
        dataBean.setValuelist(valueList);

        SaveUserBean.BodyBean bodyBean = new SaveUserBean.BodyBean();
        bodyBean.setData(dataBean);
        bodyBean.setResult(resultBean);

        saveUserBean.setHead(headBean);
        saveUserBean.setBody(bodyBean);

        // Posted to user/edtuserinfo.
        OkHttpUtils.postString().url(USERDATA_URL + "user/edtuserinfo")
                .content(new Gson().toJson(saveUserBean))
                .mediaType(MediaType.parse("application/json; charset=utf-8")).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        e.printStackTrace();
                        if(onBasicListener!=null){
                            onBasicListener.result(false,"");
                        }
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            SaveUserBeanRes saveUserBeanRes = new Gson().fromJson(response,SaveUserBeanRes.class);
                            SaveUserBeanRes.BodyBean.ResultBean resultBean = saveUserBeanRes.getBody().getResult();
                            // true means the body and its result parsed with errcode "0".
                            if(onBasicListener!=null){
                                onBasicListener.result("0".equals(resultBean.getErrcode()),"");
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                            if(onBasicListener!=null){
                                onBasicListener.result(false,"");
                            }
                        }
                    }
                });
    }

    /**
     * 请求欢迎界面图片（new）
     * @param onBasicListener
     */
    public void downAutoFile(final OnBasicListener onBasicListener){
        // Fetches the stored welcome-image record from bak/getbak with command "1001"; the account
        // id and the file name are the same fixed string.
        FindDataBean findDataBean = new FindDataBean();
        FindDataBean.HeadBean headBean = new FindDataBean.HeadBean();
        headBean.setCmd("1001");
        headBean.setSession_id("000000000");
        headBean.setTime_stamp(System.currentTimeMillis()+"");

        FindDataBean.BodyBean.ResultBean resultBean = new FindDataBean.BodyBean.ResultBean();
        resultBean.setErrcode("-1");
        resultBean.setErrmsg("");

        FindDataBean.BodyBean.DataBean dataBean = new FindDataBean.BodyBean.DataBean();
        dataBean.setAccount_id("GVM_WELCONE_IMG_001");
        dataBean.setFile_name("GVM_WELCONE_IMG_001");

        FindDataBean.BodyBean bodyBean = new FindDataBean.BodyBean();
        bodyBean.setData(dataBean);
        bodyBean.setResult(resultBean);

        findDataBean.setHead(headBean);
        findDataBean.setBody(bodyBean);

        OkHttpUtils.postString().url(USERDATA_URL + "bak/getbak")
                .content(new Gson().toJson(findDataBean))
                .mediaType(MediaType.parse("application/json; charset=utf-8")).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        e.printStackTrace();
                        if(onBasicListener!=null){
                            onBasicListener.result(false,"");
                        }
                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtil.d("HttpUtilNew","查询："+response);
                        try {
                            FindDataResBean findDataResBean = new Gson().fromJson(response,FindDataResBean.class);
                            List<FindDataResBean.BodyBean.DataBean.BacklistBean> backlistBeans =  findDataResBean.getBody().getData().getBacklist();
                            // Only the first backlist entry is used: its note is stored through
                            // DataUtil, and its file_context text is turned into a bitmap and
                            // saved as "welcome" under "GVM". An empty list reports false. A
                            // missing body, data or list throws, and that also reports false.
                            if(backlistBeans.size()>0){
                                String fileContext = backlistBeans.get(0).getFile_context();
                                DataUtil.setFileNote(MyApp.getContext(),backlistBeans.get(0).getFile_note());
                                Bitmap bitmap = BitmapUtil.convertStringToIcon(fileContext);
                                BitmapUtil.saveBitmpToFile(bitmap,"GVM","welcome");
                                if(onBasicListener!=null){
                                    onBasicListener.result(true,"");
                                }
                            }else{
                                if(onBasicListener!=null){
                                    onBasicListener.result(false,"");
                                }
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                            if(onBasicListener!=null){
                                onBasicListener.result(false,"");
                            }
                        }
                    }
                });
    }

    /*
     * 请求欢迎界面图片
     *
     * @param onBasicListener 下载完成后的回调
     * @param json
     */
    public void downImageFile(OnBasicListener onBasicListener, String json){
        // Runs the AsyncTask path for the welcome image. An AsyncTask instance runs only once and
        // execute must be called from the main thread, so each call makes a new task.
        DownLoaderAsyncTask downLoaderAsyncTask = new DownLoaderAsyncTask(LOGIN_URL,json,onBasicListener);
        downLoaderAsyncTask.execute();
    }

    public void getDevices(String json){
        // No callback: the parsed list lands in ThingUtil.devices, and callers read that field
        // later.
        GetDevicesAsyncTask getDevicesAsyncTask = new GetDevicesAsyncTask(GETDEVICES_URL,json);
        getDevicesAsyncTask.execute();
    }


    /**
     * Keeps the target url, the request body and the listener. doInBackground fetches the reply
     * and the image, and onPostExecute saves the image and reports the result.
     */
    private class DownLoaderAsyncTask extends AsyncTask<String, Integer, Bitmap> {
        OnBasicListener onBasicListener;
        String url;
        String data;

        public DownLoaderAsyncTask(String url,String data,OnBasicListener onBasicListener){
            this.url = url;
            this.data = data;
            this.onBasicListener = onBasicListener;
        }

        //onPreExecute方法用于在执行后台任务前做一些UI操作
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        //doInBackground方法内部执行后台任务,不可在此方法内修改UI
        @Override
        protected Bitmap doInBackground(String... params) {
            // Runs on a background thread. Success needs a JSON reply whose code is "1"; data.url
            // is then stored as the file note, and data.imgUrl is downloaded.
            String result = HttpRequestUtils.LoginByPost(url, data);
            Log.v("result:", result);

            Bitmap bitmap = null;

            try {
                JSONObject redJson = new JSONObject(result);
                String redCode = redJson.getString("code");
                // getString throws JSONException when a key is missing, which lands in the catch
                // and leaves bitmap null.
                if (redCode!=null&&"1".equals(redCode)) {
                    JSONObject data = redJson.getJSONObject("data");
                    String imgUrl = data.getString("imgUrl");
                    DataUtil.setFileNote(MyApp.getContext(),data.getString("url"));
                    bitmap = getHttpBitmap(imgUrl);
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }
            // null stands for every failure: a code other than "1", missing keys, or a download
            // that yields no image.
            return bitmap;
        }

        @Override
        protected void onProgressUpdate(Integer... progresses) {
            super.onProgressUpdate(progresses);
        }

        //onPostExecute方法用于在执行完后台任务后更新UI,显示结果
        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // onPostExecute runs on the main thread, so the listener is called there. This path
            // saves under "GVMLED", while downAutoFile saves under "GVM".
            if (bitmap != null) {
                BitmapUtil.saveBitmpToFile(bitmap,"GVMLED","welcome");
                if(onBasicListener!=null){
                    onBasicListener.result(true,"");
                }
            } else {
                if(onBasicListener!=null){
                    onBasicListener.result(false,"");
                }
            }
            System.out.println("调用onPostExecute()方法--->异步任务执行完毕");
        }

        //onCancelled方法用于在取消执行中的任务时更改UI
        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }

    //获取网络图片
    public static Bitmap getHttpBitmap(String url) {
        // Downloads and decodes an image synchronously, so it must run off the main thread, as
        // DownLoaderAsyncTask does. Only a 6000 ms connect timeout is set. Any exception, such as
        // a malformed url or an error status thrown from getInputStream, returns null, and
        // decodeStream also returns null for data it cannot decode.
        URL myFileUrl = null;
        Bitmap bitmap = null;
        try {
            myFileUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
            conn.setConnectTimeout(6000);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            InputStream is = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    //获取设备列表
    private class GetDevicesAsyncTask extends AsyncTask<String, Integer, String> {
        /**
         * Posts json to the device endpoint and, on the main thread, replaces ThingUtil.devices
         * with the parsed list.
         */
        String url;
        String data;

        public GetDevicesAsyncTask(String url, String data) {
            this.url = url;
            this.data = data;
        }

        //onPreExecute方法用于在执行后台任务前做一些UI操作
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        //doInBackground方法内部执行后台任务,不可在此方法内修改UI
        @Override
        protected String doInBackground(String... params) {
            String result = HttpRequestUtils.LoginByPost(url, data);
            if (result != null) {
                return result;
            }
            return null;
        }

        //onPostExecute方法用于在执行完后台任务后更新UI,显示结果
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                Log.v("onPostExecute", result);
                // A null or empty result, or a reply without a top-level "data" key, leaves
                // ThingUtil.devices as it was.
                if(result!=null&&!"".equals(result)){
                    com.alibaba.fastjson.JSONObject redJson = com.alibaba.fastjson.JSONObject.parseObject(result);
                    if(redJson.containsKey("data")){
                        com.alibaba.fastjson.JSONObject redData = redJson.getJSONObject("data");
                        // The list sits two levels down, under data.data, and fastjson parses each
                        // element into a Device. If the inner array is missing, redList is null
                        // and the call throws into the catch, so devices stays unchanged.
                        com.alibaba.fastjson.JSONArray redList = redData.getJSONArray("data");
                        ThingUtil.devices = JSONArray.parseArray(redList.toString(), Device.class);
                    }
                }
                System.out.println("调用onPostExecute()方法--->异步任务执行完毕");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onProgressUpdate(Integer... progresses) {
            super.onProgressUpdate(progresses);
        }

        //onCancelled方法用于在取消执行中的任务时更改UI
        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }

}
