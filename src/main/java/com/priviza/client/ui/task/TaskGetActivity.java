/*
 * Shows the terms of a task before the user claims it, lets them pick an optional deposit coupon,
 * and submits the claim to the server. initView binds the views, then initData reads the TaskBean
 * from the intent, fills the screen through fillview and wires the coupon and submit buttons, so
 * initData must run after initView. The coupon field is shared state: it is preset from the task,
 * replaced by the picker result in onActivityResult, and read by SubmitTask when building the
 * request. On a successful claim the task is marked with status 3 and, for directly claimable
 * tasks, the article opens in WXEntryActivity.
 */
package com.priviza.client.ui.task;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.taldeno.core.activity.BaseCommonActivity;
import cn.taldeno.core.bean.common.CommonResultInfo;
import cn.taldeno.core.http.exception.HtppApiException;
import cn.taldeno.core.http.exception.HttpParseException;
import cn.taldeno.core.http.exception.NetworkUnavailableException;
import cn.taldeno.core.inter.ConfirmDialogListener;
import cn.taldeno.core.util.ActivityUtil;
import cn.taldeno.core.view.HeadNavigateView;

import com.priviza.client.R;
import com.priviza.client.application.FyApplication;
import com.priviza.client.model.MiboxCouponBean;
import com.priviza.client.model.TaskBean;
import com.priviza.client.model.User;
import com.priviza.client.task.FYAsyncTask;
import com.priviza.client.tools.CustomDialogUtil;
import com.priviza.client.ui.me.MyMiBoxCouponActivity;
import com.priviza.client.wxapi.WXEntryActivity;

/**
 * ClassName: TaskGetActivity <br/>
 * 功能: 领取任务 <br/>
 */
public class TaskGetActivity extends BaseCommonActivity {

    /**
     * Extra key under which callers must pass a serializable TaskBean; initData and fillview
     * dereference it without a null check.
     */
    public static final String INTENT_TASK = "task";

    private HeadNavigateView head_view;
    TextView text_tips;

    // 发布要求
    private View layout_to_wx_task_involve_fields;

    View layout_standard;
    TextView text_standard;

    View layout_position;
    TextView text_position;

    View layout_pub_dates;
    TextView text_pub_dates_label;
    TextView text_pub_dates;

    TextView tip2;

    CheckBox haveReadBox;

    TextView text_deposit;

    View layout_choose_deposit_coupon;
    TextView text_deposit_coupon;

    private MiboxCouponBean coupon;// 选择的米箱抵用券

    View submit;

    private TaskBean taskInfo;

