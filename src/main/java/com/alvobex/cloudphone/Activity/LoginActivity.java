/*
 * Drives the login screen. initView wires the buttons, picks a background by screen aspect ratio
 * and prefills the phone or email input from intent extras, and onClick routes each tap to another
 * screen or to login. login validates the form, builds a URL-encoded body and starts
 * LoginAsyncTask, which posts it off the main thread. In onPostExecute the task maps the server's
 * code field to a toast or, on success, stores the account data through DataUtil and moves to
 * DeviceActivity. The email and phone fields are shared: login fills them from the inputs and
 * onPostExecute saves them, so the stored values are those read at the latest login call.
 */
package com.alvobex.cloudphone.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alvobex.cloudphone.App.MyApp;
import com.alvobex.cloudphone.R;
import com.alvobex.cloudphone.Util.CheckEmail;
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

/**
 * Registered as the click listener for six views in initView, so onClick tells them apart by view
 * id.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    // 登录，注册，游客模式
    private TextView mLogin, mRegister, mVisitor;
    // 修改密码
    private TextView mUpdatePwd;
    //验证码登录
    private TextView mLoginByCode;
    //密码可见/隐藏
    private ImageView mSetPwdShow;
    /**
     * Agreement checkbox; login requires it ticked only on the phone path, taken when
     * DataUtil.isZh is true.
     */
    private CheckBox check;

    String DEVICE_ID;

    /**
     * Loading dialog that login shows just before the task starts and onPostExecute dismisses
     * before anything else.
     */
    CustomDialog customDialog = null;

    //默认密码不可见
    private boolean isPwdVisible = false;
    private EditText passwordText;
    private EditText emailText;
    private EditText phoneText;
    /**
     * These start as empty strings, take the intent extras in initView (possibly null), and are
     * overwritten with the trimmed input text on each login; onPostExecute stores whatever they
     * hold at that point.
     */
    String email = "";
    String phone = "";
    private final String accessId = "YOUR_ACCESS_ID";
    private RelativeLayout rl;
    LinearLayout emaillv;
    LinearLayout phonelv;
    ImageView kf;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        MyApp.getInstance().toLogin(this);

        TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);

        DEVICE_ID = android.provider.Settings.System.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        // 初始化视图
        initView();
    }


    private void initView() {
        check = (CheckBox) findViewById(R.id.check);
        customDialog = new CustomDialog(this, getResources().getString(R.string.loading));
        mUpdatePwd = (TextView) this.findViewById(R.id.updatePwd);
        mLoginByCode = (TextView) this.findViewById(R.id.loginByCode);
        mLogin = (TextView) this.findViewById(R.id.login);
        mRegister = (TextView) this.findViewById(R.id.register);
        mVisitor = (TextView) this.findViewById(R.id.visitor);
        mSetPwdShow = (ImageView) this.findViewById(R.id.setPwdShow);

        mUpdatePwd.setOnClickListener(this);
        mLoginByCode.setOnClickListener(this);
        mLogin.setOnClickListener(this);
        mSetPwdShow.setOnClickListener(this);
        mRegister.setOnClickListener(this);
        mVisitor.setOnClickListener(this);


        //用户密码
        passwordText = this.findViewById(R.id.password);

        emailText = (EditText) findViewById(R.id.email);
        phoneText = (EditText) findViewById(R.id.phone);

        rl = (RelativeLayout) findViewById(R.id.rl);

        WindowManager wm = this.getWindowManager();
        Display display = wm.getDefaultDisplay();
        String width = display.getWidth() + "";
        String height = display.getHeight() + "";
        // The ratio is height over width in the current orientation; e.g. 1080x1920 gives
        // 1920/1080 ≈ 1.78, landing in the second bracket, while 1080x2160 gives 2.0 for the
        // third.
        float wh = Float.parseFloat(height) / Float.parseFloat(width);
        System.out.println(wh);
        // Each bracket includes its upper bound, so exactly 1.5 uses the first image and exactly
        // 1.8 the second; together they cover every finite positive ratio.
        if (wh <= 1.5) {
            rl.setBackgroundResource(R.drawable.loginbkg15362048);
        } else if (wh > 1.5 && wh <= 1.8) {
            rl.setBackgroundResource(R.drawable.loginbkg10801920);
        } else if (wh > 1.8 && wh <= 2.05) {
            rl.setBackgroundResource(R.drawable.loginbkg10802160);
        } else if (wh > 2.05) {
            rl.setBackgroundResource(R.drawable.loginbkg11252436);
        }

        // Extras come back null when the launching intent did not set them, which the checks below
        // tolerate; only a non-empty value prefills its field.
        email = getIntent().getStringExtra("email");
        phone = getIntent().getStringExtra("phone");
        if (email != null && !"".equals(email)) {
            emailText.setText(email);
        }
        if (phone != null && !"".equals(phone)) {
            phoneText.setText(phone);
        }

        emaillv = (LinearLayout) findViewById(R.id.emaillv);
        phonelv = (LinearLayout) findViewById(R.id.phoneLv);

        // Only one of the two inputs is visible, and login repeats the same isZh test to decide
        // which one it sends.
        if (DataUtil.isZh(this)) {
            phonelv.setVisibility(View.VISIBLE);
            emaillv.setVisibility(View.GONE);
        } else {
            phonelv.setVisibility(View.GONE);
            emaillv.setVisibility(View.VISIBLE);
        }

        kf = (ImageView) findViewById(R.id.kf);
        kf.setVisibility(View.GONE);
        TextView textPrivate = findViewById(R.id.privat);
        // Both document links open WebViewActivity on a bundled asset page, choosing the localized
        // file with the same isZh test as the form.
        textPrivate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LoginActivity.this, WebViewActivity.class);
                intent.putExtra("title", getString(R.string.sw002));
                if (DataUtil.isZh(LoginActivity.this)) {
                    intent.putExtra("url", "file:///android_asset/private.html");

                } else {
                    intent.putExtra("url", "file:///android_asset/private_en.html");
                }
                startActivity(intent);
            }
        });
        TextView agreement = findViewById(R.id.agreement);
        agreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LoginActivity.this, WebViewActivity.class);
                intent.putExtra("title", getString(R.string.sw001));

                if (DataUtil.isZh(LoginActivity.this)) {
                    intent.putExtra("url", "file:///android_asset/server.html");
                } else {
                    intent.putExtra("url", "file:///android_asset/server_en.html");
                }
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Register, code login, password change and guest each start a new screen on top of this
        // one without finishing it; login and the visibility toggle stay here.
        switch (v.getId()) {
            // 登录
            case R.id.login:
                login();
                break;
            // 注册
            case R.id.register:
                intent = new Intent(this, RegisterActivity.class);
                startActivity(intent);
                break;
            // 验证码登录
            case R.id.loginByCode:
                intent = new Intent(this, LoginByCodeActivity.class);
                startActivity(intent);
                break;
            case R.id.setPwdShow:
                // Flips the flag and swaps between plain and masked display along with the
                // matching icon; the selection call then puts the cursor after the last character,
                // since changing the transformation method can move it.
                isPwdVisible = !isPwdVisible;
                if (isPwdVisible) {
                    passwordText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    mSetPwdShow.setImageResource(R.drawable.setpwdshow);
                } else {
                    passwordText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    mSetPwdShow.setImageResource(R.drawable.setpwdhidden);
                }
                passwordText.setSelection(passwordText.getText().toString().length());
                break;
            // 修改密码
            case R.id.updatePwd:
                intent = new Intent(this, UpdatePwdOneActivity.class);
                startActivity(intent);
                break;
            case R.id.visitor:// 游客
                // Guest mode opens DeviceActivity directly, with no login request and nothing
                // written through DataUtil.
                intent = new Intent(this, DeviceActivity.class);
                startActivity(intent);

                break;
            default:
                break;
        }
    }

    private void login() {

        String password = passwordText.getText().toString().trim();
        // Both inputs are read even though only one is visible, so the hidden one, usually empty,
        // still replaces its field and is saved on success.
        email = emailText.getText().toString().trim();
        phone = phoneText.getText().toString().trim();
        boolean isCheck = check.isChecked();
        String data = "";

        // The phone path checks the agreement box first, then a non-empty phone; the email path
        // skips the checkbox and instead validates the address format with CheckEmail.
        if (DataUtil.isZh(this)) {
            if (!isCheck) {
                Toast.makeText(LoginActivity.this, getResources().getString(R.string.privateNull), Toast.LENGTH_SHORT).show();
                return;
            }

            if (phone == null || "".equals(phone)) {
                Toast.makeText(LoginActivity.this, getResources().getString(R.string.PhoneNull), Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                // Encoding keeps the body a valid form string; a space in the number, for
                // instance, becomes "+".
                data += "phone=" + URLEncoder.encode(phone, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            if (email == null || "".equals(email)) {
                Toast.makeText(LoginActivity.this, getResources().getString(R.string.EmailNull), Toast.LENGTH_SHORT).show();
                return;
            }
            if (!CheckEmail.checkEmail(email)) {
                Toast.makeText(LoginActivity.this, getResources().getString(R.string.MailFormatError), Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                data += "email=" + URLEncoder.encode(email, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }


        // The password is checked after the account field, so a missing account is reported first;
        // trim() never returns null, which leaves the empty-string test as the one that matters.
        if (password == null || "".equals(password)) {
            MyToast.show(LoginActivity.this, getResources().getString(R.string.PasswordNull));
            return;
        }

        try {
            // The dialog is shown only after every check has passed, and the body now reads like
            // "phone=...&password=..."; any earlier return leaves it hidden.
            customDialog.show();
            data += "&password=" + URLEncoder.encode(password, "UTF-8");
            String url = HttpUrl.login;
            new LoginAsyncTask(url, data).execute();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

    /**
     * Runs one login POST; it holds its own URL and body and ignores the execute() parameters.
     */
    private class LoginAsyncTask extends AsyncTask<String, Integer, String> {
        String url;
        String data;

        public LoginAsyncTask(String url, String data) {
            this.url = url;
            this.data = data;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            System.out.println("调用onPreExecute()方法--->准备\ufffd?始执行异步任\ufffd?");
        }

        @Override
        protected String doInBackground(String... params) {
            System.out.println("调用doInBackground()方法--->\ufffd?始执行异步任\ufffd?");
            // Runs on a background thread; the response string is handed to onPostExecute on the
            // UI thread.
            String result = HttpRequestUtils.LoginByPost(url, data);
            return result;
        }


        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.v("result", result);
            // Dismissing first means the dialog closes whichever branch follows, including a parse
            // failure.
            customDialog.dismiss();
            if (result != null && !"".equals(result)) {
                try {
                    JSONObject object = new JSONObject(result);
                    // The code is read as a string, so the cases compare text; a code matching
                    // none of them shows no message and leaves the screen as it is.
                    String code = object.getString("code");

                    switch (code) {
                        case "1":
                            MyToast.show(LoginActivity.this, getResources().getString(R.string.successhint));
                            // Both fields are saved, so the one not used to log in is stored as
                            // read from its hidden input.
                            DataUtil.setEmail(LoginActivity.this, email);
                            DataUtil.setPhone(LoginActivity.this, phone);

                            JSONObject jsonObject = object.getJSONObject("data");
                            if (jsonObject != null) {
                                // nickname, id and uuId are required keys: a missing one makes
                                // getString throw JSONException, which the catch below turns into
                                // the failure toast after email and phone are already stored.
                                DataUtil.setUserName(LoginActivity.this, jsonObject.getString("nickname"));
                                DataUtil.setUserId(LoginActivity.this, jsonObject.getString("id"));
                                DataUtil.setUuId(LoginActivity.this, jsonObject.getString("uuId"));
                            }
                            // Navigation happens only in this case; every other code keeps the
                            // user on the login screen.
                            JumpActivityUtils.JumpToActivity(LoginActivity.this, DeviceActivity.class, true);
                            break;
                        case "0":
                            MyToast.show(LoginActivity.this, getResources().getString(R.string.failurehint));
                            break;
                        case "-1":
                            MyToast.show(LoginActivity.this, getResources().getString(R.string.MailPassFormatError));
                            break;
                        case "-2":
                            // -2 reuses the empty-field message for whichever account type the
                            // screen shows.
                            if (DataUtil.isZh(LoginActivity.this)) {
                                MyToast.show(LoginActivity.this, getResources().getString(R.string.PhoneNull));
                            } else {
                                MyToast.show(LoginActivity.this, getResources().getString(R.string.EmailNull));
                            }
                            break;
                        case "-3":
                            MyToast.show(LoginActivity.this, getResources().getString(R.string.setpwdFirst));
                            break;
                        case "-4":
                            MyToast.show(LoginActivity.this, getResources().getString(R.string.PasswordNull));
                            break;
                    }

                } catch (JSONException e) {
                    // Malformed JSON or a missing code key ends here with the generic failure
                    // toast.
                    e.printStackTrace();
                    MyToast.show(LoginActivity.this, getResources().getString(R.string.failurehint));
                }
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }
}
