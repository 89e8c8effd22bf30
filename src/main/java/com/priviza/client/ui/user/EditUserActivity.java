/*
 * Lets the signed-in user change their nickname. initData fills the field from the application's
 * login user, submit checks the trimmed text, and UpdateUserInfoTask sends it through the
 * application's API. On a result of 1 the returned user replaces the stored one, a refresh
 * broadcast is sent and the screen closes. Any other result, or a null response, only shows a
 * toast and keeps the screen open.
 */
package com.priviza.client.ui.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.taldeno.core.activity.BaseCommonActivity;
import cn.taldeno.core.http.exception.HtppApiException;
import cn.taldeno.core.http.exception.HttpParseException;
import cn.taldeno.core.http.exception.NetworkUnavailableException;
import cn.taldeno.core.util.ActivityUtil;
import cn.taldeno.core.view.HeadNavigateView;

import com.priviza.client.R;
import com.priviza.client.application.FyApplication;
import com.priviza.client.model.LoginResultInfo;
import com.priviza.client.model.User;
import com.priviza.client.task.FYAsyncTask;
import com.priviza.client.tools.InputUtil;

import org.apache.commons.lang.StringUtils;

/**
 * @ClassName: EditUserActivity
 * @Description: 编辑用户信息
 */
public class EditUserActivity extends BaseCommonActivity {
  private HeadNavigateView head_view;
  private EditText et_nickname;

  private FyApplication mApp;

  @Override
  protected void preparedCreate(Bundle savedInstanceState) {
    setContentView(R.layout.activity_edit_user);
    // The cast lets later code reach getLoginUser, getApi and setUser; it fails at runtime if
    // mApplication is not a FyApplication.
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
    et_nickname  = (EditText) findViewById(R.id.et_nickname);
    InputUtil.nameInputCheck(et_nickname, 15);
    findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
      
      @Override
      public void onClick(View v) {
        submit();
      }
    });
  }

  @Override
  protected void initData() {
    // The login user is dereferenced without a null check, so this screen expects someone to be
    // logged in; an empty nickname leaves the field blank.
    User user=mApp.getLoginUser();
    if(!StringUtils.isEmpty(user.getU_nickname())){
      et_nickname.setText(user.getU_nickname());
    }
  }
  
  private void submit(){
    String nickname=et_nickname.getText().toString().trim();
    // Length is counted on the trimmed text, so "  ab  " passes as 2 characters, while "a" or a
    // 9-character name gets the 2-8 message.
    if(TextUtils.isEmpty(nickname)){
      ActivityUtil.showToast(EditUserActivity.this, "请输入昵称");
    }else if(nickname.length()>=2&&nickname.length()<=8){
      new UpdateUserInfoTask(EditUserActivity.this).execute();
    }else{
      ActivityUtil.showToast(EditUserActivity.this, "昵称长度2-8个字符");
    }
  }
  class UpdateUserInfoTask extends FYAsyncTask<LoginResultInfo> {
    public UpdateUserInfoTask(Context context) {
      super(context,R.string.text_loading_apply);
    }

    @Override
    public LoginResultInfo onDoInBackgroup()
        throws NetworkUnavailableException, HtppApiException,
        HttpParseException {
      // Reads and trims the field again when the task runs, rather than taking the value checked
      // in submit.
      return mApp.getApi().updateUserInfo(et_nickname.getText().toString().trim());
    }

    @Override
    public void onAfterDoInBackgroup(LoginResultInfo r) {
      if(r!=null){
        // A result of 1 is treated as success, and r.getData() then holds the updated user.
        if(r.getResult()==1){
          showToast("更新成功");
          mApp.setUser(r.getData());
          // Screens listening for this action string can reload the user; the broadcast is sent
          // before the activity finishes.
          Intent intent = new Intent("com.priviza.action.refresh_user.priviza");
          sendBroadcast(intent);
          EditUserActivity.this.finish();
        }else{
          ActivityUtil.showToast(context, r.getMsg());
        }
      }else{
        ActivityUtil.showToast(context, R.string.msg_load_error);
      }
    }
  }
}