    /**
     * Only sets the layout; view lookup happens in initView.
     */
    @Override
    protected void preparedCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_task_get);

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

        text_tips = (TextView) findViewById(R.id.text_tips);

        layout_to_wx_task_involve_fields = findViewById(R.id.layout_to_wx_task_involve_fields);
        layout_standard = findViewById(R.id.layout_standard);
        text_standard = (TextView) findViewById(R.id.text_standard);
        layout_position = findViewById(R.id.layout_position);
        text_position = (TextView) findViewById(R.id.text_position);
        layout_pub_dates = findViewById(R.id.layout_pub_dates);
        text_pub_dates_label = (TextView) findViewById(R.id.text_pub_dates_label);
        text_pub_dates = (TextView) findViewById(R.id.text_pub_dates);

        tip2 = (TextView) findViewById(R.id.tip2);

        haveReadBox = (CheckBox) findViewById(R.id.haveReadBox);
        text_deposit = (TextView) findViewById(R.id.text_deposit);

        layout_choose_deposit_coupon = findViewById(R.id.layout_choose_deposit_coupon);
        text_deposit_coupon = (TextView) findViewById(R.id.text_deposit_coupon);
        submit = findViewById(R.id.submit);
    }

    @Override
    protected void initData() {
        taskInfo = (TaskBean) getIntent().getSerializableExtra(INTENT_TASK);

        fillview();

        // Preselects the task's suggested coupon only when it exists and carries an m_id, since
        // that id is what SubmitTask sends; otherwise the label keeps its layout text and coupon
        // stays null.
        if (taskInfo.getCan_use_coupon() != null && taskInfo.getCan_use_coupon().getM_id() != null) {
            coupon = taskInfo.getCan_use_coupon();
            text_deposit_coupon.setText(coupon.getTitle());
        }

        layout_choose_deposit_coupon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(thisInstance, MyMiBoxCouponActivity.class);
                intent.putExtra("from", 1);
                intent.putExtra(INTENT_TASK, taskInfo);
                intent.putExtra("selected_coupon", coupon);
                // Request code 20 is the one onActivityResult checks; the current selection and
                // the task are passed along to the picker.
                startActivityForResult(intent, 20);
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Claiming is blocked until the user ticks the box confirming they read the
                // original article.
                if (!haveReadBox.isChecked()) {
                    showToast("请确认您已阅读微信原文内容");
                } else {
                    int dialogTipResId = R.string.title_get_task_comfirm;// 任务大厅/图文2-N待领取的提示
                    // The plain claim prompt is kept only for resource type 1, or type 2 with
                    // status 1; every other case, for example type 2 with status 0 or any other
                    // type, gets the application prompt. This is the same test SubmitTask uses to
                    // decide whether to open the article.
                    if ((taskInfo.getResource_type()!=1)&&(taskInfo.getResource_type() != 2 || taskInfo.getStatus() != 1)) {// 领取申请的提示
                        dialogTipResId = R.string.title_get_task_apply_comfirm;
                    }

                    CustomDialogUtil.showCustomerDialog(thisInstance, R.string.title_prompt,
                            dialogTipResId, R.string.text_apply_submit, R.string.text_apply_cancel,
                            new ConfirmDialogListener() {

                                @Override
                                public void onPositive(DialogInterface dialog) {
                                    User user = ((FyApplication) thisInstance
                                            .getApplicationContext()).getLoginUser();
                                    // Account checks apply only to a logged-in user: type 2 needs
                                    // Bound_HNYSJY set and type 1 needs Bound_wx set; a null user
                                    // or any other type falls through to the submit.
                                    if (user != null && user.getBound_HNYSJY() == 0
                                            && user.getU_type() == 2) {
                                        showToast("请先登录优米点点PC平台绑定微信公众号后领取任务！");
                                    } else if (user != null && user.getBound_wx() == 0
                                            && user.getU_type() == 1) {
                                        showToast("请先绑定朋友圈帐号，审核通过后领取任务！");
                                    } else {
                                        new SubmitTask(thisInstance).execute();
                                    }
                                }

                                @Override
                                public void onNegative(DialogInterface dialog) {

                                }
                            });
                }

            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 20 matches the coupon picker request. RESULT_OK takes the returned coupon,
        // RESULT_CANCELED keeps the earlier choice and only shows the no-coupon text if nothing
        // was chosen, and RESULT_CHOOSE_NONE clears the choice so the request is sent without a
        // coupon.
        if (requestCode == 20) {
            if (resultCode == RESULT_OK) {
                coupon = (MiboxCouponBean) data.getSerializableExtra("choseMiBoxCoupon");
                if (coupon != null) {
                    text_deposit_coupon.setText(coupon.getTitle());
                }
            } else if (resultCode == RESULT_CANCELED) {
                if (coupon == null) {
                    text_deposit_coupon.setText("不使用米箱抵用券");
                }
            } else if (resultCode == MyMiBoxCouponActivity.RESULT_CHOOSE_NONE) {// 放弃选择米箱抵用券
                coupon = null;
                text_deposit_coupon.setText("不使用米箱抵用券");
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void fillview() {
        // Resource type 1 shows the publishing standard; any other type takes the multi-article
        // branch, whose title and tips depend on whether status 1 allows claiming directly.
        if (taskInfo.getResource_type() == 1) {// 任务大厅
            head_view.setTvTitleText("领取任务");

            text_tips.setText("此任务需要达到以下要求，才能成功完成。请确认是否领取任务！如领取不执行，保证金将不返还！");
            layout_standard.setVisibility(View.VISIBLE);
            layout_position.setVisibility(View.GONE);

            text_standard.setText(taskInfo.getP_standard());

        } else {// 图文2-N
            if(taskInfo.getStatus()==1){// 可直接领取
                head_view.setTvTitleText("领取任务");
                
                text_tips.setText("此任务需要达到以下要求，才能成功完成。请确认是否领取任务！如领取不执行，保证金将不返还！");
            }else{
                head_view.setTvTitleText("领取任务申请");
                
                text_tips.setText("提交领取任务申请后，发布方同意领取任务后，传播方如不履行任务，保证金将不返还！请确定是否提交领取任务申请！");
            }
            layout_standard.setVisibility(View.GONE);
            layout_position.setVisibility(View.VISIBLE);

            // Position codes 9, 1, 2 and 3 map to labels; any other code leaves text_position with
            // whatever the layout holds.
            if (taskInfo.getWx_position_type() == 9) {
                text_position.setText("单图文");
            } else if (taskInfo.getWx_position_type() == 1) {
                text_position.setText("多图文一");
            } else if (taskInfo.getWx_position_type() == 2) {
                text_position.setText("多图文二");
            } else if (taskInfo.getWx_position_type() == 3) {
                text_position.setText("多图文三-N");
            }
        }

        // The deposit is shown with the unit string appended, so a deposit of 50 shows as 50米粒.
        text_deposit.setText(taskInfo.getDeposit() + "米粒");
        text_pub_dates.setText(taskInfo.getPub_valid_dates());

    }

    /**
     * Sends the claim for taskInfo with the selected coupon and handles the reply; the superclass
     * receives the msg_submitting string resource.
     */
    class SubmitTask extends FYAsyncTask<CommonResultInfo> {

        public SubmitTask(Context context) {
            super(context, R.string.msg_submitting);
        }

        @Override
        public void onAfterDoInBackgroup(CommonResultInfo result) {
            if (result != null) {
                if (1 == result.getResult()) {
                    // The old status is saved before it is overwritten with 3 because the redirect
                    // check below needs it: a type 2 task that was at status 1 opens the article,
                    // one that needed an application does not.
                    int pre_status = taskInfo.getStatus();

                    taskInfo.setStatus(3);

                    if (taskInfo.getResource_type() == 1 || (taskInfo.getResource_type() == 2&&pre_status==1) ) {// 任务大厅/图文2-N待领取的领取任务后跳转到微信原文
                        Intent intent = new Intent(thisInstance, WXEntryActivity.class);
                        intent.putExtra(WXEntryActivity.INTENT_URL, taskInfo.getContent_url());
                        intent.putExtra(WXEntryActivity.INTENT_NO_TOOLBAR, true);
                        intent.putExtra(WXEntryActivity.INTENT_TASK_INFO, taskInfo);
                        startActivity(intent);
                    }
                    // The screen closes on any success, whether redirected or not; the server
                    // message is toasted on both success and failure, and a null result shows the
                    // generic request error.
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
            // When no coupon is chosen, an empty string is sent in place of the coupon id.
            return ((FyApplication) mApplication).getApi().submitGetTask(taskInfo.getT_id(),
                    coupon != null ? coupon.getM_id() : "");
        }

    }

}
