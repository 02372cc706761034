/*
 * Resets a forgotten account password by checking a code sent by email. Tapping the get-code view
 * checks the address first. It then has senCode store a five-digit code and the address in fields,
 * start a 60-second lockout and mail the code on a background thread. Tapping the forget view runs
 * fogetMethod, which checks the form against those stored fields, looks the user up on the server
 * and changes the password. On success it drops the Bluetooth connection and opens LoginActivity.
 */
package com.alvobex.cloudphone.Activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alvobex.cloudphone.App.MyApp;
import com.alvobex.cloudphone.Bean.MsgBean;
import com.alvobex.cloudphone.Bean.NewBean.FindUserResBean;
import com.alvobex.cloudphone.R;
import com.alvobex.cloudphone.Service.BLEService;
import com.alvobex.cloudphone.Util.DataUtil;
import com.alvobex.cloudphone.Util.HttpUtilNew;
import com.alvobex.cloudphone.Util.JumpActivityUtils;
import com.alvobex.cloudphone.Util.MailSend;
import com.alvobex.cloudphone.Util.ToastUtil;
import com.alvobex.cloudphone.inteface.OnBasicListener;
import com.lmiot.tiblebarlibrary.LmiotTitleBar;

import java.security.SecureRandom;

import org.greenrobot.eventbus.EventBus;

public class ForgetActivity extends BaseActivity implements View.OnClickListener {

    LmiotTitleBar mIdTitleBar;

    EditText      mIdUsername;

    EditText mIdCode;

    TextView mIdGetCode;

    EditText mIdPassword;

    EditText mIdPasswordAgain;

    TextView mIdForget;

    /**
     * Username taken from the "userName" intent extra in onCreate; null when the extra is absent.
     */
    private String mUserName;


    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView( R.layout.activity_forget );

        ButterKnife.bind( this );


        mIdTitleBar = (LmiotTitleBar)this.findViewById(R.id.id_title_bar);
        mIdUsername = (EditText)this.findViewById( R.id.id_username );
        mIdCode = (EditText)this.findViewById( R.id.id_code );
        mIdGetCode = (TextView)this.findViewById( R.id.id_get_code );
        mIdPassword = (EditText)this.findViewById( R.id.id_password );
        mIdPasswordAgain = (EditText)this.findViewById( R.id.id_password_again );
        mIdForget = (TextView)this.findViewById(R.id.id_forget);
        mIdGetCode.setOnClickListener( this );
        mIdForget.setOnClickListener( this );



        mIdTitleBar.setOnItemClickListener( new LmiotTitleBar.onItemClickListener() {
            @Override public void onBackClick(View view) {
                ForgetActivity.this.finish();
            }

            @Override public void onTitleClick(View view) {

            }

            @Override public void onMenuClick(View view) {

            }
        } );

