/*
 * Resets a forgotten login password using a phone number and a verification code requested for
 * that phone. The activity handles clicks for both buttons itself. The verify-code button checks
 * the phone and starts GetVerifyCodeTask with a fresh VerifyCodeCount bound to that button. Submit
 * validates all four fields in order before ResetPwdTask calls findPassword. On a result of 1 the
 * phone and new password are saved in the application and the screen closes; the server's message
 * is shown either way.
 */
package com.priviza.client.ui.user;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.taldeno.core.activity.BaseCommonActivity;
import cn.taldeno.core.bean.common.CommonResultInfo;
import cn.taldeno.core.http.exception.HtppApiException;
import cn.taldeno.core.http.exception.HttpParseException;
import cn.taldeno.core.http.exception.NetworkUnavailableException;
import cn.taldeno.core.util.ActivityUtil;
import cn.taldeno.core.util.RegexUtil;
import cn.taldeno.core.view.HeadNavigateView;

import com.priviza.client.R;
import com.priviza.client.application.FyApplication;
import com.priviza.client.task.FYAsyncTask;
import com.priviza.client.task.GetVerifyCodeTask;
import com.priviza.client.tools.InputUtil;
import com.priviza.client.tools.VerifyCodeCount;

/**
 * @ClassName: FindPwdActivity
 * @Description: 修改登录密码
 */
public class FindPwdActivity extends BaseCommonActivity implements
    View.OnClickListener {
  private HeadNavigateView head_view;
  private FyApplication mApp;
  private EditText phoneEditText;
  private EditText verifyCodeEditText;
  private EditText passwordEditText;
  private EditText confirmPwdEditText;
  private Button getVerifyCodeButton;
  /**
   * Replaced on each accepted code request, and passed to GetVerifyCodeTask together with
   * getVerifyCodeButton.
   */
  private VerifyCodeCount verifyCodeCount;


  @Override
  protected void preparedCreate(Bundle savedInstanceState) {
    setContentView(R.layout.activity_find_password);
    mApp = (FyApplication) mApplication;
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
    phoneEditText = (EditText) findViewById(R.id.phone_num);
    verifyCodeEditText=(EditText) findViewById(R.id.verify_code);
    passwordEditText=(EditText) findViewById(R.id.password);
    confirmPwdEditText=(EditText) findViewById(R.id.confirm_password);
    getVerifyCodeButton=(Button) findViewById(R.id.get_verifycode);
    getVerifyCodeButton.setOnClickListener(this);
    // Both buttons go to onClick below, which dispatches on the view id.
    findViewById(R.id.submit).setOnClickListener(this);
    InputUtil.passwordInputCheck(passwordEditText);
    InputUtil.passwordInputCheck(confirmPwdEditText);
  }

  /**
   * Nothing to load, so every field starts blank.
   */
  @Override
  protected void initData() {
  }
  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.get_verifycode:
        getVerifyCode();
        break;
      case R.id.submit:
        resetPassword();
        break;
      default:
        break;
    }
  }
  
  private void resetPassword(){
    // Values are not trimmed here, so leading or trailing spaces count toward the length and take
    // part in the match check.
    String phone=phoneEditText.getText().toString();
    String code=verifyCodeEditText.getText().toString();
    String password=passwordEditText.getText().toString();
    String confirmPwd=confirmPwdEditText.getText().toString();
    // Checks run in order and only the first failure shows its toast: phone, code, password empty,
    // password length, confirm empty, mismatch. For example, password "12345" (5 characters) fails
    // the 6-16 range before the confirm field is looked at.
    if(TextUtils.isEmpty(phone)){
      ActivityUtil.showToast(FindPwdActivity.this, "请输入您的手机号码");
    }else if(TextUtils.isEmpty(code)){
      ActivityUtil.showToast(FindPwdActivity.this, "请输入您的验证码");
    }else if(TextUtils.isEmpty(password)){
      ActivityUtil.showToast(FindPwdActivity.this, "请输入新密码");
    }else if(password.length()>=6&&password.length()<=16){
      if(TextUtils.isEmpty(confirmPwd)){
        ActivityUtil.showToast(FindPwdActivity.this, "请再次输入新密码");
      }else if(!confirmPwd.equals(password)){
        ActivityUtil.showToast(FindPwdActivity.this, "两次输入的密码不一致");
      }else{
        new ResetPwdTask(FindPwdActivity.this, phone, password, code).execute();
      }
    }else{
      ActivityUtil.showToast(FindPwdActivity.this, "密码长度不符（6-16个字符）");
    }
  }
  
  private void getVerifyCode() {
    String mobile = phoneEditText.getText().toString();
    // Empty and malformed numbers get separate messages; only a number accepted by
    // RegexUtil.isMobileNumber leads to a request.
    if (TextUtils.isEmpty(mobile)) {
        ActivityUtil.showToast(FindPwdActivity.this, R.string.msg_phone_empty);
    } else if (!RegexUtil.isMobileNumber(mobile)) {
        ActivityUtil.showToast(FindPwdActivity.this, R.string.msg_phone_invalidate);
    } else {
        // A new counter is built for each request and handed to the task along with the button it
        // holds.
        verifyCodeCount = new VerifyCodeCount(60000L, 1000L, getVerifyCodeButton);
        new GetVerifyCodeTask(FindPwdActivity.this, mobile, verifyCodeCount).execute();
    }
  }
  
  class ResetPwdTask extends FYAsyncTask<CommonResultInfo> {
    private String phone;
    private String password;
    private String code;
    /**
     * Keeps the values that passed validation, so the task does not read the fields again when it
     * runs.
     */
    public ResetPwdTask(Context context,String phone,String password,String code) {
      super(context,R.string.msg_reset_loading);
      this.phone=phone;
      this.password=password;
      this.code=code;
    }

    @Override
    public CommonResultInfo onDoInBackgroup()
        throws NetworkUnavailableException, HtppApiException,
        HttpParseException {
      return mApp.getApi().findPassword(phone,password,code);
    }

    @Override
    public void onAfterDoInBackgroup(CommonResultInfo r) {
      if(r!=null){
        if(r.getResult()==1){
          // Stores the new credentials in the application before the screen is finished.
          mApp.setUserPass(phone, password);
          FindPwdActivity.this.finish();
        }
        // Runs on both success and failure, so the server's message also appears after a
        // successful reset has finished the screen.
        ActivityUtil.showToast(context, r.getMsg());
      }else{
        // A null result gets the generic load-error message.
        ActivityUtil.showToast(context, R.string.msg_load_error);
      }
    }
  }
}
