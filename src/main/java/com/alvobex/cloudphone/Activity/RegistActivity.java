/*
 * Registers an account by email after proving the user can read mail at that address. Tapping
 * get-code creates a random five-digit code, mails it on a background thread and locks the button
 * for a 60-second countdown. The code and the target address are kept in fields. Registration
 * validates the form, checks the typed code and address against those fields, asks the server
 * whether the account exists, and registers only when no account id comes back. A code must
 * therefore be sent before registration can pass.
 */
package com.alvobex.cloudphone.Activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alvobex.cloudphone.Bean.NewBean.FindUserResBean;
import com.alvobex.cloudphone.R;
import com.alvobex.cloudphone.Util.HttpUtilNew;
import com.alvobex.cloudphone.Util.MailSend;
import com.alvobex.cloudphone.Util.ToastUtil;
import com.alvobex.cloudphone.inteface.OnBasicListener;
import com.lmiot.tiblebarlibrary.LmiotTitleBar;

import java.security.SecureRandom;

public class RegistActivity extends BaseActivity implements View.OnClickListener {
    LmiotTitleBar mIdTitleBar;
    EditText mIdUsername;
    EditText mIdCode;
    TextView mIdGetCode;
    EditText mIdPassword;
    EditText mIdPasswordAgain;
    TextView mIdRegist;

