/*
 * Shows a login form and runs a background login through the application's API, or reuses a login
 * result that arrives in a registration broadcast. onResume fills in the saved credentials and
 * starts a login at once when the application allows auto-login. A successful LoginTask stores the
 * user and saves the username, plus the password if the box is ticked. It then sends a
 * user-refresh and a login broadcast, restarts push notifications when they are enabled, opens
 * MenuActivity and finishes this screen. The focus and text listeners share the isFocus flag, so a
 * clear button shows only for the focused field when it has text.
 */
package com.priviza.client;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.taldeno.core.activity.BaseCommonActivity;
import cn.taldeno.core.http.exception.HtppApiException;
import cn.taldeno.core.http.exception.HttpParseException;
import cn.taldeno.core.http.exception.NetworkUnavailableException;
import cn.taldeno.core.task.CommonAsyncTask;
import cn.taldeno.core.util.ActivityUtil;
import cn.taldeno.core.view.HeadNavigateView;

import com.priviza.client.apn.PushServiceUtil;
import com.priviza.client.application.FyApplication;
import com.priviza.client.model.LoginResultInfo;
import com.priviza.client.ui.user.FindPwdActivity;
import com.priviza.client.ui.user.RegisterActivity;
import com.priviza.client.ui.view.CustomProgressDialog;

public class LoginActivity extends BaseCommonActivity implements View.OnClickListener {

    /**
     * Key of the intent extra that initData reads into from.
     */
    public static final String INTENT_FROM = "from";

    private EditText nameEditText, passwordEditText;

    private ImageView nameClearButton, pwdClearButton, pwdVisibleButton;

    private TextView forgetPwdButton, registerButton;

    private CheckBox rememberPwdBox;

    private FyApplication mApp;
    private String from;

    private HeadNavigateView head_view;

    private String tab;

    /**
     * isFocus stays false until the first focus change, so afterTextChanged ignores text set
     * earlier, such as the fill-in in onResume. isPwdVisible starts false to match the masked
     * password field, and each toggle click flips it.
     */
    private boolean isFocus = false, isPwdVisible;

