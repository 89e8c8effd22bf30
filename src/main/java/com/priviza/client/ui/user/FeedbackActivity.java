/*
 * Shows a feedback form whose back button closes the screen. The submit button rejects empty text,
 * otherwise it starts a FeedbackTask with the entered text. The task sends the text through the
 * application's API, shows the returned message, and closes the screen when the result code is 1.
 * A null result shows a network-error toast instead.
 */
package com.priviza.client.ui.user;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.taldeno.core.activity.BaseCommonActivity;
import cn.taldeno.core.bean.common.CommonResultInfo;
import cn.taldeno.core.http.exception.HtppApiException;
import cn.taldeno.core.http.exception.HttpParseException;
import cn.taldeno.core.http.exception.NetworkUnavailableException;
import cn.taldeno.core.task.CommonAsyncTask;
import cn.taldeno.core.view.HeadNavigateView;

import com.priviza.client.R;
import com.priviza.client.application.FyApplication;
import com.priviza.client.ui.view.CustomProgressDialog;

/**
 * @ClassName: FeedbackActivity
 * @Description: 意见反馈
 */
public class FeedbackActivity extends BaseCommonActivity {
  private HeadNavigateView head_view;
  private Button btn_shensu;
  private EditText ed_content;
  @Override
  protected void preparedCreate(Bundle savedInstanceState) {
    setContentView(R.layout.activity_feedback);
    head_view = (HeadNavigateView) findViewById(R.id.head_view);
    head_view.getBtn_left().setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        finish();
      }

    });
    btn_shensu = (Button) findViewById(R.id.btn_shensu);
    btn_shensu.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        // Only an exactly empty string is rejected, so text made only of spaces is still sent.
        if(ed_content.getText().toString().equals("")){
          Toast.makeText(FeedbackActivity.this, "请填写返回内容", Toast.LENGTH_SHORT).show();
        }else{
          new FeedbackTask(FeedbackActivity.this,ed_content.getText().toString()).execute();
        }
      }

    });
    // ed_content is assigned after the click listener is created. This works because the listener
    // reads the field only when clicked, which is after preparedCreate has returned.
    ed_content = (EditText) findViewById(R.id.et_content);
  }

  @Override
  protected void initView() {

  }

  @Override
  protected void initData() {

  }
  class FeedbackTask extends CommonAsyncTask<CommonResultInfo> {
    private String remark;
    /**
     * This field initializer runs after super(context) returns and before the constructor body. It
     * therefore sees whatever context the superclass constructor stored.
     */
    private CustomProgressDialog dialog = new CustomProgressDialog(context, R.style.dialog);

    public FeedbackTask(Context context, String remark) {
        super(context);
        this.loadingresid = R.string.text_loading_apply;
        this.context = context;
        this.remark = remark;
        initLoadDialog(loadingresid);
    }

    private void initLoadDialog(int resid) {
        // Activity 正在结束时清除加载提示资源
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            loadingresid = 0;
        }
        if (resid != 0) {
            dialog.setResId(resid);
            setLoadingDialog(dialog);
        }
    }
    @Override
    public void onAfterDoInBackgroup(CommonResultInfo result) {
      // The server message is shown whether or not the result code is 1. Only code 1 also finishes
      // the activity.
      if (result != null) {
        if(result.getResult()==1)
        finish();
        showToast(result.getMsg());
    } else {
        showToast(R.string.net_error);
    }
    
    }

    @Override
    public CommonResultInfo onDoInBackgroup() throws NetworkUnavailableException,
        HtppApiException, HttpParseException {
      // Casts mApplication to FyApplication, so the running application must be that type.
      // Declared network, API and parse exceptions propagate out to CommonAsyncTask.
      return (((FyApplication) mApplication).getApi()).feedback(remark);
    }

}
}
