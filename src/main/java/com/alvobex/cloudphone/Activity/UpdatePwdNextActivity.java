/*
 * Second step of a password reset: the user types a new password twice and it is posted to the
 * server. onCreate reads the email and phone extras from the launching Intent. Each eye icon
 * switches its own field between plain and masked text. updatePassword checks that both fields are
 * filled and equal, then sends either the phone or the email (chosen by DataUtil.isZh) with the
 * password as a URL-encoded form body on a background task. On the UI thread the reply's JSON
 * "code" picks a toast, and on success LoginActivity opens with the same email and phone.
 */
package com.alvobex.cloudphone.Activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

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

public class UpdatePwdNextActivity extends BaseActivity implements View.OnClickListener{
    private ImageView setPwdShow1;
    private ImageView setPwdShow2;
    /**
     * Both flags start false because the fields start masked; each click on the matching icon
     * flips one flag, and the field's transformation method follows it.
     */
    private boolean isPwdVisible1 = false;
    private boolean isPwdVisible2 = false;
    private EditText password1, password2;
    private Button setNewPwdBtn;
    /**
     * Set from the Intent extras in onCreate; at submit time DataUtil.isZh decides whether this or
     * phone goes into the request body.
     */
    private String email;
    /**
     * Built once in initView, shown by updatePassword before the request and dismissed in
     * onPostExecute.
     */
    private CustomDialog customDialog = null;
    private String phone;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_pwd_next);
        initView();
        email = getIntent().getStringExtra("email");
        phone = getIntent().getStringExtra("phone");
    }

    private void initView() {
        setPwdShow1 = (ImageView) findViewById(R.id.setPwdShow1);
        setPwdShow2 = (ImageView) findViewById(R.id.setPwdShow2);
        setPwdShow1.setOnClickListener(this);
        setPwdShow2.setOnClickListener(this);
        password1 = (EditText) findViewById(R.id.password1);
        password2 = (EditText) findViewById(R.id.password2);
        customDialog = new CustomDialog(UpdatePwdNextActivity.this, getResources().getString(R.string.loading));
        setNewPwdBtn = (Button) findViewById(R.id.setnewpwd_btn);
        setNewPwdBtn.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.setPwdShow1:
                isPwdVisible1 = !isPwdVisible1;
                if (isPwdVisible1){
                    // 显示密码
                    password1.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    setPwdShow1.setImageResource(R.drawable.setpwdshow1);
                }else {
                    // 隐藏密码
                    password1.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    setPwdShow1.setImageResource(R.drawable.setpwdhidden1);
                }
                // Moves the caret to the end of the current text after the transformation method
                // is swapped, so typing continues where the user left off.
                password1.setSelection(password1.getText().toString().length());
                break;
            case R.id.setPwdShow2:
                isPwdVisible2 = !isPwdVisible2;
                if (isPwdVisible2){
                    // 显示密码
                    password2.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    setPwdShow2.setImageResource(R.drawable.setpwdshow1);
                }else {
                    // 隐藏密码
                    password2.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    setPwdShow2.setImageResource(R.drawable.setpwdhidden1);
                }
                password2.setSelection(password2.getText().toString().length());
                break;
            case R.id.setnewpwd_btn:
                updatePassword();
                break;
        }
    }

    private void updatePassword() {
        String passwordStr = password1.getText().toString();
        String rePasswordStr = password2.getText().toString();

        // The checks run in order and the first failure shows its toast and stops: empty new
        // password, then empty confirmation, then mismatch. For example, "abc" and "abd" pass both
        // emptiness checks and fail at equals.
        if (passwordStr == null || "".equals(passwordStr)){
            MyToast.show(UpdatePwdNextActivity.this,getResources().getString(R.string.PasswordNull));
            return;
        }

        if (rePasswordStr == null || "".equals(rePasswordStr)){
            MyToast.show(UpdatePwdNextActivity.this,getResources().getString(R.string.ConfirmNewPasswordnull));
            return;
        }

        if (!passwordStr.equals(rePasswordStr)){
            MyToast.show(UpdatePwdNextActivity.this,getResources().getString(R.string.pwddef));
            return;
        }
        String str = null;
        try {
            // The body is form-encoded with each value escaped; for example, phone 138 and
            // password a&b give phone=138&password=a%26b.
            customDialog.show();
            if (DataUtil.isZh(UpdatePwdNextActivity.this)){
                str = "phone="+ URLEncoder.encode(phone, "UTF-8")+"&password="+URLEncoder.encode(passwordStr,"UTF-8");
            }else {
                str = "email="+ URLEncoder.encode(email, "UTF-8")+"&password="+URLEncoder.encode(passwordStr,"UTF-8");
            }
            String url = HttpUrl.updatePassword;
            // The URL and body travel through the task's constructor; execute is called with no
            // params, and doInBackground does not read them.
            UpdatePasswordAsyncTask task = new UpdatePasswordAsyncTask(url,str);
            task.execute();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }


    private class UpdatePasswordAsyncTask extends AsyncTask<String,Integer,String>{
        String url;
        String data;
        public UpdatePasswordAsyncTask(String url,String data){
            this.url = url;
            this.data = data;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... params) {
            // Runs off the UI thread and hands the raw response text to onPostExecute unchanged.
            String result = HttpRequestUtils.LoginByPost(url, data);
            Log.v("result", result);
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            System.out.println("调用onPostExecute()方法--->异步任务执行完毕");
            // The dialog closes before any check, so it also closes when the response is empty; in
            // that case the method returns without a toast.
            customDialog.dismiss();
            String code = "-1";
            if (s == null || "".equals(s)){
                return;
            }
            try {
                JSONObject temp = new JSONObject(s);
                // getString throws JSONException when the reply has no "code" key, which falls
                // into the catch and shows the failure toast.
                code = temp.getString("code");
                // A code not listed here matches no case, so nothing is shown and the screen stays
                // open.
                switch (code){
                    case "1":
                        MyToast.show(UpdatePwdNextActivity.this,getResources().getString(R.string.successhint));
                        // The stored email is what UpdatePwdOneActivity reads back to prefill its
                        // email field.
                        DataUtil.setEmail(UpdatePwdNextActivity.this,email);
                        Intent it = new Intent(UpdatePwdNextActivity.this,LoginActivity.class);
                        it.putExtra("email",email);
                        it.putExtra("phone",phone);
                        startActivity(it);
                        break;
                    case "0":
                        MyToast.show(UpdatePwdNextActivity.this,getResources().getString(R.string.failurehint));
                        break;
                    case "-1":
                        MyToast.show(UpdatePwdNextActivity.this,getResources().getString(R.string.PasswordNull));
                        break;
                    case "-2":
                        MyToast.show(UpdatePwdNextActivity.this,getResources().getString(R.string.MailFormatError));
                        break;
                    case "-3":
                        MyToast.show(UpdatePwdNextActivity.this,getResources().getString(R.string.unregistered));
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                MyToast.show(UpdatePwdNextActivity.this,getResources().getString(R.string.failurehint));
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