    @Override
    protected void preparedCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_login);
        // Registering with a broadcast permission means Android delivers only broadcasts from
        // senders that hold that permission. The receiver is unregistered in onDestroy to keep the
        // pair balanced.
        registerReceiver(reg_success_rec, new IntentFilter("com.priviza.action.reg_success.priviza"),
                "com.priviza.client.permission.REG_SUCCESS", null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(reg_success_rec);
    }

    @Override
    protected void initView() {
        head_view = (HeadNavigateView) findViewById(R.id.head_view);
        head_view.getBtn_left().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        nameEditText = (EditText) findViewById(R.id.username);
        passwordEditText = (EditText) findViewById(R.id.password);

        nameClearButton = (ImageView) findViewById(R.id.name_clear);
        pwdClearButton = (ImageView) findViewById(R.id.pwd_clear);

        forgetPwdButton = (TextView) findViewById(R.id.forget_password);
        registerButton = (TextView) findViewById(R.id.register);

        nameEditText.addTextChangedListener(textWatcher);
        passwordEditText.addTextChangedListener(textWatcher);
        nameClearButton.setOnClickListener(this);
        pwdClearButton.setOnClickListener(this);

        findViewById(R.id.login).setOnClickListener(this);
        nameEditText.setOnFocusChangeListener(focusChangeListener);
        passwordEditText.setOnFocusChangeListener(focusChangeListener);
        forgetPwdButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        rememberPwdBox = (CheckBox) findViewById(R.id.rememberPwdBox);
        pwdVisibleButton = (ImageView) findViewById(R.id.pwd_visible_switch);
        pwdVisibleButton.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // onResume and LoginTask read mApp, so it must be set before they run.
        mApp = (FyApplication) mApplication;
        if(getIntent() != null) {
            from = getIntent().getStringExtra(INTENT_FROM);
            tab = getIntent().getStringExtra("tab");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, so a saved username replaces whatever the user typed in both
        // fields.
        if (!TextUtils.isEmpty(mApp.getUsername())) {
            nameEditText.setText(mApp.getUsername());
            passwordEditText.setText(mApp.getPassword());
        }
        // Auto-login is tried on each resume while canAutoLogin returns true. A successful login
        // finishes the activity, but a failed one is tried again on the next resume.
        if (mApp.canAutoLogin()) {
            login(mApp.getUsername(), mApp.getPassword());
            rememberPwdBox.setChecked(true);
        }
    }

    private void login(String userName, String password) {
        // Both fields must be non-empty. For example, name "alice" with an empty password shows
        // the input-null toast and starts no task.
        if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password)) {
            new LoginTask(this, userName, password).execute();
        } else {
            ActivityUtil.showToast(this, R.string.msg_login_input_null);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.name_clear:
                nameEditText.setText("");
                break;
            case R.id.pwd_visible_switch:
                // When the password is shown, masking is restored. Otherwise
                // HideReturnsTransformationMethod shows the plain text.
                if (isPwdVisible) {
                    passwordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    pwdVisibleButton.setImageResource(R.drawable.btn_pwd_gone);
                } else {
                    passwordEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    pwdVisibleButton.setImageResource(R.drawable.btn_pwd_visible);
                }
                // Swapping the transformation can move the cursor, so this puts it back after the
                // last character. It is skipped when the field is empty.
                if (!TextUtils.isEmpty(passwordEditText.getText().toString())) {
                    passwordEditText.setSelection(passwordEditText.getText().toString().length());
                }
                isPwdVisible = !isPwdVisible;
                break;
            case R.id.pwd_clear:
                passwordEditText.setText("");
                break;
            case R.id.login:
                String userName = nameEditText.getText().toString();
                String password = passwordEditText.getText().toString();
                login(userName, password);
                break;
            case R.id.register:
                Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
                startActivity(intent);
                break;
            case R.id.forget_password:
                intent = new Intent(LoginActivity.this, FindPwdActivity.class);
                startActivity(intent);
                break;
        }
    }

    private View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Any focus change, whether gained or lost, turns on the text watcher.
            isFocus = true;
            switch (v.getId()) {
                case R.id.username:
                    // The clear button is visible only while the field has focus and text, so
                    // leaving the field hides it.
                    if (hasFocus && !TextUtils.isEmpty(nameEditText.getText().toString())) {
                        nameClearButton.setVisibility(View.VISIBLE);
                    } else {
                        nameClearButton.setVisibility(View.GONE);
                    }
                    break;
                case R.id.password:
                    if (hasFocus && !TextUtils.isEmpty(passwordEditText.getText().toString())) {
                        pwdClearButton.setVisibility(View.VISIBLE);
                    } else {
                        pwdClearButton.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Only the focused field's button is updated. For example, tapping name_clear empties
            // the name field, and its button is then hidden here.
            if(isFocus){
                if (nameEditText.isFocused()) {
                    if (TextUtils.isEmpty(nameEditText.getText().toString())) {
                        nameClearButton.setVisibility(View.GONE);
                    } else {
                        nameClearButton.setVisibility(View.VISIBLE);
                    }
                } else if (passwordEditText.isFocused()) {
                    if (TextUtils.isEmpty(passwordEditText.getText().toString())) {
                        pwdClearButton.setVisibility(View.GONE);
                    } else {
                        pwdClearButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    };


    /**
     * 登录AsyncTask
     *
     */
    class LoginTask extends CommonAsyncTask<LoginResultInfo> {

        /**
         * Field initializers run after super(context) returns, so context is already set when the
         * dialog is built.
         */
        CustomProgressDialog dialog = new CustomProgressDialog(context, R.style.dialog);

        private String userName;

        private String password;

        private LoginResultInfo regLoginResultInfo;

        /**
         * Constructor for the registration flow: no network call is made, and onDoInBackgroup
         * returns the given result.
         */
        public LoginTask(Context context, LoginResultInfo regLoginResultInfo) {
            super(context);
            loadingresid = R.string.msg_login_loading;
            initLoadDialog(loadingresid);
            this.regLoginResultInfo = regLoginResultInfo;
        }

        public LoginTask(Context context, String userName, String password) {
            super(context);
            loadingresid = R.string.msg_login_loading;
            initLoadDialog(loadingresid);
            this.userName = userName;
            this.password = password;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // In the registration flow the fields are filled from values already saved in mApp.
            // userName and password stay null in this case.
            if (regLoginResultInfo != null) {
                nameEditText.setText(mApp.getUsername());
                passwordEditText.setText(mApp.getPassword());
            }
        }

        private void initLoadDialog(int resid) {
            if (context instanceof Activity && ((Activity) context).isFinishing()) {
                loadingresid = 0;
            }
            // The dialog is attached as the loading dialog only when a non-zero resource id is
            // passed.
            if (resid != 0) {
                dialog.setResId(resid);
                setLoadingDialog(dialog);
            }
        }

        @Override
        public LoginResultInfo onDoInBackgroup() throws NetworkUnavailableException, HtppApiException,
                HttpParseException {
            // Returns the registration result when there is one. Otherwise it calls the API login
            // with the typed credentials and false as the third argument.
            return regLoginResultInfo != null ? regLoginResultInfo : mApp.getApi().login(userName, password, false);
        }

        @Override
        public void onAfterDoInBackgroup(LoginResultInfo r) {
            if (r != null) {
                // A result code of 1 means success. Any other code shows the server's message from
                // r.getMsg().
                if (1 == r.getResult()) {
                    mApp.setUser(r.getData());
                    if (regLoginResultInfo != null) {
                        // 注册成功：保留 RegisterActivity 已保存的手机号和密码
                    } else if (rememberPwdBox.isChecked()) {
                        // With the box ticked, both name and password are saved. Unticked saves
                        // the name with a null password, so the next resume fills in only the
                        // name.
                        mApp.setUserPass(userName, password);
                    } else {
                        mApp.setUserPass(userName, null);
                    }
                    Intent loginIntent = new Intent("com.priviza.action.refresh_user.priviza");
                    sendBroadcast(loginIntent);

                    // This broadcast carries tab "0", while the MenuActivity started below gets
                    // tab "1".
                    Intent loginToMainInent = new Intent("ACTION_LOGIN");
                    loginToMainInent.putExtra("tab", "0");
                    sendBroadcast(loginToMainInent);

                    if (mApp.isEnablePushNotification()) {
                        // The pull service manager is removed before the push service is started.
                        mApp.removePullServiceManager();
                        PushServiceUtil pushServiceUtil = new PushServiceUtil();
                        pushServiceUtil.startPNService(context, (FyApplication) context.getApplicationContext());
                    }

                    Intent intent = new Intent(thisInstance, MenuActivity.class);
                    intent.putExtra("tab", "1");
                    // With CLEAR_TOP, if a MenuActivity already exists in the task, the activities
                    // above it are closed. finish() then removes this screen as well.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                } else {
                    ActivityUtil.showToast(LoginActivity.this, r.getMsg());
                }
            } else {
                // A null result from the task is reported as a network error.
                ActivityUtil.showToast(LoginActivity.this, R.string.net_error);
            }
        }
    }

    private BroadcastReceiver reg_success_rec = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts without this serializable extra are ignored, and no task starts.
            LoginResultInfo regLoginResultInfo = (LoginResultInfo) intent.getSerializableExtra("reg_login_result_info");
            if (regLoginResultInfo != null) {
                new LoginTask(context, regLoginResultInfo).execute();
            }
        }
    };
}