        mUserName = getIntent().getStringExtra("userName");
    }

    @Override protected void onResume() {
        super.onResume();
        // Runs on every resume, so when the extra is present it overwrites whatever was typed in
        // the username field before the screen was left.
        if(!TextUtils.isEmpty(mUserName)){
            mIdUsername.setText( mUserName );
        }
    }

    private void senCode() {

        // Each request replaces the previous code and address, so only the most recently mailed
        // code can pass the check in fogetMethod.
        mRandomNum = getRandomNum(10000,99999);
        mCodeEmail = mIdUsername.getText().toString().trim();
        final String mCodeTo = mCodeEmail;
        // The countdown starts before the mail is sent, so the get-code view stays disabled for 60
        // seconds even when sending fails.
        countDown();
        // Mail is sent off the main thread; any exception is only printed, and the user sees no
        // message about it.
        new Thread(){
            @Override
            public void run() {
                try {
                    String emailSubject = getString(R.string.e001);
                    StringBuilder emailBody = new StringBuilder();
                    emailBody.append(getString(R.string.e002)+"\n\n");
                    emailBody.append(getString(R.string.e003)+"\n\n"+mRandomNum+"\n\n");
                    emailBody.append(getString(R.string.e004)+"\n");
                    emailBody.append(getString(R.string.line01)+"\n");
                    emailBody.append(getString(R.string.e005));

                    final String email = mCodeTo;

                    MailSend mailSend = new MailSend(email,emailSubject,emailBody.toString());
                    mailSend.sendMail();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    private void countDown() {
        // Counts 60000 ms in 1000 ms steps; onTick shows whole seconds left, so 59000 ms remaining
        // displays as 59.
        new CountDownTimer(60000,1000) {

            // 结束的时候调用
            @Override public void onFinish() {
                mIdGetCode.setAlpha( 1f );
                mIdGetCode.setEnabled(true);
                mIdGetCode.setText(R.string.e007);
            }

            // 每隔countDownInterval毫秒调用一次
            @Override public void onTick(long millisUntilFinished) {
                mIdGetCode.setEnabled(false);
                mIdGetCode.setAlpha( 0.6f );
                mIdGetCode.setText(getString(R.string.e006)+"("+millisUntilFinished / 1000 + ")");

            }
        }.start();
    }

    private void fogetMethod() {
        String email = mIdUsername.getText().toString();
        String code = mIdCode.getText().toString();
        String password = mIdPassword.getText().toString();
        String passwordAgain = mIdPasswordAgain.getText().toString();
        // Checks run in this order and stop at the first failure, each with its own toast, so no
        // server call is made until every field passes.
        if(TextUtils.isEmpty(email)){
            ToastUtil.ToastMessage( this, getString(R.string.email_no_empty) );
            return;
        }
        if(!checkEmail(email)){
            ToastUtil.ToastMessage(this,getString(R.string.input_use_email) );
            return;
        }
        if(TextUtils.isEmpty(code)){
            ToastUtil.ToastMessage( this, getString(R.string.e009) );
            return;
        }
        if(TextUtils.isEmpty( password )){
            ToastUtil.ToastMessage( this, getString(R.string.password_no_empty) );
            return;
        }
        if(TextUtils.isEmpty( passwordAgain )){
            ToastUtil.ToastMessage( this, getString(R.string.password_no_empty) );
            return;
        }
        // mRandomNum stays 0 until a code has been sent, so any code is rejected before a request
        // is made. The trimmed address must equal the one the code was mailed to. The code is
        // compared as decimal text, so 15000 must be typed exactly as "15000".
        if(mRandomNum == 0 || !email.trim().equals(mCodeEmail) || !code.equals( mRandomNum+"" )){
            ToastUtil.ToastMessage(this,getString(R.string.e10));
            return;
        }
        if(!password.equals( passwordAgain )){
            ToastUtil.ToastMessage(this,getString(R.string.e11));
            return;
        }

        // The username sent to the server is the untrimmed field text, while the code check above
        // used the trimmed address.
        String userName = mIdUsername.getText().toString();
        HttpUtilNew.getInstance().findUserBean( userName, new HttpUtilNew.OnUserBeanListener() {
            @Override public void result(FindUserResBean.BodyBean.DataBean bean) {
                // A null bean from the lookup ends the flow silently, with no toast.
                if(bean != null){
                    final String accountId = bean.getAccount_id();
                    if(TextUtils.isEmpty( accountId )){
                        ToastUtil.ToastMessage(ForgetActivity.this,getString(R.string.e12));
                    }else {
                        // The password change runs only after the lookup returns a non-empty
                        // account id; that id is not passed on, only the username and the new
                        // password are.
                        HttpUtilNew.getInstance()
                                .changePassword( userName ,password, new OnBasicListener() {
                                    @Override public void result(boolean success, String data) {
                                        if (!success) {
                                            ToastUtil.ToastMessage(ForgetActivity.this, getString(R.string.failurehint));
                                            return;
                                        }
                                        // Once the password has changed, these steps run in order
                                        // inside one try. An exception at any step is printed, and
                                        // the steps after it are skipped, including clearing the
                                        // saved password and opening LoginActivity.
                                        try {
                                            BLEService.mBluetoothGatt.disconnect();
                                            BLEService.mConnectDev = null;
                                            BLEService.mGatt = null;
                                            MyApp.getInstance().restartService();
                                            EventBus.getDefault().post( new MsgBean(3) );
                                            EventBus.getDefault().post( new MsgBean(4) );
                                            DataUtil.setPassword(ForgetActivity.this,"");
                                            ToastUtil.ToastMessage( ForgetActivity.this, getString(R.string.e13) );
                                            JumpActivityUtils.JumpToActivity( ForgetActivity.this,LoginActivity.class,true );
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } );
                    }
                }
            }
        } );

    }

    private boolean checkEmail(String email){
        if(TextUtils.isEmpty( email )){
            return false;
        }else{
            boolean b = email.matches( "^[a-zA-Z0-9][\\w\\.-]*[a-zA-Z0-9]@[a-zA-Z0-9][\\w\\.-]*[a-zA-Z0-9]\\.[a-zA-Z][a-zA-Z\\.]*[a-zA-Z]$" );
            return b;
        }
    }
    /**
     * Zero until senCode runs; fogetMethod treats zero as no code having been sent.
     */
    private int mRandomNum;
    /**
     * Trimmed address the current code was mailed to, compared with the field when the form is
     * submitted.
     */
    private String mCodeEmail;


    public static int getRandomNum(int minNum, int maxNum) {
        SecureRandom rand = new SecureRandom();
        // nextInt(maxNum) gives 0 to maxNum-1, and the modulo folds that into 0 to maxNum-minNum
        // before minNum is added. With 10000 and 99999, a draw of 95000 becomes 95000 % 90000 =
        // 5000, plus 10000 gives 15000. Results always lie between 10000 and 99999.
        int randNum = rand.nextInt(maxNum) %(maxNum - minNum + 1) + minNum;
        return randNum;
    }


    @Override public void onClick(View v) {
        switch (v.getId()){
            // The code is only sent when the address passes checkEmail; the full form checks
            // happen later, on the forget tap.
            case R.id.id_get_code:{
                if(!checkEmail( mIdUsername.getText().toString() )){
                    ToastUtil.ToastMessage(this,getString(R.string.input_use_email) );
                }else {
                    senCode();
                }
            }
            break;
            case R.id.id_forget:{
                fogetMethod();
            }
            break;
        }
    }
}
