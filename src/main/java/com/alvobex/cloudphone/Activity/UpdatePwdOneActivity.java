/*
 * First step of a password reset: the user identifies the account and proves it with a
 * verification code. When DataUtil.isZh is true the phone row is shown, otherwise the email row.
 * initView prefills the email from DataUtil. sendVerificationCode validates the visible field and
 * posts it to HttpUrl.sendVerifyCode through GetVerificationAsyncTask. A reply code of "1" starts
 * a countdown on the send button and shows the hint. register validates the same field plus the
 * code and posts them to HttpUrl.checkVerifyCode through RegisterAsyncTask. On success it saves
 * the email and phone and opens UpdatePwdNextActivity with both as extras.
 */
package com.alvobex.cloudphone.Activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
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
import com.alvobex.cloudphone.View.CustomDialog;
import com.alvobex.cloudphone.View.MyToast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdatePwdOneActivity extends BaseActivity implements View.OnClickListener{
    private TextView back, setNewPwd;
    private EditText emailEdit;
    private EditText verificationCodeEdit;
    private TextView sendVerificationCode;
    private TextView hint;
    private CustomDialog customDialog;
    /**
     * register overwrites email and phone from the inputs, and RegisterAsyncTask's success branch
     * reads them later. Both start as empty strings.
     */
    private String email = "";
    LinearLayout emaillv;
    LinearLayout phonelv;
    private EditText mPhone;
    private String phone="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_pwd);
        initView();
    }

    private void initView() {
        setNewPwd = (TextView) findViewById(R.id.setNewPwd);
        back = (TextView) findViewById(R.id.back);
        setNewPwd.setOnClickListener(this);
        back.setOnClickListener(this);
        emailEdit = (EditText) findViewById(R.id.email);
        mPhone = (EditText) findViewById(R.id.phone);
        verificationCodeEdit = (EditText) findViewById(R.id.verificationCode);
        customDialog = new CustomDialog(UpdatePwdOneActivity.this,getResources().getString(R.string.loading));
        sendVerificationCode = (TextView) findViewById(R.id.sendVerificationCode);
        sendVerificationCode.setOnClickListener(this);
        hint = (TextView) findViewById(R.id.hint);
        // Prefills from the email that a successful UpdatePwdNextActivity run stored with
        // DataUtil.setEmail; an empty or null value leaves the field blank.
        email = DataUtil.getEmail(UpdatePwdOneActivity.this);
        if (email!=null && !("".equals(email))){
            emailEdit.setText(email);
        }

        emaillv = (LinearLayout) findViewById(R.id.emaillv);
        phonelv = (LinearLayout) findViewById(R.id.phoneLv);

        // Only one input row is visible. The same isZh test is repeated in sendVerificationCode,
        // register and RegisterAsyncTask to pick the field sent and the message shown, so these
        // agree only while isZh returns the same answer.
        if(DataUtil.isZh(UpdatePwdOneActivity.this)){
            phonelv.setVisibility(View.VISIBLE);
            emaillv.setVisibility(View.GONE);
        }else{
            phonelv.setVisibility(View.GONE);
            emaillv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.setNewPwd:
                register();
                break;
            case R.id.sendVerificationCode:
                sendVerificationCode();
                break;
        }
    }
    private void sendVerificationCode() {
        String emailStr = emailEdit.getText().toString();
        // This local phone hides the field of the same name, so requesting a code leaves the field
        // unchanged; only register updates it.
        String phone = mPhone.getText().toString();
        String str = "";
        if(DataUtil.isZh(UpdatePwdOneActivity.this)){
            if (phone == null || "".equals(phone)){
                Toast.makeText(UpdatePwdOneActivity.this, getResources().getString(R.string.PhoneNull),Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                str = "phone="+ URLEncoder.encode(phone, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        else{
            if (emailStr == null || "".equals(emailStr)){
                Toast.makeText(UpdatePwdOneActivity.this, getResources().getString(R.string.EmailNull),Toast.LENGTH_SHORT).show();
                return;
            }
            // The format check exists only on the email branch; the phone branch only rejects
            // empty input.
            boolean flag = CheckEmail.checkEmail(emailStr);
            if (flag == false){
                Toast.makeText(UpdatePwdOneActivity.this, getResources().getString(R.string.MailFormatError),Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                str = "email="+ URLEncoder.encode(emailStr, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        // Shown just before the request starts and dismissed in
        // GetVerificationAsyncTask.onPostExecute whatever the outcome.
        customDialog.show();
        String url = HttpUrl.sendVerifyCode;
        GetVerificationAsyncTask getVerificationAsyncTask = new GetVerificationAsyncTask(url,str);
        getVerificationAsyncTask.execute();

    }
    private class GetVerificationAsyncTask extends AsyncTask<String,Integer,String>{
        String url;
        String data;
        public GetVerificationAsyncTask(String url,String data){
            this.url = url;
            this.data = data;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... params) {

            // Unlike the other tasks, this one parses in the background and returns only the code
            // string. A parse failure or a missing "code" key leaves the default "-1", which
            // onPostExecute treats like any other non-success.
            String result = HttpRequestUtils.LoginByPost(url, data);
            Log.v("result", result);
            String code = "-1";
            try {
                JSONObject temp = new JSONObject(result);
                code = temp.getString("code");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return code;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Log.v("结果code", s);
            System.out.println("调用onPostExecute()方法--->异步任务执行完毕");
            customDialog.dismiss();
            // Only "1" gives visible feedback; any other code just closes the dialog. The timer
            // receives the send button, the hint, 90000 ms in total and a 1000 ms interval, which
            // is 90 one-second steps.
            if (s!=null && "1".equals(s)){
                CountDownTimerUtils mCountDownTimerUtils = new CountDownTimerUtils(sendVerificationCode, hint, 90000, 1000);
                mCountDownTimerUtils.start();
                hint.setVisibility(View.VISIBLE);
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

    private void register() {
        email = emailEdit.getText().toString();
        phone = mPhone.getText().toString();
        String verificationCode = verificationCodeEdit.getText().toString();
        String str = "";
        if(DataUtil.isZh(UpdatePwdOneActivity.this)){
            if (phone == null || "".equals(phone)){
                Toast.makeText(UpdatePwdOneActivity.this, getResources().getString(R.string.PhoneNull),Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                str = "phone="+ URLEncoder.encode(phone, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        else{
            if (email == null || "".equals(email)){
                Toast.makeText(UpdatePwdOneActivity.this, getResources().getString(R.string.EmailNull),Toast.LENGTH_SHORT).show();
                return;
            }
            boolean flag = CheckEmail.checkEmail(email);
            if (flag == false){
                Toast.makeText(UpdatePwdOneActivity.this, getResources().getString(R.string.MailFormatError),Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                str = "email="+ URLEncoder.encode(email, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        // The code is checked after the contact field, so a missing phone or email is reported
        // first. An empty code shows the PasswordNull string resource.
        if (verificationCode == null || "".equals(verificationCode)){
            MyToast.show(UpdatePwdOneActivity.this,getResources().getString(R.string.PasswordNull));
            return;
        }
        try {
            customDialog.show();
            str = str +"&verifyCode="+URLEncoder.encode(verificationCode, "UTF-8");
            String url = HttpUrl.checkVerifyCode;
            RegisterAsyncTask task = new RegisterAsyncTask(url,str);
            task.execute();

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
    private class RegisterAsyncTask extends AsyncTask<String,Integer,String>{
        String url;
        String data;
        public RegisterAsyncTask(String url,String data){
            this.url = url;
            this.data = data;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... params) {
            String result = HttpRequestUtils.LoginByPost(url, data);
            Log.v("result", result);
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            System.out.println("调用onPostExecute()方法--->异步任务执行完毕");
            customDialog.dismiss();
            // Only a null response returns silently here. An empty string reaches the JSONObject
            // constructor, which throws JSONException, so the failure toast is shown.
            String code = null;
            if (s == null){
                return;
            }
            try {
                JSONObject temp = new JSONObject(s);
                code = temp.getString("code");
                if (code == null || "".equals(code)){
                    return;
                }
                switch (code){
                    case "1":
                        MyToast.show(UpdatePwdOneActivity.this,getResources().getString(R.string.successhint));
                        // Both values are saved and passed on, even though only one was entered;
                        // the other is whatever its hidden input holds.
                        DataUtil.setEmail(UpdatePwdOneActivity.this,email);
                        DataUtil.setPhone(UpdatePwdOneActivity.this,phone);
                        // UpdatePwdNextActivity reads these two extras in onCreate and sends one
                        // of them with the new password.
                        Intent it = new Intent(UpdatePwdOneActivity.this,UpdatePwdNextActivity.class);
                        it.putExtra("email",email);
                        it.putExtra("phone",phone);
                        startActivity(it);
                        break;
                    case "0":
                        MyToast.show(UpdatePwdOneActivity.this,getResources().getString(R.string.failurehint));
                        break;
                    case "-1":
                        // For "-1" the message names whichever field isZh made visible, matching
                        // what was sent.
                        if(DataUtil.isZh(UpdatePwdOneActivity.this)){
                            MyToast.show(UpdatePwdOneActivity.this,getResources().getString(R.string.PhoneNull));
                        }else{
                            MyToast.show(UpdatePwdOneActivity.this,getResources().getString(R.string.EmailNull));
                        }
                        break;
                    case "-2":
                        MyToast.show(UpdatePwdOneActivity.this,getResources().getString(R.string.Verificationcodenull));
                        break;
                    case "-3":
                        MyToast.show(UpdatePwdOneActivity.this,getResources().getString(R.string.Verificationcodeerror));
                        break;
                    case "-4":
                        // Code "-4" shows the registered string; codes not listed here show
                        // nothing.
                        MyToast.show(UpdatePwdOneActivity.this,getResources().getString(R.string.registered));
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                MyToast.show(UpdatePwdOneActivity.this, getResources().getString(R.string.failurehint));
            }
        }

        /**
         * These overrides only call super and add no behaviour.
         */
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
