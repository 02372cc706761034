/*
 * Lets a user log in with a one-time verification code. The device language, tested through
 * DataUtil.isZh, decides whether the form takes a phone number (Chinese) or an email address.
 * Tapping the send control validates that identifier and posts it on a background AsyncTask; a
 * server code of "1" starts a countdown on the control. Tapping login validates the identifier and
 * the code, posts both, and on success stores the contact and user fields through DataUtil before
 * moving to DeviceActivity. The shared loading dialog is shown before each request and dismissed
 * in each task's onPostExecute, and the email and phone fields carry the submitted values from the
 * login tap to the success handler.
 */
package com.alvobex.cloudphone.Activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alvobex.cloudphone.R;
import com.alvobex.cloudphone.Util.CheckEmail;
import com.alvobex.cloudphone.Util.CountDownTimerUtils;
import com.alvobex.cloudphone.Util.DataUtil;
import com.alvobex.cloudphone.Util.HttpRequestUtils;
import com.alvobex.cloudphone.Util.HttpUrl;
import com.alvobex.cloudphone.Util.JumpActivityUtils;
import com.alvobex.cloudphone.View.CustomDialog;
import com.alvobex.cloudphone.View.MyToast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginByCodeActivity extends BaseActivity implements View.OnClickListener {
    private EditText mEmail;
    private EditText mPhone;
    private EditText mVerificationCode;
    private TextView mSendVerificationCode;
    private TextView login;
    private TextView hint;
    /**
     * Hold the identifiers captured by loginByVerifyCode so the login task's success branch can
     * save the values that were actually submitted; sendVerificationCode uses same-named locals
     * and leaves these fields untouched.
     */
    String email="";
    String phone="";
    TextView privat,agreement;
    private CheckBox check;
    LinearLayout emaillv,phonelv;

    /**
     * One loading dialog serves both requests: it is created in initView, shown just before each
     * task is started and dismissed in each task's onPostExecute.
     */
    CustomDialog customDialog=null;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_code);
        initView();
    }

    /**
     * 初始化控件
     * */
    private void initView() {
        check=findViewById(R.id.check);
        customDialog = new CustomDialog(this,getResources().getString(R.string.loading));
        mEmail=findViewById(R.id.email);
        mPhone=findViewById(R.id.phone);
        mVerificationCode=findViewById(R.id.verificationCode);
        mSendVerificationCode=findViewById(R.id.sendVerificationCode);
        login=findViewById(R.id.login);
        hint=findViewById(R.id.hint);
        mSendVerificationCode.setOnClickListener(this);
        login.setOnClickListener(this);
        privat=findViewById(R.id.privat);
        privat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(LoginByCodeActivity.this,WebViewActivity.class);
                intent.putExtra("title",getString(R.string.sw002));
                // Picks the Chinese or English bundled privacy page by the same language test that
                // chooses the phone or email form.
                if(DataUtil.isZh(LoginByCodeActivity.this)){
                    intent.putExtra("url","file:///android_asset/private.html");
                }else {
                    intent.putExtra("url","file:///android_asset/private_en.html");
                }
                startActivity(intent);
            }
        });
        agreement=findViewById(R.id.agreement);
        agreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(LoginByCodeActivity.this,WebViewActivity.class);
                intent.putExtra("title",getString(R.string.sw001));
                if(DataUtil.isZh(LoginByCodeActivity.this)){
                    intent.putExtra("url","file:///android_asset/server.html");
                }else {
                    intent.putExtra("url","file:///android_asset/server_en.html");
                }
                startActivity(intent);
            }
        });
        emaillv=findViewById(R.id.emaillv);
        phonelv=findViewById(R.id.phoneLv);
        Log.v("DataUtil",""+DataUtil.isZh(this));
        // Only one input row is visible, phone for Chinese and email otherwise; both submit
        // methods branch on the same test, so they always read the row the user can see.
        if(DataUtil.isZh(this)){
            phonelv.setVisibility(View.VISIBLE);
            emaillv.setVisibility(View.GONE);
        }else {
            phonelv.setVisibility(View.GONE);
            emaillv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 给没一个控件设置点击事件
     * */
    @Override
    public void onClick(View v) {
        // Only the send and login views register this activity as their listener in initView, so
        // these two ids are the only ones that reach here.
        switch (v.getId()) {
            case R.id.sendVerificationCode:
                sendVerificationCode();
                break;
            case R.id.login:
                loginByVerifyCode();
                break;

            default:
                break;
        }

    }

    private void sendVerificationCode() {
        String email = mEmail.getText().toString().trim();
        String phone = mPhone.getText().toString().trim();
        // The consent checkbox is consulted only in the phone branch below; the email branch goes
        // straight to format validation.
        boolean isCeck=check.isChecked();
        String data="";
        if(DataUtil.isZh(this)){
            if(!isCeck){
                Toast.makeText(LoginByCodeActivity.this,getResources().getString(R.string.privateNull),Toast.LENGTH_SHORT).show();
                return;
            }
            if(phone == null|| "".equals(phone)){
                Toast.makeText(LoginByCodeActivity.this,getResources().getString(R.string.PhoneNull),Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                // The value is URL-encoded for a form body, for example "+86 138" becomes
                // "phone=%2B86+138".
                data = "phone=" + URLEncoder.encode(phone, "UTF-8") ;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }else {
            if(email == null|| "".equals(email)){
                Toast.makeText(LoginByCodeActivity.this,getResources().getString(R.string.EmailNull),Toast.LENGTH_SHORT).show();
                return;
            }
            if(!CheckEmail.checkEmail(email)){
                Toast.makeText(LoginByCodeActivity.this,getResources().getString(R.string.MailFormatError),Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                data = "email=" + URLEncoder.encode(email, "UTF-8") ;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }



        // Reached only after validation passed; data holds a single key=value pair, or stays empty
        // if encoding threw.
        customDialog.show();
        String url = HttpUrl.sendVerifyCode;
        new GetVerificationAsyncTask(url,data).execute();

    }

    private void loginByVerifyCode() {
        // Unlike sendVerificationCode, these assign the fields so the login task can save them
        // once the server reports success.
        email = mEmail.getText().toString().trim();
        phone = mPhone.getText().toString().trim();
        String verificationCode = mVerificationCode.getText().toString().trim();
        String  data="";
        boolean isCeck=check.isChecked();
        if(DataUtil.isZh(this)){

            if(!isCeck){
                Toast.makeText(LoginByCodeActivity.this,getResources().getString(R.string.privateNull),Toast.LENGTH_SHORT).show();
                return;
            }
            if(phone == null|| "".equals(phone)){
                Toast.makeText(LoginByCodeActivity.this,getResources().getString(R.string.PhoneNull),Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                data = "phone=" + URLEncoder.encode(phone, "UTF-8") ;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }else {
            if(email == null|| "".equals(email)){
                Toast.makeText(LoginByCodeActivity.this,getResources().getString(R.string.EmailNull),Toast.LENGTH_SHORT).show();
                return;
            }

            if(!CheckEmail.checkEmail(email)){
                Toast.makeText(LoginByCodeActivity.this,getResources().getString(R.string.MailFormatError),Toast.LENGTH_SHORT).show();
                return;
            }

            try {
                data = "email=" + URLEncoder.encode(email, "UTF-8") ;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }


        // The code is checked after the identifier, so a missing identifier is reported before a
        // missing code.
        if(verificationCode == null|| "".equals(verificationCode)){
            MyToast.show(this,getResources().getString(R.string.PasswordNull));
            return;
        }
        try {
            customDialog.show();
            data = data + "&verifyCode=" + URLEncoder.encode(verificationCode, "UTF-8") ;
            String url = HttpUrl.loginByVerifyCode;
            new LoginByVerifyCodeAsyncTask(url,data).execute();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the send-code body off the UI thread and reduces the response to its "code" string;
     * url and data come in through the constructor, so execute is called with no arguments.
     */
    private class GetVerificationAsyncTask extends AsyncTask<String, Integer, String> {
        String url;
        String data;

        public GetVerificationAsyncTask(String url,String data){
            super();
            this.url=url;
            this.data=data;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            String result = HttpRequestUtils.LoginByPost(url, data);
            Log.v("result",result);
            // Returned when the response is not JSON or has no "code" key; onPostExecute treats it
            // like any value other than "1" and shows the failure toast.
            String code= "-1";
            try {
                JSONObject jsonObject = new JSONObject(result);
                code=jsonObject.getString("code");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return code;

        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.v("结果code",result);
            System.out.println("调用onPostExecute()方法--->异步任务执行完毕");
            customDialog.dismiss();
            // Only "1" counts as sent; the countdown is then given 90 * 1000 = 90,000 ms in total
            // with a 1,000 ms step, bound to the send control and the hint view, which is made
            // visible.
            if(result!=null&&"1".equals(result)){
                CountDownTimerUtils countDownTimerUtils = new CountDownTimerUtils(mSendVerificationCode, hint, 90*1000, 1000);
                countDownTimerUtils.start();
                hint.setVisibility(View.VISIBLE);
            }else {
                MyToast.show(LoginByCodeActivity.this,getResources().getString(R.string.fail)) ;
            }

        }

    }


    /**
     * Posts the login body in the background and hands the raw response string to onPostExecute,
     * which parses it on the UI thread.
     */
    private class LoginByVerifyCodeAsyncTask extends AsyncTask<String, Integer, String> {
        String url;
        String data;
        public LoginByVerifyCodeAsyncTask(String url,String data){
            super();
            this.url=url;
            this.data=data;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            String result = HttpRequestUtils.LoginByPost(url, data);
            Log.v("result",result);
            return result;

        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            customDialog.dismiss();
            // A null or empty response only dismisses the dialog, with no message shown.
            if(result!=null&&!"".equals(result)){
                String code;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    code=jsonObject.getString("code");
                    // Server codes map to messages: "1" success, "0" failure, "-3" wrong code,
                    // "-2" empty code, "-1" missing identifier; any other value shows nothing.
                    switch (code) {
                        case "1":
                            //登录成功
                            MyToast.show(LoginByCodeActivity.this,getResources().getString(R.string.successhint));
                            // Saves the trimmed text of both inputs as read at submit time,
                            // including the one whose row was hidden.
                            DataUtil.setEmail(LoginByCodeActivity.this,email);
                            DataUtil.setPhone(LoginByCodeActivity.this,phone);
                            // getJSONObject throws JSONException when "data" is absent or not an
                            // object, as getString does for a missing user key, and either one
                            // jumps to the catch below before the activity switch.
                            JSONObject userObject = jsonObject.getJSONObject("data");
                            if(userObject!=null){
                                DataUtil.setUserName(LoginByCodeActivity.this,userObject.getString("nickname"));
                                DataUtil.setUserId(LoginByCodeActivity.this,userObject.getString("id"));
                                DataUtil.setUuId(LoginByCodeActivity.this,userObject.getString("uuId"));
                            }
                            JumpActivityUtils.JumpToActivity(LoginByCodeActivity.this,DeviceActivity.class, true);
                            break;
                        case "0":
                            //登录失败
                            MyToast.show(LoginByCodeActivity.this,getResources().getString(R.string.failurehint));
                            break;
                        case "-3":
                            //验证码错误
                            MyToast.show(LoginByCodeActivity.this,getResources().getString(R.string.Verificationcodeerror));
                            break;
                        case "-2":
                            //验证码为空
                            MyToast.show(LoginByCodeActivity.this,getResources().getString(R.string.Verificationcodenull));
                            break;
                        case "-1":
                            //手机号或邮箱为空
                            if(DataUtil.isZh(LoginByCodeActivity.this)){
                                MyToast.show(LoginByCodeActivity.this,getResources().getString(R.string.PhoneNull));
                            }else {
                                MyToast.show(LoginByCodeActivity.this,getResources().getString(R.string.EmailNull));
                            }
                            break;
                    }
                } catch (JSONException e) {
                    // Malformed JSON, a missing "code" or a missing user field all end here with
                    // the generic failure toast.
                    e.printStackTrace();
                    MyToast.show(LoginByCodeActivity.this, getResources().getString(R.string.failurehint));
                }

            }
        }

    }
}
