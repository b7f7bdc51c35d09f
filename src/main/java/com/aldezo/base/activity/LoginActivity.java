/*
 * Signs a user in with a phone number and an SMS code. One click handler serves both buttons: the
 * send button asks SmsManager for a code, and the login button passes phone and code to
 * AccountManager. A successful login closes the screen. Both network callbacks check isAlive
 * first, so a reply that arrives after the screen is gone touches no views.
 */
package com.aldezo.base.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.aldezo.base.R;
import com.aldezo.base.manager.AccountManager;
import com.aldezo.base.manager.RequestCallback;
import com.aldezo.base.manager.SmsManager;
import com.aldezo.base.module.ReturnInfo;
import com.aldezo.base.module.User;

/**
 * 手机号+短信验证码登录
 */
public class LoginActivity extends ToolbarActivity implements View.OnClickListener {

    private EditText mPhoneEt;
    private EditText mCodeEt;
    private Button mSendCodeBtn;
    private Button mLoginBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setTitle(R.string.text_login);
        mPhoneEt = (EditText) findViewById(R.id.login_phone);
        mCodeEt = (EditText) findViewById(R.id.login_code);
        mSendCodeBtn = (Button) findViewById(R.id.login_send_code);
        mLoginBtn = (Button) findViewById(R.id.login_btn);
        mSendCodeBtn.setOnClickListener(this);
        mLoginBtn.setOnClickListener(this);
    }

    @Override
    public boolean showAsUpEnable() {
        return true;
    }

    @Override
    public void onClick(View v) {
        String phone = mPhoneEt.getText().toString().trim();
        // An empty phone number blocks both actions, since both need it.
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this, R.string.toast_login_phone_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        // The two buttons are told apart by view id.
        if (v.getId() == mSendCodeBtn.getId()) {
            sendCode(phone);
        } else if (v.getId() == mLoginBtn.getId()) {
            login(phone, mCodeEt.getText().toString().trim());
        }
    }

    private void sendCode(String phone) {
        // The button stays disabled until the reply arrives, so repeated taps do not request more
        // codes; it is enabled again whatever the result.
        mSendCodeBtn.setEnabled(false);
        SmsManager.getInstance(this).askForSms(phone, new RequestCallback() {
            @Override
            public void callback(ReturnInfo returnInfo, String requestId) {
                if (!isAlive()) {
                    return;
                }
                mSendCodeBtn.setEnabled(true);
                if (returnInfo != null && returnInfo.isSuccess()) {
                    Toast.makeText(LoginActivity.this, R.string.toast_login_code_sent, Toast.LENGTH_SHORT).show();
                    mCodeEt.requestFocus();
                } else {
                    // A null reply shows the failure text with an empty message.
                    Toast.makeText(LoginActivity.this, getString(R.string.toast_login_code_send_failed,
                            returnInfo == null ? "" : returnInfo.getMessage()), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void login(String phone, String code) {
        // The dialog is not cancelable, so the user waits for the login reply.
        showProgressDialog(false);
        boolean sent = AccountManager.getInstance(this).login(phone, code, new RequestCallback<User>() {
            @Override
            public void callback(ReturnInfo<User> returnInfo, String requestId) {
                if (!isAlive()) {
                    return;
                }
                dismissProgressDialog();
                // Success needs both a success flag and a returned user; finish then goes back to
                // the screen that opened login.
                if (returnInfo.isSuccess() && returnInfo.getData() != null) {
                    finish();
                } else {
                    Toast.makeText(LoginActivity.this, getString(R.string.toast_login_failed,
                            returnInfo.getMessage()), Toast.LENGTH_SHORT).show();
                }
            }
        });
        // When login returns false, the dialog is closed here and the wrong-code toast is shown.
        if (!sent) {
            dismissProgressDialog();
            Toast.makeText(this, R.string.toast_login_code_wrong, Toast.LENGTH_SHORT).show();
        }
    }
}