    /**
     * Zero until a code is sent, and registMethod treats zero as no code. mCodeEmail holds the
     * trimmed address the code went to.
     */
    private int mRandomNum;
    private String mCodeEmail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist);
        ButterKnife.bind(this);
        mIdTitleBar = (LmiotTitleBar) findViewById(R.id.id_title_bar);
        mIdUsername = (EditText) findViewById(R.id.id_username);
        mIdCode = (EditText) findViewById(R.id.id_code);
        mIdGetCode = (TextView) findViewById(R.id.id_get_code);
        mIdPassword = (EditText) findViewById(R.id.id_password);
        mIdPasswordAgain = (EditText) findViewById(R.id.id_password_again);
        mIdRegist = (TextView) findViewById(R.id.id_regist);

        mIdGetCode.setOnClickListener(this);
        mIdRegist.setOnClickListener(this);

        mIdTitleBar.setOnItemClickListener(new LmiotTitleBar.onItemClickListener() {
            @Override
            public void onMenuClick(View v) {

            }

            @Override
            public void onTitleClick(View v) {

            }

            @Override
            public void onBackClick(View v) {
                finish();
            }
        });
    }

    private void senCode() {
        // Always between 10000 and 99999, so the code always has five digits.
        mRandomNum = getRandomNum(10000, 99999);
        mCodeEmail = mIdUsername.getText().toString().trim();
        // Copied into a final local so the mail thread uses the address captured at tap time, even
        // if the field is edited meanwhile.
        final String mCodeTo = mCodeEmail;
        countDown();
        // Mail is sent off the main thread. A failure is only printed, so the user sees no error
        // and the countdown still runs.
        new Thread() {
            @Override
            public void run() {
                try {
                    String mSubject = getString(R.string.e001);
                    String mBody = getString(R.string.e002) + "\n\n" + getString(R.string.e003) + "\n\n" + mRandomNum + "\n\n" + getString(R.string.e004) + "\n" + getString(R.string.line01) + "\n" + getString(R.string.e005);
                    String mToUser = mCodeTo;
                    MailSend mailSend = new MailSend(mToUser, mSubject, mBody);
                    mailSend.sendMail();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    private void countDown() {
        // Runs 60 s in 1 s steps. onTick shows the whole seconds left, so 42500 ms left shows 42,
        // and the button stays disabled until onFinish.
        CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mIdGetCode.setEnabled(false);
                mIdGetCode.setAlpha(0.6f);
                mIdGetCode.setText(getString(R.string.e006) + "(" + millisUntilFinished / 1000 + ")");
            }

            @Override
            public void onFinish() {
                mIdGetCode.setAlpha(1f);
                mIdGetCode.setEnabled(true);
                mIdGetCode.setText(R.string.e007);
            }
        };
        countDownTimer.start();
    }

    private void registMethod() {
        final String mUsername = mIdUsername.getText().toString();
        String mCode = mIdCode.getText().toString();
        final String mPassword = mIdPassword.getText().toString();
        String mIdPwdAgain = mIdPasswordAgain.getText().toString();
        if (TextUtils.isEmpty(mUsername)) {
            ToastUtil.ToastMessage(RegistActivity.this, getString(R.string.email_no_empty));
            return;
        }
        if (!checkEmail(mUsername)) {
            ToastUtil.ToastMessage(RegistActivity.this, getString(R.string.input_use_email));
            return;
        }
        if (TextUtils.isEmpty(mCode)) {
            ToastUtil.ToastMessage(RegistActivity.this, getString(R.string.e009));
            return;
        }
        if (TextUtils.isEmpty(mPassword)) {
            ToastUtil.ToastMessage(RegistActivity.this, getString(R.string.password_no_empty));
            return;
        }
        if (TextUtils.isEmpty(mIdPwdAgain)) {
            ToastUtil.ToastMessage(RegistActivity.this, getString(R.string.password_no_empty));
            return;
        }
        if (mRandomNum == 0 || !mUsername.trim().equals(mCodeEmail) || !mCode.equals("" + mRandomNum)) {
            ToastUtil.ToastMessage(RegistActivity.this, getString(R.string.e10));
            return;
        }
        if (!mPassword.equals(mIdPwdAgain)) {
            ToastUtil.ToastMessage(RegistActivity.this, getString(R.string.e11));
            return;
        }

        // A null dataBean produces no message. An empty account id means the address is free; any
        // other value shows the already-registered message.
        HttpUtilNew.getInstance().findUserBean(mUsername, new HttpUtilNew.OnUserBeanListener() {
            @Override
            public void result(FindUserResBean.BodyBean.DataBean dataBean) {
                if (dataBean != null) {
                    if (TextUtils.isEmpty(dataBean.getAccount_id())) {
                        //可以注册
                        HttpUtilNew.getInstance().regist(mUsername, mPassword, new OnBasicListener() {
                            @Override
                            public void result(boolean b, String s) {
                                if (b) {
                                    ToastUtil.ToastMessage(RegistActivity.this, getString(R.string.s001));
                                    finish();
                                } else {
                                    ToastUtil.ToastMessage(RegistActivity.this, getString(R.string.failurehint));
                                }
                            }
                        });
                    } else {
                        ToastUtil.ToastMessage(RegistActivity.this, getString(R.string.s002));
                    }
                }
            }
        });
    }

    private boolean checkEmail(String email) {
        if (TextUtils.isEmpty(email)) {
            return false;
        }
        // Match the given string with the email pattern
        return email.matches("^[a-zA-Z0-9][\\w\\.-]*[a-zA-Z0-9]@[a-zA-Z0-9][\\w\\.-]*[a-zA-Z0-9]\\" +
                ".[a-zA-Z][a-zA-Z\\.]*[a-zA-Z]$");
    }

    public static int getRandomNum(int min, int max) {
        // Trace for (10000, 99999): nextInt gives 0..99998, modulo 90000 gives 0..89999, and
        // adding min gives 10000..99999.
        return new SecureRandom().nextInt(max) % (max - min + 1) + min;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_get_code:
                // Checked untrimmed here, while senCode stores the trimmed text.
                if (!checkEmail(mIdUsername.getText().toString())) {
                    ToastUtil.ToastMessage(RegistActivity.this, getString(R.string.input_use_email));
                    return;
                }
                senCode();
                break;
            case R.id.id_regist:
                registMethod();
                break;
        }
    }
}
