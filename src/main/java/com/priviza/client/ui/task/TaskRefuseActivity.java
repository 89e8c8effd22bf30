/*
 * Collects a reason for refusing a task and submits it with the task id, closing the screen when
 * the server reports success. initData reads the TaskBean passed under INTENT_TASK and checks that
 * the reason is non-empty before starting SubmitTask, which sends the text captured when it was
 * created.
 */
package com.priviza.client.ui.task;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.taldeno.core.activity.BaseCommonActivity;
import cn.taldeno.core.bean.common.CommonResultInfo;
import cn.taldeno.core.http.exception.HtppApiException;
import cn.taldeno.core.http.exception.HttpParseException;
import cn.taldeno.core.http.exception.NetworkUnavailableException;
import cn.taldeno.core.util.ActivityUtil;
import cn.taldeno.core.view.HeadNavigateView;

import com.priviza.client.R;
import com.priviza.client.application.FyApplication;
import com.priviza.client.model.TaskBean;
import com.priviza.client.task.FYAsyncTask;

import org.apache.commons.lang.StringUtils;

/**
 * ClassName: TaskRefuseActivity <br/>
 * 功能: 拒绝任务 <br/>
 */
public class TaskRefuseActivity extends BaseCommonActivity {

    /**
     * Callers must pass a serializable TaskBean under this key; its t_id is read when submitting.
     */
    public static final String INTENT_TASK = "task";

    private HeadNavigateView head_view;

    EditText et_reason;

    View submit;

    private TaskBean taskInfo;

    @Override
    protected void preparedCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_task_refuse);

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
        head_view.getBtn_right().setVisibility(View.GONE);

        et_reason = (EditText) findViewById(R.id.et_reason);
        submit = findViewById(R.id.submit);

    }

    @Override
    protected void initData() {
        taskInfo = (TaskBean) getIntent().getSerializableExtra(INTENT_TASK);

        submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String reason = et_reason.getText().toString();
                // isEmpty rejects only null or a zero-length string, so a reason made only of
                // spaces, such as three blanks, still passes and is sent.
                if (StringUtils.isEmpty(reason)) {
                    showToast("请填写拒绝原因");
                } else {
                    new SubmitTask(thisInstance).execute();
                }
            }
        });
    }

    class SubmitTask extends FYAsyncTask<CommonResultInfo> {

        /**
         * This initializer runs when the task is constructed in the click handler on the UI
         * thread, so the reason is fixed at tap time and onDoInBackgroup never reads the EditText
         * itself.
         */
        final String reason = et_reason.getText().toString();

        public SubmitTask(Context context) {
            super(context, R.string.msg_submitting);
        }

        @Override
        public void onAfterDoInBackgroup(CommonResultInfo result) {

            // Success (result 1) closes the screen; the server message is toasted either way, and
            // a null result shows the generic request error.
            if (result != null) {
                if (1 == result.getResult()) {
                    finish();
                }
                ActivityUtil.showToast(context, result.getMsg());
            } else {
                ActivityUtil.showToast(context, R.string.text_http_request_error);
            }

        }

        @Override
        public CommonResultInfo onDoInBackgroup() throws NetworkUnavailableException,
                HtppApiException, HttpParseException {
            return ((FyApplication) mApplication).getApi().submitRefuseTask(taskInfo.getT_id(),
                    reason);
        }

    }
}
