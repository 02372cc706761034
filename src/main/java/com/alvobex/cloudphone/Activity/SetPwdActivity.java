/*
 * Sets a new password for the account whose phone or email the previous screen passed in the
 * intent. The two password fields, each with a show/hide toggle, must both be non-empty and equal.
 * The account identifier and password are then URL-encoded into a form body and posted on a
 * background AsyncTask while a loading dialog shows. A response whose code is "1" opens the login
 * screen with the same phone and email; any other code, or JSON that fails to parse, shows a
 * failure message, and an empty response only closes the dialog.
 */
package com.alvobex.cloudphone.Activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alvobex.cloudphone.R;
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

// 修改密码
public class SetPwdActivity extends BaseActivity implements View.OnClickListener {
    private EditText pwdEdit1, pwdEdit2;
    private TextView setPwdBtn, back;
    private ImageView setPwdShow1, setPwdShow2;
    CustomDialog customDialog = null;
    private String phone, email;
    /**
     * Both flags start false to match the masked fields, so the first tap on an eye icon reveals
     * the text.
     */
    private boolean isPwdVisible1 = false, isPwdVisible2 = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_pwd);
        // Either extra may be missing; updatePassword uses phone when the locale is Chinese and
        // email otherwise.
        email = getIntent().getStringExtra("email");
        phone = getIntent().getStringExtra("phone");
        initView();
    }

    private void initView() {
        customDialog = new CustomDialog(this, getResources().getString(R.string.loading));
        //初始化控件
        pwdEdit1 = (EditText) findViewById(R.id.password1);
        pwdEdit2 = (EditText) findViewById(R.id.password2);
        back = (TextView) findViewById(R.id.back);
        setPwdBtn = (TextView) findViewById(R.id.setPwd);
        setPwdBtn.setOnClickListener(this);
        back.setOnClickListener(this);
        setPwdShow1 = (ImageView) findViewById(R.id.setPwdShow1);
        setPwdShow2 = (ImageView) findViewById(R.id.setPwdShow2);
        setPwdShow1.setOnClickListener(this);
        setPwdShow2.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A single handler serves the back button, the submit button and both visibility toggles.
        switch (v.getId()) {
            case R.id.back://转跳页面
                JumpActivityUtils.JumpToActivity(this, DeviceActivity.class, true);
                break;
            case R.id.setPwd:
                updatePassword();
                break;
            case R.id.setPwdShow1://查看密码
                isPwdVisible1 = !isPwdVisible1;
                // HideReturnsTransformationMethod shows plain text and
                // PasswordTransformationMethod masks it; swapping the method moves the cursor, so
                // the following setSelection puts it back at the end.
                if (isPwdVisible1) {
                    pwdEdit1.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    setPwdShow1.setImageResource(R.drawable.setpwdshow1);
                } else {
                    pwdEdit1.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    setPwdShow1.setImageResource(R.drawable.setpwdhidden1);
                }
                // 光标跟随改变
                pwdEdit1.setSelection(pwdEdit1.getText().toString().length());
                break;
            case R.id.setPwdShow2:
                isPwdVisible2 = !isPwdVisible2;
                if (isPwdVisible2) {
                    pwdEdit2.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    setPwdShow2.setImageResource(R.drawable.setpwdshow1);
                } else {
                    pwdEdit2.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    setPwdShow2.setImageResource(R.drawable.setpwdhidden1);
                }
                // 光标跟随改变
                pwdEdit2.setSelection(pwdEdit2.getText().toString().length());
                break;
            default:
                break;
        }
    }

    // 修改密码
    private void updatePassword() {
        Log.v("phone", String.valueOf(phone));
        String password = pwdEdit1.getText().toString();//获取用户输入的密码
        String password1 = pwdEdit2.getText().toString();
        // EditText text never converts to null, so in practice only the empty check can stop here.
        if (password == null || "".equals(password)) {
            Toast.makeText(SetPwdActivity.this, "请输入密码", Toast.LENGTH_SHORT).show();
            return;
        }
        if (password1 == null || "".equals(password1)) {
            Toast.makeText(SetPwdActivity.this, "请输入确认密码", Toast.LENGTH_SHORT).show();
            return;
        }
        // The comparison is exact and case-sensitive, so "abc" and "abc " count as different.
        if (!password.equals(password1)) {
            Toast.makeText(SetPwdActivity.this, "二次密码输入不一样", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            // The dialog is shown before encoding; UTF-8 is always supported on Java, so the catch
            // branch is not reached in practice.
            customDialog.show();
            String data = "";
            if (DataUtil.isZh(this)) {
                // URL-encoding keeps reserved characters inside their own field: phone 138 with
                // password a&b=c gives phone=138&password=a%26b%3Dc.
                data = "phone=" + URLEncoder.encode(phone, "UTF-8") + "&password=" + URLEncoder.encode(password, "UTF-8");
            } else {
                data = "email=" + URLEncoder.encode(email, "UTF-8") + "&password=" + URLEncoder.encode(password, "UTF-8");
            }
            String url = HttpUrl.updatePassword;
            // The task keeps the url and body in its own fields, so execute is called with no
            // parameters.
            new UpdatePasswordAsyncTask(url, data).execute();  //调用异步类
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    // 异步类
    private class UpdatePasswordAsyncTask extends AsyncTask<String, Integer, String> {
        String url, data;

        public UpdatePasswordAsyncTask(String url, String data) {
            this.url = url;
            this.data = data;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // Runs on a worker thread; onPostExecute treats a null or empty result as no response.
            String result = HttpRequestUtils.LoginByPost(url, data);
            Log.v("result", String.valueOf(result));
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The dialog is dismissed before the result is examined, so it closes on every
            // outcome, including an empty response.
            customDialog.dismiss();
            if (result == null || "".equals(result)) {
                return;
            }
            try {
                JSONObject dataJson = new JSONObject(result);
                // If "code" is missing, getString throws and the catch shows the failure toast; a
                // numeric 1 still matches because getString turns it into "1".
                String code = dataJson.getString("code");
                if (code != null && "1".equals(code)) {
                    MyToast.show(SetPwdActivity.this, getResources().getString(R.string.successhint));
                    Intent intent = new Intent(SetPwdActivity.this, LoginActivity.class);
                    intent.putExtra("email", email);
                    intent.putExtra("phone", phone);
                    // Login opens with both identifiers, and this activity is not finished.
                    startActivity(intent);
                } else {
                    MyToast.show(SetPwdActivity.this, getResources().getString(R.string.failurehint));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                MyToast.show(SetPwdActivity.this, getResources().getString(R.string.failurehint));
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
