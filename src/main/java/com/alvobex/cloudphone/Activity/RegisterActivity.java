/*
 * Registers an account in two server steps, choosing phone or email by locale: DataUtil.isZh shows
 * the phone field, otherwise the email field. Sending a code posts that field as a URL-encoded
 * form to the verify-code endpoint. Registering posts the same field plus verifyCode to the
 * register endpoint. Each post runs in its own AsyncTask, whose onPostExecute closes the loading
 * dialog and acts on the JSON code field. On success the address and returned user data are saved
 * through DataUtil, and SetPwdActivity is opened with the email and phone.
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

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    private EditText mEmail;
    private EditText mPhone;
    private TextView mSendVerificationCode;
    private TextView setPwd;

    private TextView hint;
    private TextView login;

    private EditText mVerificationCode;

    /**
     * One loading dialog is shared by both requests. It is shown before each task starts and
     * dismissed in that task's onPostExecute.
     */
    CustomDialog customDialog = null;

    LinearLayout emaillv;
    LinearLayout phonelv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initView();
    }

    private void initView() {
        customDialog = new CustomDialog(this, getResources().getString(R.string.loading));

        mEmail = (EditText) findViewById(R.id.email);
        mPhone = (EditText) findViewById(R.id.phone);
        mVerificationCode = (EditText) findViewById(R.id.verificationCode);
        mSendVerificationCode = (TextView) findViewById(R.id.sendVerificationCode);
        setPwd = (TextView) findViewById(R.id.setPwd);
        hint = (TextView) findViewById(R.id.hint);
        mSendVerificationCode.setOnClickListener(this);
        setPwd.setOnClickListener(this);
        login = (TextView) findViewById(R.id.login);
        login.setOnClickListener(this);

        emaillv = (LinearLayout) findViewById(R.id.emaillv);
        phonelv = (LinearLayout) findViewById(R.id.phoneLv);
        // The same isZh test picks the field in sendVerificationCode, in register and in the -1
        // error message, so the visible field, the request and the message agree.
        if (DataUtil.isZh(this)) {
            phonelv.setVisibility(View.VISIBLE);
            emaillv.setVisibility(View.GONE);
        } else {
            phonelv.setVisibility(View.GONE);
            emaillv.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sendVerificationCode:
                sendVerificationCode();
                break;
            case R.id.setPwd:
                register();
                break;
            case R.id.login:
                finish();
                break;
            default:
                break;
        }
    }

    private void sendVerificationCode() {
        String email = mEmail.getText().toString().trim();
        String phone = mPhone.getText().toString().trim();
        String url;
        // UTF-8 is always supported by Java, so the encoding catch blocks below are not expected
        // to run.
        String data = "";

        if (DataUtil.isZh(this)) {
            if (phone == null || "".equals(phone)) {
                Toast.makeText(this, getResources().getString(R.string.PhoneNull), Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                // Encoding keeps characters such as + or & from breaking the form body, so a phone
                // '+86 1' becomes 'phone=%2B86+1'.
                data = "phone=" + URLEncoder.encode(phone, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            if (email == null || "".equals(email)) {
                Toast.makeText(this, getResources().getString(R.string.EmailNull), Toast.LENGTH_SHORT).show();
                return;
            }
            if (!CheckEmail.checkEmail(email)) {
                Toast.makeText(this, getResources().getString(R.string.MailFormatError), Toast.LENGTH_SHORT).show();
                return;
            }

            try {
                data = "email=" + URLEncoder.encode(email, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        // The dialog is shown only after validation passes, so an early return leaves no dialog
        // open.
        customDialog.show();
        url = HttpUrl.sendVerifyCode;
        new GetVerificationAsyncTask(url, data).execute();
    }

    /**
     * These are fields rather than locals because RegisterAsyncTask reads them after the reply
     * returns. Each register call overwrites them.
     */
    String email = "";
    String phone = "";

    private void register() {

        email = mEmail.getText().toString().trim();
        phone = mPhone.getText().toString().trim();
        String verifyCode = mVerificationCode.getText().toString();

        String data = "";

        if (DataUtil.isZh(this)) {
            if (phone == null || "".equals(phone)) {
                Toast.makeText(this, getResources().getString(R.string.PhoneNull), Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                data = "phone=" + URLEncoder.encode(phone, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            if (email == null || "".equals(email)) {
                Toast.makeText(this, getResources().getString(R.string.EmailNull), Toast.LENGTH_SHORT).show();
                return;
            }
            if (!CheckEmail.checkEmail(email)) {
                Toast.makeText(this, getResources().getString(R.string.MailFormatError), Toast.LENGTH_SHORT).show();
                return;
            }

            try {
                data = "email=" + URLEncoder.encode(email, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        // Checked after the address, so an empty address is reported before an empty code.
        if (verifyCode == null || "".equals(verifyCode)) {
            MyToast.show(this, getResources().getString(R.string.Verificationcodenull));
            return;
        }

        try {
            customDialog.show();
            // The body becomes, for example, email=ab%40xy.com&verifyCode=1234.
            data += "&verifyCode=" + URLEncoder.encode(verifyCode, "UTF-8");
            String url = HttpUrl.register;
            new RegisterAsyncTask(url, data).execute();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送邮箱/验证码异步
     */
    private class GetVerificationAsyncTask extends AsyncTask<String, Integer, String> {
        String url;
        String data;

        public GetVerificationAsyncTask(String url, String data) {
            this.url = url;
            this.data = data;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // Starts at "-1" and stays there when the reply cannot be parsed or has no code, which
            // onPostExecute treats as failure.
            String code = "-1";
            String result = HttpRequestUtils.LoginByPost(url, data);
            Log.v("result", result);
            try {
                JSONObject jsonObject = new JSONObject(result);
                code = jsonObject.getString("code");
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
            // Only code "1" counts as sent. It starts a 90 s countdown on the send button and
            // shows the hint; any other code shows a generic failure toast.
            if (s != null && "1".equals(s)) {
                new CountDownTimerUtils(mSendVerificationCode, hint, 90000L, 1000L).start();
                hint.setVisibility(View.VISIBLE);
            } else {
                MyToast.show(RegisterActivity.this, getResources().getString(R.string.fail));
            }

        }

        @Override
        protected void onProgressUpdate(Integer... progresses) {
            super.onProgressUpdate(progresses);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }

    /**
     * 注册异步
     */
    private class RegisterAsyncTask extends AsyncTask<String, Integer, String> {
        String url;
        String data;

        public RegisterAsyncTask(String url, String data) {
            this.url = url;
            this.data = data;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // The raw reply is returned unparsed. Parsing happens in onPostExecute, which
            // AsyncTask runs on the main thread.
            String result = HttpRequestUtils.LoginByPost(url, data);
            Log.v("result", result);
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            System.out.println("调用onPostExecute()方法--->异步任务执行完毕");
            customDialog.dismiss();
            try {
                // A null reply or a reply without a code is dropped after the dialog closes, with
                // no message.
                if (s != null) {
                    JSONObject jsonObject = new JSONObject(s);
                    String code = jsonObject.getString("code");
                    if (code != null && !"".equals(code)) {
                        // Codes: "1" success, "0" failure, "-4" already registered, "-3" wrong
                        // code, "-2" empty code, "-1" empty phone or email. Any other code is
                        // ignored.
                        switch (code) {
                            case "1":
                                //注册成功
                                MyToast.show(RegisterActivity.this, getResources().getString(R.string.successhint));
                                // Both fields are stored, including the one hidden for this
                                // locale.
                                DataUtil.setEmail(RegisterActivity.this, email);
                                DataUtil.setPhone(RegisterActivity.this, phone);
                                // getJSONObject throws when data is absent. In that case the catch
                                // below skips the user fields and the SetPwdActivity start,
                                // although the toast, email and phone are already done.
                                JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                                if (jsonObject1 != null) {
                                    DataUtil.setUserName(RegisterActivity.this, jsonObject1.getString("nickname"));
                                    DataUtil.setUserId(RegisterActivity.this, jsonObject1.getString("id"));
                                    DataUtil.setUuId(RegisterActivity.this, jsonObject1.getString("uuId"));
                                }
                                Intent intent = new Intent(RegisterActivity.this, SetPwdActivity.class);
                                intent.putExtra("email", email);
                                intent.putExtra("phone", phone);
                                // This screen is not finished, so it stays beneath SetPwdActivity.
                                startActivity(intent);
                                break;
                            case "0":
                                MyToast.show(RegisterActivity.this, getResources().getString(R.string.failurehint));
                                break;
                            case "-4":
                                MyToast.show(RegisterActivity.this, getResources().getString(R.string.registered));
                                break;
                            case "-3":
                                MyToast.show(RegisterActivity.this, getResources().getString(R.string.Verificationcodeerror));
                                break;
                            case "-2":
                                MyToast.show(RegisterActivity.this, getResources().getString(R.string.Verificationcodenull));
                                break;
                            case "-1":
                                // Uses the same locale test as the input checks, so the message
                                // names the field that was sent.
                                if (DataUtil.isZh(RegisterActivity.this)) {
                                    MyToast.show(RegisterActivity.this, getResources().getString(R.string.PhoneNull));
                                } else {
                                    MyToast.show(RegisterActivity.this, getResources().getString(R.string.EmailNull));
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        @Override
        protected void onProgressUpdate(Integer... progresses) {
            super.onProgressUpdate(progresses);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }


}
