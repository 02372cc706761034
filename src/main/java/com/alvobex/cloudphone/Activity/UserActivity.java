/*
 * Lets the user change their nickname and shows the phone number or email stored for the account,
 * chosen by the locale check DataUtil.isZh. Every edit of the name field calls updateuser, which
 * form-encodes the identifier and the new name and starts an UpdateuserAsyncTask. The task posts
 * the body to HttpUrl.updateuser off the main thread and reads the "code" field of the JSON reply.
 * Back on the main thread it dismisses the loading dialog and, when the code is "1", stores the
 * new name through DataUtil.
 */
package com.alvobex.cloudphone.Activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvobex.cloudphone.R;
import com.alvobex.cloudphone.Util.DataUtil;
import com.alvobex.cloudphone.Util.HttpRequestUtils;
import com.alvobex.cloudphone.Util.HttpUrl;
import com.alvobex.cloudphone.View.CustomDialog;
import com.alvobex.cloudphone.View.MyToast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class UserActivity extends BaseActivity {
    private EditText usernameTxt;
    private TextView emailTxt,backTxt,phoneTxt;
    private RelativeLayout emaillv,phonelv;
    /**
     * Shared loading dialog: updateuser shows it before each request and the task's onPostExecute
     * dismisses it.
     */
    CustomDialog customDialog=null;
    /**
     * Read once in onCreate and used by updateuser as the account key sent to the server; only the
     * one matching isZh is sent.
     */
    String email=null,phone=null;
    String username="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user);
        backTxt=findViewById(R.id.back);
        usernameTxt=findViewById(R.id.username);
        emailTxt=findViewById(R.id.email);
        phoneTxt=findViewById(R.id.phone);
        email= DataUtil.getEmail(this);
        phone=DataUtil.getPhone(this);
        // Set before the text watcher is added below, so filling in the stored name does not
        // itself start an update request.
        usernameTxt.setText(DataUtil.getUserName(this));
        backTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        usernameTxt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every character change, so each edit that leaves a non-empty name starts
                // its own request; typing five letters can send five requests.
                updateuser();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Built here so it exists before any text change can reach updateuser.
        customDialog = new CustomDialog(UserActivity.this, getResources().getString(R.string.loading));
        emaillv=findViewById(R.id.emaillv);
        phonelv=findViewById(R.id.phoneLv);
        // Same check updateuser uses to pick phone or email, so the visible field matches the
        // identifier that is sent.
        if(DataUtil.isZh(this)){
            phonelv.setVisibility(View.VISIBLE);
            emaillv.setVisibility(View.GONE);
            phoneTxt.setText(DataUtil.getPhone(this));
        }else{
            phonelv.setVisibility(View.GONE);
            emaillv.setVisibility(View.VISIBLE);
            emailTxt.setText(DataUtil.getEmail(this));
        }
    }

    private void updateuser(){
        username=usernameTxt.getText().toString();
        // An empty field shows a toast and sends nothing, for example when the user deletes the
        // last character.
        if(username==null||"".equals(username)){
            MyToast.show(UserActivity.this, getResources().getString(R.string.userNamenull));
            return;
        }
        try {
            customDialog.show();
            String registerinfo="";
            if(DataUtil.isZh(this)){
                // Builds a form body of the shape phone=...&nickname=..., with each value
                // URL-encoded so a name such as "a&b" is sent as "a%26b" and cannot split the
                // fields.
                registerinfo="phone=" + URLEncoder.encode(phone, "UTF-8")+"&"+"nickname="+ URLEncoder.encode(username, "UTF-8");
            }else{
                registerinfo="email=" + URLEncoder.encode(email, "UTF-8")+"&"+"nickname="+ URLEncoder.encode(username, "UTF-8");
            }

            String url= HttpUrl.updateuser;
            UpdateuserAsyncTask updateuserAsyncTask=new UpdateuserAsyncTask(url,registerinfo);
            updateuserAsyncTask.execute();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /*把手机号或邮箱与新昵称提交给后台*/
    private class UpdateuserAsyncTask extends AsyncTask<String, Integer, String> {
        /**
         * name captures username when the task is created, so the name saved on success is the one
         * sent with this request even if the user keeps typing.
         */
        String url="",data="",name=username;
        public UpdateuserAsyncTask(String url,String data){
            this.url=url;
            this.data=data;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // 异步处理，请求网络返回处理结果
            String result = HttpRequestUtils.LoginByPost(url,data);
            Log.v("result",result);
            // "-1" stays the result when the reply is not JSON or lacks a "code" field, and
            // onPostExecute treats it as failure.
            String code="-1";
            try {
                JSONObject jsonObject=new JSONObject(result);
                code=jsonObject.getString("code");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return code;
        }
        @Override
        protected void onPostExecute(String s) {

            super.onPostExecute(s);
            // UI操作 主线程
            Log.v("结果code",s);
            System.out.println("调用onPostExecute()方法--->异步任务执行完毕");
            customDialog.dismiss();
            // Only the exact string "1" counts as success; any other code, including the "-1"
            // fallback, shows the failure toast and keeps the stored name.
            if (s!=null&&"1".equals(s)) {
                MyToast.show(UserActivity.this, getResources().getString(R.string.successhint));
                DataUtil.setUserName(UserActivity.this,name);
            } else {
                MyToast.show(UserActivity.this, getResources().getString(R.string.failurehint));
            }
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
