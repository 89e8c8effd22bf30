/*
 * Shows the detail page for one task, fetched by the id passed in the Intent. Each onResume runs a
 * background request, copies the JSON reply into a TaskBean held in taskInfo, and calls fillView.
 * fillView writes the fields into one of two field groups, chosen by resource type (1 versus any
 * other value), then starts a countdown and calls setStatusesViewsVisibilityInfo. That method
 * decides which rows, toolbar buttons, labels and icons appear from the login state, the user's
 * type and the task status, and the click listeners read the same taskInfo and user to decide
 * which screen to open. The countdown runs on a worker thread that posts the remaining time once a
 * second to a main-thread Handler, and onPause stops it through a volatile flag.
 */
package com.priviza.client.ui.task;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.taldeno.core.activity.BaseCommonActivity;
import cn.taldeno.core.bean.common.CommonResultInfo;
import cn.taldeno.core.constant.CorePreferences;
import cn.taldeno.core.http.exception.HtppApiException;
import cn.taldeno.core.http.exception.HttpParseException;
import cn.taldeno.core.http.exception.NetworkUnavailableException;
import cn.taldeno.core.json.JSONException;
import cn.taldeno.core.json.JSONObject;
import cn.taldeno.core.reflect.ReflectException;
import cn.taldeno.core.reflect.ReflectUtil;
import cn.taldeno.core.sop.ShareUtil;
import cn.taldeno.core.sop.bean.Share;
import cn.taldeno.core.util.ActivityUtil;
import cn.taldeno.core.util.ViewUtil;
import cn.taldeno.core.view.HeadNavigateView;
import cn.taldeno.core.view.pulltozoom.PullToZoomScrollChanged;
import cn.taldeno.core.view.pulltozoom.PullToZoomScrollView;

import com.priviza.client.LoginActivity;
import com.priviza.client.R;
import com.priviza.client.application.FyApplication;
import com.priviza.client.model.TaskBean;
import com.priviza.client.model.User;
import com.priviza.client.task.FYAsyncTask;
import com.priviza.client.ui.util.TimeUtil;
import com.priviza.client.wxapi.WXEntryActivity;

import org.apache.commons.lang.StringUtils;

/**
 * Implements the share click callback, but onShareClick below has an empty body, so share taps
 * reach this activity and do nothing.
 */
public class TaskDetailActivity extends BaseCommonActivity implements
		ShareUtil.ShareClickListener {
	/**
	 * Extra key read in initData; callers must put the task id under it as a String.
	 */
	public static final String INTENT_ID = "id";
	/**
	 * Two header bars are stacked over the zooming header: this front bar is opaque at the top of
	 * the page and fades out, and head_view fades in once the page has scrolled past half the fade
	 * distance.
	 */
	private HeadNavigateView head_view_front;
	PullToZoomScrollView scrollView;

	private HeadNavigateView head_view;
	private FyApplication mApp;

	/**
	 * Read once in initData and sent unchanged on every fetch, including each refetch from
	 * onResume.
	 */
	private String id;
	/**
	 * Null until the first successful fetch and replaced on later fetches; the fill methods and
	 * the button listeners all read it.
	 */
	private TaskBean taskInfo;
	TextView text_title;
	TextView text_price;
	TextView text_deposit;
	TextView text_publisher;
	TextView text_left;
	TextView text_category;
	View layout_remarks;
	TextView text_remarks;
	private View layout_to_wx_GZHH_involve_fields;// 要报名公众号的任务
	View layout_refuse_me_rec_reason;// 拒绝理由
	TextView text_refuse_me_rec_reason;// 拒绝理由
	private View layout_to_wx_friendcircle_involve_fields;// 要报名朋友圈的任务
	TextView text_standard;
	TextView text_pub_dates;
	View layout_time_left;
	TextView text_time_left;
	View layout_p_views;
	TextView text_p_views;
	View layout_p_appeal_time;
	TextView text_p_appeal_time;
	View layout_p_appeal_fail_reason;
	TextView text_p_appeal_fail_reason;
	View layout_wx_position_type;
	TextView text_wx_position_type;
	View layout_rec_time;
	TextView text_rec_time;
	View layout_submit_time;
	TextView text_submit_time;
	View layout_p_check_time;
	TextView text_p_check_time;
	View layout_fail_reason;
	TextView text_fail_reason;
	View layout_e_pub_dates;
	TextView text_e_pub_dates;
	View layout_e_refuse_me_rec_reason;
	TextView text_e_refuse_me_rec_reason;
	View layout_e_rec_time;
	TextView text_e_rec_time;
	View layout_e_submit_time;
	TextView text_e_submit_time;
	View layout_e_check_time;
	TextView text_e_check_time;
	View layout_e_fail_reason;
	TextView text_e_fail_reason;
	View layout_e_appeal_time;
	TextView text_e_appeal_time;
	View layout_e_appeal_fail_reason;
	TextView text_e_appeal_fail_reason;
	View layout_publisher;
	private View toolbar_tv_btn_right;
	private TextView toolbar_tv_btn_right_name;
	private ImageView img_whatisMili;
	View layout_pub_dates;
	View layout_left;
	View layout_standard;
	private LinearLayout toolbar_isEnd;
	private LinearLayout toolbar_isRejected;
	private LinearLayout toolbar_notSubmitResult;
	private LinearLayout layout_tool_bar;
	private LinearLayout toolbar_tv_btn_center;
	private TextView toolbar_tv_btn_center_name;
	ImageView ico_is_member;
	ImageView ico_require_res_type;
	private View toolbar_tv_lookup_content;
    /**
     * Status line under the toolbar. It is hidden in each reset and is only shown, with a prefix
     * chosen by status, for logged-in users whose type matches the task's resource type.
     */
    private TextView tv_status_str;
    
    
    /**
	 * 为true时倒计时线程退出
	 */
	private volatile boolean toStopTime_count_down_thread;
	/**
	 * Holds the last counter started, so timeCountDown can interrupt it before starting another
	 * and two threads never post ticks together.
	 */
	private Thread time_count_down_thread;
	/**
	 * Created without a Looper argument, so it binds to the thread that builds the activity, the
	 * main thread, and handleMessage may safely set text on text_time_left.
	 */
	private Handler time_count_down_handler = new Handler() {
   		@Override
   		public void handleMessage(android.os.Message msg) {
   			// msg.obj is the boxed Long of milliseconds left that the worker posts; it goes to the
   			// one-argument formatTime, while the first text drawn in timeCountDown uses seconds
   			// with a format key.
   			long timeLeftTemp = (Long) msg.obj;
			if(timeLeftTemp > 0) {
				text_time_left.setText(TimeUtil.formatTime(timeLeftTemp));
			} else {
				// The last tick posts 0, so the row ends on the closed label (已截止) instead of a
				// zero time.
				text_time_left.setText("已截止");
			}
			super.handleMessage(msg);
   		};
   	};

	@Override
	protected void preparedCreate(Bundle savedInstanceState) {
		// Supplies every view that initView looks up by id; a lookup for an id missing from this
		// layout returns null.
		setContentView(R.layout.activity_task_detail);
		// The same application object cast to FyApplication, needed for the screen width and for
		// getLoginUser in the listeners.
		mApp = (FyApplication) mApplication;
	}

	@Override
	protected void initView() {
		head_view_front = (HeadNavigateView) findViewById(R.id.head_view_front);
		head_view = (HeadNavigateView) findViewById(R.id.head_view);
		

		head_view.getBtn_left().setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				TaskDetailActivity.this.finish();
			}
		});
		// Both right header buttons stay hidden until setStatusesViewsVisibilityInfo finds status
		// 6 with an appeal still allowed.
		head_view.getBtn_right().setVisibility(View.GONE);// 默认先不显示

		head_view_front.getBtn_left().setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						TaskDetailActivity.this.finish();
					}
				});
		head_view_front.getBtn_right().setVisibility(View.GONE);

		// Opens the appeal screen with the whole TaskBean as the "task" extra. The null check
		// ignores taps made before the first load has filled taskInfo.
		head_view.getBtn_right().setOnClickListener(
				new View.OnClickListener() {

					public void onClick(View v) {
						if (null != taskInfo) {
							Intent intent = new Intent(thisInstance,
									TaskAppealActivity.class);
							intent.putExtra("task", taskInfo);
							startActivity(intent);
						}
					}
				});
		head_view_front.getBtn_right().setOnClickListener(
				new View.OnClickListener() {

					public void onClick(View v) {
						if (null != taskInfo) {
							Intent intent = new Intent(thisInstance,
									TaskAppealActivity.class);
							intent.putExtra("task", taskInfo);
							startActivity(intent);
						}
					}
				});

		// Converts 5 density-independent pixels to pixels through the shared metrics, so the right
		// button's touch padding scales with screen density.
		int pix = ViewUtil.dip2pix(mApplication.getMetrics(), 5f);
		head_view.getBtn_right().setPadding(pix, pix, pix, pix);

		scrollView = (PullToZoomScrollView) findViewById(R.id.scrollview);

		// The zoom header is as wide as the screen and 4/5 as tall. For example, a width of 1080
		// gives 1080 / 500 * 400 = 864 pixels.
		scrollView.init(this, mApp.getScreenWidth(),
				(int) (mApp.getScreenWidth() / 500d * 400));
		scrollView.getHeaderView().setScaleType(ImageView.ScaleType.CENTER_CROP);

		scrollView.setScrollListener(new PullToZoomScrollChanged() {

			@Override
			public void onScrollChanged(int l, int t, int oldl, int oldt) {
				// The fade distance is three header heights, and the switch between bars happens
				// at half of it. For example, a header of 150 gives 450 and 225: at scrollY 90 the
				// front alpha is 1 - 0.4 = 0.6; at scrollY 300 the front bar is hidden and
				// head_view's alpha is (300 - 225) / 225 ≈ 0.33; from scrollY 450 on, the alpha is
				// clamped to 1.
				int height = head_view.getHeight() * 3;
				int alphaheight = height / 2;// 按照一半的距离计算透明渐变过渡
				if (scrollView.getScrollY() < alphaheight) {// 距第一个结果头部多少px
					float alpha = (float) scrollView.getScrollY() * 1 / alphaheight;
					
					// While the front bar is fading, the back bar is kept fully transparent so the
					// two bars never show at the same time.
					head_view.setAlpha(0);// 代表完全透明

					head_view_front.setAlpha(1 - alpha);
				} else {
					head_view_front.setAlpha(0);

					float alpha = (float) (scrollView.getScrollY() * 1 - alphaheight)
							/ alphaheight;
					CorePreferences.DEBUG("alpha:" + alpha);
					// Past the full fade distance the ratio goes above 1; it is clamped because
					// alpha only means something between 0 and 1.
					if (alpha > 1) {
						alpha = 1;
					}
					head_view.setAlpha(alpha);
				}
			}
		});

		// Start with only the front bar visible, matching a scroll position of 0 before any scroll
		// event arrives.
		head_view.setAlpha(0);// 默认完全透明

		text_title = (TextView) findViewById(R.id.text_title);

		ico_is_member = (ImageView) findViewById(R.id.ico_is_member);
		// Both badges stay hidden until setStatusesViewsVisibilityInfo knows the membership flag
		// and the resource type.
		ico_is_member.setVisibility(View.GONE);
		ico_require_res_type = (ImageView) findViewById(R.id.ico_require_res_type);
		ico_require_res_type.setVisibility(View.GONE);

		text_price = (TextView) findViewById(R.id.text_price);
		text_deposit = (TextView) findViewById(R.id.text_deposit);

		layout_publisher = findViewById(R.id.layout_publisher);
		text_publisher = (TextView) findViewById(R.id.text_publisher);

		layout_left = findViewById(R.id.layout_left);
		text_left = (TextView) findViewById(R.id.text_left);
		text_category = (TextView) findViewById(R.id.text_category);

		layout_remarks = findViewById(R.id.layout_remarks);
		text_remarks = (TextView) findViewById(R.id.text_remarks);

		/**
		 * 这里要进行区分。若是微信朋友圈任务，显示朋友圈内容 若是要报名公众号，内容不同
		 */
		layout_to_wx_friendcircle_involve_fields = findViewById(R.id.layout_to_wx_friendcircle_involve_fields);
		
		layout_standard = findViewById(R.id.layout_standard);
		text_standard = (TextView) findViewById(R.id.text_standard);
		layout_pub_dates = findViewById(R.id.layout_pub_dates);
		text_pub_dates = (TextView) findViewById(R.id.text_pub_dates);
		layout_time_left = findViewById(R.id.layout_time_left);
		text_time_left = (TextView) findViewById(R.id.text_time_left);
		
		layout_refuse_me_rec_reason = findViewById(R.id.layout_refuse_me_rec_reason);
		text_refuse_me_rec_reason = (TextView) findViewById(R.id.text_refuse_me_rec_reason);
		layout_rec_time = findViewById(R.id.layout_rec_time);
		text_rec_time = (TextView) findViewById(R.id.text_rec_time);
		layout_submit_time = findViewById(R.id.layout_submit_time);
		text_submit_time = (TextView) findViewById(R.id.text_submit_time);
		layout_p_check_time = findViewById(R.id.layout_p_check_time);
		text_p_check_time = (TextView) findViewById(R.id.text_p_check_time);
		layout_fail_reason = findViewById(R.id.layout_fail_reason);
		text_fail_reason = (TextView) findViewById(R.id.text_fail_reason);
		layout_p_views = findViewById(R.id.layout_p_views);
		text_p_views = (TextView) findViewById(R.id.text_p_views);
		layout_p_appeal_time = findViewById(R.id.layout_p_appeal_time);
		text_p_appeal_time = (TextView) findViewById(R.id.text_p_appeal_time);
		layout_p_appeal_fail_reason = findViewById(R.id.layout_p_appeal_fail_reason);
		text_p_appeal_fail_reason = (TextView) findViewById(R.id.text_p_appeal_fail_reason);

		layout_to_wx_GZHH_involve_fields = findViewById(R.id.layout_to_wx_GZHH_involve_fields);
		layout_wx_position_type = findViewById(R.id.layout_wx_position_type);
		text_wx_position_type = (TextView) findViewById(R.id.text_wx_position_type);
		layout_e_pub_dates = findViewById(R.id.layout_e_pub_dates);
		text_e_pub_dates = (TextView) findViewById(R.id.text_e_pub_dates);
		layout_e_submit_time = findViewById(R.id.layout_e_submit_time);
		text_e_submit_time = (TextView) findViewById(R.id.text_e_submit_time);
		layout_e_rec_time = findViewById(R.id.layout_e_rec_time);
		text_e_rec_time = (TextView) findViewById(R.id.text_e_rec_time);
		layout_e_refuse_me_rec_reason = findViewById(R.id.layout_e_refuse_me_rec_reason);
		text_e_refuse_me_rec_reason = (TextView) findViewById(R.id.text_e_refuse_me_rec_reason);
		layout_e_check_time = findViewById(R.id.layout_e_check_time);
		text_e_check_time = (TextView) findViewById(R.id.text_e_check_time);
		layout_e_fail_reason = findViewById(R.id.layout_e_fail_reason);
		text_e_fail_reason = (TextView) findViewById(R.id.text_e_fail_reason);
		layout_e_appeal_time = findViewById(R.id.layout_e_appeal_time);
		text_e_appeal_time = (TextView) findViewById(R.id.text_e_appeal_time);
		layout_e_appeal_fail_reason = findViewById(R.id.layout_e_appeal_fail_reason);
		text_e_appeal_fail_reason = (TextView) findViewById(R.id.text_e_appeal_fail_reason);

		// Neither field group is shown until fillView picks one by resource type, so a page that
		// fails to load never shows the wrong group.
		layout_to_wx_friendcircle_involve_fields.setVisibility(View.GONE);
		layout_to_wx_GZHH_involve_fields.setVisibility(View.GONE);
		
		// Every toolbar variant starts hidden; setStatusesViewsVisibilityInfo shows at most the
		// ones that match the task state.
		toolbar_isEnd = (LinearLayout) findViewById(R.id.toolbar_isEnd);
		toolbar_isEnd.setVisibility(View.GONE);
		toolbar_isRejected = (LinearLayout) findViewById(R.id.toolbar_isRejected);
		toolbar_isRejected.setVisibility(View.GONE);
		toolbar_notSubmitResult = (LinearLayout) findViewById(R.id.toolbar_notSubmitResult);
		toolbar_notSubmitResult.setVisibility(View.GONE);
		layout_tool_bar = (LinearLayout) findViewById(R.id.layout_tool_bar);
		layout_tool_bar.setVisibility(View.GONE);
		toolbar_tv_lookup_content = findViewById(R.id.toolbar_tv_lookup_content);
		toolbar_tv_lookup_content.setVisibility(View.GONE);
		// Opens the task content for a logged-in user and sends a logged-out user to login. The
		// button only becomes visible after a load, so taskInfo is set by the time it can be
		// tapped.
		toolbar_tv_lookup_content.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				User user = ((FyApplication) mApplication).getLoginUser();
				if (user == null) {
					Intent intent = new Intent(thisInstance,
							LoginActivity.class);
					startActivity(intent);
				} else {
					// StringUtils.isEmpty is true for both null and "", so a missing URL shows a
					// toast instead of opening an empty page.
					if(!StringUtils.isEmpty(taskInfo.getContent_url())) {
						Intent intent = new Intent(thisInstance,
								WXEntryActivity.class);
						intent.putExtra(WXEntryActivity.INTENT_ORIGINAL_URL, taskInfo.getContent_url());
						intent.putExtra(WXEntryActivity.INTENT_NO_TOOLBAR, true);
						intent.putExtra(WXEntryActivity.INTENT_TASK_INFO, taskInfo);
						startActivity(intent);
					} else {
						showToast("内容地址为空");
					}
				}
			}
		});
		
		tv_status_str = (TextView) findViewById(R.id.tv_status_str);
		
		toolbar_tv_btn_center = (LinearLayout) findViewById(R.id.toolbar_tv_btn_center);
		toolbar_tv_btn_center.setVisibility(View.GONE);
		toolbar_tv_btn_right = findViewById(R.id.toolbar_tv_btn_right);
		toolbar_tv_btn_center_name = (TextView) findViewById(R.id.toolbar_tv_btn_center_name);
		toolbar_tv_btn_right_name = (TextView) findViewById(R.id.toolbar_tv_btn_right_name);
		
		// Placeholder label only; setStatusesViewsVisibilityInfo overwrites the label and its icon
		// on every load.
		toolbar_tv_btn_center_name.setText("提交接单申请");
		toolbar_tv_btn_right.setVisibility(View.GONE);
		// Orange is the default background. Some status branches paint this button red, so each
		// load sets orange again before branching.
		toolbar_tv_btn_right.setBackgroundColor(mApp.getResources().getColor(R.color.orange));
		
		// The center button acts only when the user's type equals the task's resource type. Type 1
		// on resource 1: status 0 opens TaskGetActivity and status 3 opens the content. Type 2 on
		// resource 2: status 0, 1 or 2 opens TaskGetActivity and status 3 opens the content. Every
		// other combination does nothing, and no user means login.
		toolbar_tv_btn_center.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				User user = ((FyApplication) mApplication).getLoginUser();
				if (user == null) {
					Intent intent = new Intent(thisInstance,
							LoginActivity.class);
					thisInstance.startActivity(intent);
				} else if(user.getU_type() == 1 && taskInfo.getResource_type() == 1){
					if(taskInfo.getStatus() == 0) {
						/**
						 * 申请接单
						 */
						Intent intent = new Intent(thisInstance, TaskGetActivity.class);
						intent.putExtra("task", taskInfo);
						startActivity(intent);
					} else if(taskInfo.getStatus() == 3) {
						if(!StringUtils.isEmpty(taskInfo.getContent_url())) {
							Intent intent = new Intent(thisInstance,
									WXEntryActivity.class);
							intent.putExtra(WXEntryActivity.INTENT_ORIGINAL_URL, taskInfo.getContent_url());
							intent.putExtra(WXEntryActivity.INTENT_NO_TOOLBAR, true);
							intent.putExtra(WXEntryActivity.INTENT_TASK_INFO, taskInfo);
							startActivity(intent);
						} else {
							showToast("内容地址为空");
						}
					}
				} else if(user.getU_type() == 2 && taskInfo.getResource_type() == 2){
					// Unlike resource 1, statuses 1 and 2 also lead to TaskGetActivity here,
					// matching the labels set in the type 2 branch of
					// setStatusesViewsVisibilityInfo.
					if(taskInfo.getStatus() == 1 || taskInfo.getStatus() == 2 || taskInfo.getStatus() == 0) {
						/**
						 * 申请接单
						 */
						Intent intent = new Intent(thisInstance, TaskGetActivity.class);
						intent.putExtra("task", taskInfo);
						startActivity(intent);
					} else if(taskInfo.getStatus() == 3) {
						if(!StringUtils.isEmpty(taskInfo.getContent_url())) {
							Intent intent = new Intent(thisInstance,
									WXEntryActivity.class);
							intent.putExtra(WXEntryActivity.INTENT_ORIGINAL_URL, taskInfo.getContent_url());
							intent.putExtra(WXEntryActivity.INTENT_NO_TOOLBAR, true);
							intent.putExtra(WXEntryActivity.INTENT_TASK_INFO, taskInfo);
							startActivity(intent);
						} else {
							showToast("内容地址为空");
						}
					}
				}
			}
		});
		// The right button also needs the user type to match the resource type. Type 1: status 3
		// opens the picture upload screen and statuses 4 to 9 open the uploaded-result screen.
		// Type 2: status 1 opens the refuse screen, 3 opens TaskUploadResultActivity and 4 to 9
		// open the uploaded-result screen.
		toolbar_tv_btn_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				User user = ((FyApplication) mApplication).getLoginUser();
				if (user == null) {
					Intent intent = new Intent(thisInstance,
							LoginActivity.class);
					thisInstance.startActivity(intent);
				} else if(user.getU_type() == 1 && taskInfo.getResource_type() == 1){
					if(taskInfo.getStatus() == 3) {
						/**
						 * 上传任务
						 */
						Intent intent = new Intent(thisInstance, TaskUploadPicActivity.class);
						intent.putExtra("task", taskInfo);
						thisInstance.startActivity(intent);
					} else if(taskInfo.getStatus() == 4 || taskInfo.getStatus() == 5 || taskInfo.getStatus() == 6 || taskInfo.getStatus() == 7 || taskInfo.getStatus() == 8 || taskInfo.getStatus() == 9) {
						/**
						 * 已上传截图
						 */
						Intent intent = new Intent(thisInstance, TaskUploadedResultActivity.class);
						intent.putExtra("task", taskInfo);
						thisInstance.startActivity(intent);
					}
				} else if(user.getU_type() == 2 && taskInfo.getResource_type() == 2){
					if(taskInfo.getStatus() == 1) {
						/**
						 * 拒绝任务
						 */
						Intent intent = new Intent(thisInstance, TaskRefuseActivity.class);
						intent.putExtra("task", taskInfo);
						thisInstance.startActivity(intent);
					} else if(taskInfo.getStatus() == 3) {
						/**
						 * 上传任务
						 */
						Intent intent = new Intent(thisInstance, TaskUploadResultActivity.class);
						intent.putExtra("task", taskInfo);
						thisInstance.startActivity(intent);
					} else if(taskInfo.getStatus() == 4 || taskInfo.getStatus() == 5 || taskInfo.getStatus() == 6 || taskInfo.getStatus() == 7 || taskInfo.getStatus() == 8 || taskInfo.getStatus() == 9) {
						/**
						 * 已上传结果
						 */
						Intent intent = new Intent(thisInstance, TaskUploadedResultActivity.class);
						intent.putExtra("task", taskInfo);
						thisInstance.startActivity(intent);
					}
				}
			}
		});
		
		// Opens a fixed help page with a preset title, with sharing and the toolbar both turned
		// off through the Intent flags.
		img_whatisMili = (ImageView) findViewById(R.id.img_whatisMili);
		img_whatisMili.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(thisInstance,
						WXEntryActivity.class);
				intent.putExtra(WXEntryActivity.INTENT_URL, "http://www.help.example/index.php?m=touch_help_q7&c=home");
				intent.putExtra(WXEntryActivity.INTENT_TITLE, "什么是保证金？");
				intent.putExtra(WXEntryActivity.INTENT_NO_SHARE, true);
				intent.putExtra(WXEntryActivity.INTENT_NO_TOOLBAR, true);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void initData() {
		// Null when the extra is missing; in that case the null id is passed on to getTaskDetail
		// unchanged.
		id = getIntent().getStringExtra(INTENT_ID);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clears the stop flag before fetching, so the counter that fillView starts is not stopped
		// at once. onPause sets the flag again.
		toStopTime_count_down_thread = false;
		// Refetches on every resume, so returning from the appeal, upload or refuse screens opened
		// here redraws the page with the current state.
		new GetTaskDetailTask(this).execute();
	}

	/**
	 * Loads one task off the main thread with a loading message; onDoInBackgroup makes the call
	 * and onAfterDoInBackgroup gets its result and updates the page.
	 */
	class GetTaskDetailTask extends FYAsyncTask<CommonResultInfo> {

		public GetTaskDetailTask(Context context) {
			super(context, R.string.text_loading);
		}

		@Override
		public void onAfterDoInBackgroup(CommonResultInfo result) {
			// Three outcomes: a null result shows the generic load error and closes; a result code
			// other than 1 shows the server's message and closes; code 1 goes on to parse the
			// data.
			if (null != result) {
				if (result.getResult() == 1) {
					try {
						// With empty data, or when parsing or copying throws, taskInfo keeps its
						// earlier value. On a first load that value is null, so the page closes;
						// on a refetch the previous bean is drawn again.
						if (!TextUtils.isEmpty(result.getData())) {
							taskInfo = (TaskBean) ReflectUtil.copy(TaskBean.class,
									new JSONObject(result.getData()));
						}
					} catch (ReflectException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (taskInfo != null) {
						fillView();
					} else {
						finish();
					}
				} else {
					ActivityUtil.showToast(context, result.getMsg());
					finish();
				}
			} else {
				ActivityUtil.showToast(context, R.string.msg_load_error);
				finish();
			}
		}

		@Override
		public CommonResultInfo onDoInBackgroup()
				throws NetworkUnavailableException, HtppApiException,
				HttpParseException {
			// Runs on the worker thread and passes the current id. The declared network, API and
			// parse exceptions propagate to FYAsyncTask instead of being handled here.
			return ((FyApplication) mApplication).getApi().getTaskDetail(id);
		}

		@Override
		protected void commonDealError() {
			// After the base class has done its own error handling, this shows the loading-error
			// toast and closes the page, so it never stays empty.
			super.commonDealError();
			showToast(R.string.text_loading_error);
			finish();
		}
	}

	private void fillView() {
		// Loads the task picture into the zoom header, with a default drawable as the fallback
		// image, cropped to fill.
		setImage(scrollView.getHeaderView(), taskInfo.getPic(),
				R.drawable.img_default_small, 1, ImageView.ScaleType.CENTER_CROP);
		text_title.setText(taskInfo.getTitle());

		// Amounts are shown as plain numbers with the unit suffix appended. The remaining count is
		// total minus get, for example 50 - 12 gives "38份".
		text_price.setText(taskInfo.getPrice() + "米粒");
		text_deposit.setText(taskInfo.getDeposit() + "米粒");
		text_publisher.setText(taskInfo.getPublisher());
		text_left.setText((taskInfo.getTotal() - taskInfo.getGet()) + "份");
		text_category.setText(taskInfo.getCategory());
		// The publisher row is shown only when the publisher text is neither null nor empty.
		if(!StringUtils.isEmpty(taskInfo.getPublisher())) {
			layout_publisher.setVisibility(View.VISIBLE);
			text_remarks.setText(taskInfo.getPublisher());
		} else {
			layout_publisher.setVisibility(View.GONE);
		}
		// The remarks row is likewise hidden for a null or empty value instead of showing a blank
		// row.
		if (!StringUtils.isEmpty(taskInfo.getRemarks())) {
			layout_remarks.setVisibility(View.VISIBLE);
			text_remarks.setText(taskInfo.getRemarks());
		} else {
			layout_remarks.setVisibility(View.GONE);
		}
		// Resource type 1 fills the group without the e_ prefix; any other value fills the e_
		// group. The group not chosen is hidden, so stale values left in its views from an earlier
		// load stay out of sight.
		if (taskInfo.getResource_type() == 1) {
			layout_to_wx_friendcircle_involve_fields.setVisibility(View.VISIBLE);
			layout_to_wx_GZHH_involve_fields.setVisibility(View.GONE);
			
			text_standard.setText(taskInfo.getP_standard());
			text_pub_dates.setText(taskInfo.getPub_valid_dates());
			text_rec_time.setText(taskInfo.getRec_time());
			if (!StringUtils.isEmpty(taskInfo.getRefuse_reason())) {
				layout_refuse_me_rec_reason.setVisibility(View.VISIBLE);
				text_refuse_me_rec_reason.setText(taskInfo.getRefuse_reason());
			} else {
				layout_refuse_me_rec_reason.setVisibility(View.GONE);
			}
			// Time fields arrive as strings, and only the exact string "0" means unset and hides
			// the row; null or any other value shows the row.
			if (!"0".equals(taskInfo.getP_submit_time())) {
				layout_submit_time.setVisibility(View.VISIBLE);
				text_submit_time.setText(taskInfo.getP_submit_time());
			} else {
				layout_submit_time.setVisibility(View.GONE);
			}
			// The view count gets the 次 suffix. It is always filled here, but
			// setStatusesViewsVisibilityInfo decides whether its row is shown.
			text_p_views.setText(taskInfo.getP_views() + "次");
			if (!"0".equals(taskInfo.getCheck_time())) {
				layout_p_check_time.setVisibility(View.VISIBLE);
				text_p_check_time.setText(taskInfo.getCheck_time());
			} else {
				layout_p_check_time.setVisibility(View.GONE);
			}
			if (!StringUtils.isEmpty(taskInfo.getFail_reason())) {
				layout_fail_reason.setVisibility(View.VISIBLE);
				text_fail_reason.setText(taskInfo.getFail_reason());
			} else {
				layout_fail_reason.setVisibility(View.GONE);
			}
			if (!"0".equals(taskInfo.getAppeal_time())) {
				layout_p_appeal_time.setVisibility(View.VISIBLE);
				text_p_appeal_time.setText(taskInfo.getAppeal_time());
			} else {
				layout_p_appeal_time.setVisibility(View.GONE);
			}
			if (!StringUtils.isEmpty(taskInfo.getAppeal_fail_reason())) {
				layout_p_appeal_fail_reason.setVisibility(View.VISIBLE);
				text_p_appeal_fail_reason.setText(taskInfo
						.getAppeal_fail_reason());
			} else {
				layout_p_appeal_fail_reason.setVisibility(View.GONE);
			}
		} else {
			layout_to_wx_friendcircle_involve_fields.setVisibility(View.GONE);
			layout_to_wx_GZHH_involve_fields.setVisibility(View.VISIBLE);
			
			// Maps the position codes 9, 1, 2 and 3 to their labels. Any other code leaves
			// whatever text the view already had, from the layout or from an earlier load.
			if (taskInfo.getWx_position_type() == 9) {
				text_wx_position_type.setText("单图文");
			} else if (taskInfo.getWx_position_type() == 1) {
				text_wx_position_type.setText("多图文一");
			} else if (taskInfo.getWx_position_type() == 2) {
				text_wx_position_type.setText("多图文二");
			} else if (taskInfo.getWx_position_type() == 3) {
				text_wx_position_type.setText("多图文三-N");
			}
			// The e_ group reuses the same bean getters as the other group (valid dates, receive
			// time, refuse reason, check time, fail reason, appeal fields); only submit time has
			// its own getter.
			text_e_pub_dates.setText(taskInfo.getPub_valid_dates());
			text_e_rec_time.setText(taskInfo.getRec_time());
			if (!StringUtils.isEmpty(taskInfo.getRefuse_reason())) {
				layout_e_refuse_me_rec_reason.setVisibility(View.VISIBLE);
				text_e_refuse_me_rec_reason.setText(taskInfo.getRefuse_reason());
			} else {
				layout_e_refuse_me_rec_reason.setVisibility(View.GONE);
			}
			if (!"0".equals(taskInfo.getE_submit_time())) {
				layout_e_submit_time.setVisibility(View.VISIBLE);
				text_e_submit_time.setText(taskInfo.getE_submit_time());
			} else {
				layout_e_submit_time.setVisibility(View.GONE);
			}
			if (!"0".equals(taskInfo.getCheck_time())) {
				layout_e_check_time.setVisibility(View.VISIBLE);
				text_e_check_time.setText(taskInfo.getCheck_time());
			} else {
				layout_e_check_time.setVisibility(View.GONE);
			}
			if (!StringUtils.isEmpty(taskInfo.getFail_reason())) {
				layout_e_fail_reason.setVisibility(View.VISIBLE);
				text_e_fail_reason.setText(taskInfo.getFail_reason());
			} else {
				layout_e_fail_reason.setVisibility(View.GONE);
			}
			if (!"0".equals(taskInfo.getAppeal_time())) {
				layout_e_appeal_time.setVisibility(View.VISIBLE);
				text_e_appeal_time.setText(taskInfo.getAppeal_time());
			} else {
				layout_e_appeal_time.setVisibility(View.GONE);
			}
			if (!StringUtils.isEmpty(taskInfo.getAppeal_fail_reason())) {
				layout_e_appeal_fail_reason.setVisibility(View.VISIBLE);
				text_e_appeal_fail_reason.setText(taskInfo
						.getAppeal_fail_reason());
			} else {
				layout_e_appeal_fail_reason.setVisibility(View.GONE);
			}
		}
		
        // The row visibility set above is a first pass. setStatusesViewsVisibilityInfo runs after
        // it and sets many of the same rows again by status; rows that a status branch leaves
        // alone keep the value chosen here.
        timeCountDown(taskInfo);// 倒计时必须在制定这个任务后再进行
        setStatusesViewsVisibilityInfo(taskInfo);
	}

	private void timeCountDown(TaskBean taskInfo) {
		// rec_time_left is in seconds and the thread counts in milliseconds. For example, 90
		// becomes 90000, which gives 90 one-second ticks.
		final long timeE = taskInfo.getRec_time_left() * 1000L;
		// Draws the first value right away, so the row is not empty during the second before the
		// worker's first tick.
		if(taskInfo.getRec_time_left() > 0) {
			text_time_left.setText(TimeUtil.formatTime(taskInfo.getRec_time_left(), "zhCN_D_H_M"));
		} else {
			text_time_left.setText("已截止");
		}
		// 刷新倒计时
		if (time_count_down_thread != null) {
			// Stops the counter from a previous load, for example after a quick pause and resume
			// during which the old thread never saw the flag. The interrupt makes its sleep throw,
			// and run ends in the catch.
			time_count_down_thread.interrupt();
		}
		time_count_down_thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// Trace for 3000: posts 2000, sleeps, posts 1000, sleeps, posts 0 (the handler
				// shows the closed label), sleeps, then the loop ends. A start of zero or less
				// posts nothing and the thread ends at once.
				long timeLeftTemp = timeE;
				try {
					while (timeLeftTemp > 0) {
						// The flag is checked once per tick, so after onPause the thread exits
						// within about one second, at its next pass through the loop.
						if(toStopTime_count_down_thread) {
							return;// 退出
						}
						timeLeftTemp -= 1000;
						// Each tick gets its own Message, because a message handed to sendMessage
						// belongs to the queue until it is handled; msg.obj holds the boxed Long
						// that handleMessage casts back.
						Message msg = new Message();
						msg.obj = timeLeftTemp;
						time_count_down_handler.sendMessage(msg);
						Thread.sleep(1000);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		});
		time_count_down_thread.start();
	}
	
	/**
	 * First resets the badges, the lookup button, the toolbar buttons, the labels and the right
	 * button's color. Then it branches on login state, user type paired with resource type, and
	 * status, and finally applies the task-ended overlay. layout_tool_bar and toolbar_isRejected
	 * are not part of the reset, so they keep their state from initView or a previous call unless
	 * a branch sets them.
	 */
	private void setStatusesViewsVisibilityInfo(TaskBean taskInfo) {
		head_view.getBtn_right().setVisibility(View.GONE);
		head_view_front.getBtn_right().setVisibility(View.GONE);
		// 重置左右小标签
		if(taskInfo.getIs_member() == 1) {
			ico_is_member.setVisibility(View.VISIBLE);
		} else {
			ico_is_member.setVisibility(View.GONE);
		}
		
		ico_require_res_type.setVisibility(View.VISIBLE);
		// The badge is always shown once data has loaded; resource type 1 gets one icon and any
		// other value gets the other.
		if (taskInfo.getResource_type() == 1) {
			ico_require_res_type.setImageResource(R.drawable.ico_detail_wxf);
		} else {
			ico_require_res_type.setImageResource(R.drawable.ico_detail_wxgzh);
		}
		
		
		// The lookup-content button is shown for every loaded task, whatever the login state or
		// status.
		toolbar_tv_lookup_content.setVisibility(View.VISIBLE);
		toolbar_tv_btn_center.setVisibility(View.GONE);
		toolbar_tv_btn_right.setVisibility(View.GONE);
		toolbar_isEnd.setVisibility(View.GONE);
		toolbar_notSubmitResult.setVisibility(View.GONE);
		tv_status_str.setVisibility(View.GONE);

		toolbar_tv_btn_right.setBackgroundColor(mApp.getResources().getColor(R.color.orange));// 初始化，先恢复默认值中颜色
		
		
		
		// 重置按钮
		toolbar_tv_btn_center_name.setText("\t领取任务");
		Drawable drawable= getResources().getDrawable(R.drawable.ic_btn_get_task);
		// setCompoundDrawables draws each drawable at its own bounds, so the bounds must be set
		// first; with empty bounds the icon would not appear.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());//设置边界
		toolbar_tv_btn_center_name.setCompoundDrawables(drawable,null,null,null);
		
		User user = ((FyApplication) mApplication).getLoginUser();
		// Logged-out users see only the center button, across the full width, plus the rows that
		// describe the task, whatever its status.
		if (user == null) {// 未登录状态
			if (taskInfo.getResource_type() == 1) {// 1：朋友圈任务
				layout_tool_bar.setVisibility(View.VISIBLE);
				toolbar_tv_btn_center.setVisibility(View.VISIBLE);
				toolbar_tv_btn_center_name.setText("领取任务");
				toolbar_tv_btn_right.setVisibility(View.GONE);
				setViewsWeightFor1_1();
				layout_left.setVisibility(View.VISIBLE);
				layout_standard.setVisibility(View.VISIBLE);
				layout_pub_dates.setVisibility(View.VISIBLE);
				layout_time_left.setVisibility(View.VISIBLE);
				layout_rec_time.setVisibility(View.GONE);
				layout_refuse_me_rec_reason.setVisibility(View.GONE);
				layout_submit_time.setVisibility(View.GONE);
				layout_p_check_time.setVisibility(View.GONE);
				layout_p_views.setVisibility(View.GONE);
				layout_fail_reason.setVisibility(View.GONE);
				layout_p_appeal_time.setVisibility(View.GONE);
				layout_p_appeal_fail_reason.setVisibility(View.GONE);
				
			} else {// 2：要报名公众号
				layout_tool_bar.setVisibility(View.VISIBLE);
				toolbar_tv_btn_center.setVisibility(View.VISIBLE);
				toolbar_tv_btn_center_name.setText("领取任务");
				toolbar_tv_btn_right.setVisibility(View.GONE);
				setViewsWeightFor1_1();
				layout_wx_position_type.setVisibility(View.VISIBLE);
				layout_e_pub_dates.setVisibility(View.VISIBLE);
				layout_time_left.setVisibility(View.VISIBLE);
				layout_e_rec_time.setVisibility(View.GONE);
				layout_e_refuse_me_rec_reason.setVisibility(View.GONE);
				layout_e_submit_time.setVisibility(View.GONE);
				layout_e_check_time.setVisibility(View.GONE);
				layout_e_fail_reason.setVisibility(View.GONE);
				layout_e_appeal_time.setVisibility(View.GONE);
				layout_e_appeal_fail_reason.setVisibility(View.GONE);
			}
			
		} else {// 已登录状态
			// The appeal buttons in both headers appear only for status 6 when no appeal time is
			// recorded ("0") and can_appeal is 1.
			if(taskInfo.getStatus() == 6 ){
				if("0".equals(taskInfo.getAppeal_time()) && taskInfo.getCan_appeal() == 1) {
					head_view.getBtn_right().setVisibility(View.VISIBLE);
					head_view_front.getBtn_right().setVisibility(View.VISIBLE);
				} else {
					head_view.getBtn_right().setVisibility(View.GONE);
					head_view_front.getBtn_right().setVisibility(View.GONE);
				}
			} else {
				head_view.getBtn_right().setVisibility(View.GONE);
				head_view_front.getBtn_right().setVisibility(View.GONE);
			}
			
			// Type 1 users on resource 1 tasks. Statuses 0, 3, 4, 5, 6, 7 to 9, 11 and 12 each
			// choose their buttons and rows; any other status keeps the reset state.
			if (user.getU_type() == 1 && taskInfo.getResource_type() == 1) {// 还未领取 0 待审核（包括拒推） 3
				if (taskInfo.getStatus() == 0) {
					layout_tool_bar.setVisibility(View.VISIBLE);
					toolbar_tv_btn_center.setVisibility(View.VISIBLE);
					toolbar_tv_btn_center_name.setText("领取任务");
					toolbar_tv_btn_right.setVisibility(View.GONE);
					setViewsWeightFor1_1();
					layout_left.setVisibility(View.VISIBLE);
					layout_standard.setVisibility(View.VISIBLE);
					layout_pub_dates.setVisibility(View.VISIBLE);
					layout_time_left.setVisibility(View.VISIBLE);
					layout_rec_time.setVisibility(View.GONE);
					layout_refuse_me_rec_reason.setVisibility(View.GONE);
					layout_submit_time.setVisibility(View.GONE);
					layout_p_views.setVisibility(View.GONE);
					layout_p_check_time.setVisibility(View.GONE);
					layout_fail_reason.setVisibility(View.GONE);
					layout_p_appeal_time.setVisibility(View.GONE);
					layout_p_appeal_fail_reason.setVisibility(View.GONE);
				} else if (taskInfo.getStatus() == 3) {
					layout_tool_bar.setVisibility(View.VISIBLE);
					toolbar_tv_btn_center.setVisibility(View.VISIBLE);
					toolbar_tv_btn_center_name.setText("做任务");
					Drawable drawableD= getResources().getDrawable(R.drawable.ic_btn_do_task);
					drawableD.setBounds(0, 0, drawableD.getMinimumWidth(), drawableD.getMinimumHeight());//设置边界
					toolbar_tv_btn_center_name.setCompoundDrawables(drawableD,null,null,null);
					
					toolbar_tv_btn_right.setVisibility(View.VISIBLE);
					toolbar_tv_btn_right_name.setText("上传完成结果");
					toolbar_tv_btn_right.setBackgroundColor(mApp.getResources().getColor(R.color.red));
					
					Drawable drawableT= getResources().getDrawable(R.drawable.ic_btn_task_upload);
					drawableT.setBounds(0, 0, drawableT.getMinimumWidth(), drawableT.getMinimumHeight());//设置边界
					toolbar_tv_btn_right_name.setCompoundDrawables(drawableT,null,null,null);
					
					// With both buttons visible, each takes half the toolbar through the 2-weight
					// layout.
					setViewsWeightFor2();
					layout_left.setVisibility(View.VISIBLE);
					layout_standard.setVisibility(View.VISIBLE);
					layout_pub_dates.setVisibility(View.VISIBLE);
					layout_time_left.setVisibility(View.GONE);
					layout_rec_time.setVisibility(View.VISIBLE);
					layout_submit_time.setVisibility(View.GONE);
					layout_p_views.setVisibility(View.VISIBLE);
					layout_p_check_time.setVisibility(View.GONE);
					layout_fail_reason.setVisibility(View.GONE);
					layout_p_appeal_time.setVisibility(View.GONE);
					layout_p_appeal_fail_reason.setVisibility(View.GONE);
				}  else if  (taskInfo.getStatus() == 11) {
					// Statuses 11 and 12 hide the toolbar and show the task rows; they differ only
					// in whether the refuse-reason row is visible.
					layout_tool_bar.setVisibility(View.GONE);
					layout_left.setVisibility(View.VISIBLE);
					layout_standard.setVisibility(View.VISIBLE);
					layout_pub_dates.setVisibility(View.VISIBLE);
					layout_time_left.setVisibility(View.GONE);
					layout_rec_time.setVisibility(View.VISIBLE);
					layout_refuse_me_rec_reason.setVisibility(View.GONE);
					layout_submit_time.setVisibility(View.GONE);
					layout_p_views.setVisibility(View.VISIBLE);
					layout_p_check_time.setVisibility(View.GONE);
					layout_fail_reason.setVisibility(View.GONE);
					layout_p_appeal_time.setVisibility(View.GONE);
					layout_p_appeal_fail_reason.setVisibility(View.GONE);
				} else if  (taskInfo.getStatus() == 12) {
					layout_tool_bar.setVisibility(View.GONE);
					layout_left.setVisibility(View.VISIBLE);
					layout_standard.setVisibility(View.VISIBLE);
					layout_pub_dates.setVisibility(View.VISIBLE);
					layout_time_left.setVisibility(View.GONE);
					layout_rec_time.setVisibility(View.VISIBLE);
					layout_refuse_me_rec_reason.setVisibility(View.VISIBLE);
					layout_submit_time.setVisibility(View.GONE);
					layout_p_views.setVisibility(View.VISIBLE);
					layout_p_check_time.setVisibility(View.GONE);
					layout_fail_reason.setVisibility(View.GONE);
					layout_p_appeal_time.setVisibility(View.GONE);
					layout_p_appeal_fail_reason.setVisibility(View.GONE);
				} else if (taskInfo.getStatus() == 4) {
					layout_tool_bar.setVisibility(View.VISIBLE);
					toolbar_tv_btn_center.setVisibility(View.GONE);
					toolbar_tv_btn_right.setVisibility(View.VISIBLE);
					toolbar_tv_btn_right_name.setText("已上传完成结果");
					
					Drawable drawableU= getResources().getDrawable(R.drawable.ic_btn_task_uploaded);
					drawableU.setBounds(0, 0, drawableU.getMinimumWidth(), drawableU.getMinimumHeight());//设置边界
					toolbar_tv_btn_right_name.setCompoundDrawables(drawableU,null,null,null);
					
					setViewsWeightFor1_2();
					layout_left.setVisibility(View.VISIBLE);
					layout_standard.setVisibility(View.VISIBLE);
					layout_pub_dates.setVisibility(View.VISIBLE);
					layout_time_left.setVisibility(View.GONE);
					layout_rec_time.setVisibility(View.VISIBLE);
					layout_refuse_me_rec_reason.setVisibility(View.GONE);
					layout_p_views.setVisibility(View.VISIBLE);
					layout_p_check_time.setVisibility(View.GONE);
					layout_fail_reason.setVisibility(View.GONE);
					layout_p_appeal_time.setVisibility(View.GONE);
					layout_p_appeal_fail_reason.setVisibility(View.GONE);
				} else if (taskInfo.getStatus() == 5) {
					// When no submit time is recorded, the whole toolbar is replaced by the
					// not-submitted bar. The right button is still set visible, but only inside
					// the hidden toolbar.
					if("0".equals(taskInfo.getP_submit_time())){
						layout_tool_bar.setVisibility(View.GONE);
						toolbar_notSubmitResult.setVisibility(View.VISIBLE);
					} else {
						layout_tool_bar.setVisibility(View.VISIBLE);
						toolbar_notSubmitResult.setVisibility(View.GONE);
					}
					toolbar_tv_btn_center.setVisibility(View.GONE);
					toolbar_tv_btn_right.setVisibility(View.VISIBLE);
					
					toolbar_tv_btn_right_name.setText("已上传完成结果");
					Drawable drawableU= getResources().getDrawable(R.drawable.ic_btn_task_uploaded);
					drawableU.setBounds(0, 0, drawableU.getMinimumWidth(), drawableU.getMinimumHeight());//设置边界
					toolbar_tv_btn_right_name.setCompoundDrawables(drawableU,null,null,null);
					
					setViewsWeightFor1_2();
					layout_left.setVisibility(View.VISIBLE);
					layout_standard.setVisibility(View.VISIBLE);
					layout_pub_dates.setVisibility(View.VISIBLE);
					layout_time_left.setVisibility(View.GONE);
					layout_rec_time.setVisibility(View.VISIBLE);
					layout_refuse_me_rec_reason.setVisibility(View.GONE);
					layout_p_views.setVisibility(View.VISIBLE);
					layout_p_appeal_time.setVisibility(View.GONE);
					layout_p_appeal_fail_reason.setVisibility(View.GONE);
				} else if (taskInfo.getStatus() == 6) {
					if("0".equals(taskInfo.getP_submit_time())){
						layout_tool_bar.setVisibility(View.GONE);
						toolbar_notSubmitResult.setVisibility(View.VISIBLE);
					} else {
						layout_tool_bar.setVisibility(View.VISIBLE);
						toolbar_notSubmitResult.setVisibility(View.GONE);
					}
					toolbar_tv_btn_center.setVisibility(View.GONE);
					toolbar_tv_btn_right.setVisibility(View.VISIBLE);
					toolbar_tv_btn_right_name.setText("已上传完成结果");
					
					Drawable drawableU= getResources().getDrawable(R.drawable.ic_btn_task_uploaded);
					drawableU.setBounds(0, 0, drawableU.getMinimumWidth(), drawableU.getMinimumHeight());//设置边界
					toolbar_tv_btn_right_name.setCompoundDrawables(drawableU,null,null,null);
					
					setViewsWeightFor1_2();
					layout_left.setVisibility(View.VISIBLE);
					layout_standard.setVisibility(View.VISIBLE);
					layout_pub_dates.setVisibility(View.VISIBLE);
					layout_time_left.setVisibility(View.GONE);
					layout_rec_time.setVisibility(View.VISIBLE);
					layout_refuse_me_rec_reason.setVisibility(View.GONE);
					layout_p_views.setVisibility(View.VISIBLE);
					layout_fail_reason.setVisibility(View.VISIBLE);
					layout_p_appeal_time.setVisibility(View.GONE);
					layout_p_appeal_fail_reason.setVisibility(View.GONE);
				} else if (taskInfo.getStatus() == 7 || taskInfo.getStatus() == 8  || taskInfo.getStatus() == 9) {
					layout_tool_bar.setVisibility(View.VISIBLE);
					toolbar_tv_btn_center.setVisibility(View.GONE);
					toolbar_tv_btn_right.setVisibility(View.VISIBLE);
					toolbar_tv_btn_right_name.setText("已上传完成结果");
					
					Drawable drawableU= getResources().getDrawable(R.drawable.ic_btn_task_uploaded);
					drawableU.setBounds(0, 0, drawableU.getMinimumWidth(), drawableU.getMinimumHeight());//设置边界
					toolbar_tv_btn_right_name.setCompoundDrawables(drawableU,null,null,null);
					
					setViewsWeightFor1_2();
					layout_left.setVisibility(View.VISIBLE);
					layout_standard.setVisibility(View.VISIBLE);
					layout_pub_dates.setVisibility(View.VISIBLE);
					layout_time_left.setVisibility(View.GONE);
					layout_rec_time.setVisibility(View.VISIBLE);
					layout_refuse_me_rec_reason.setVisibility(View.GONE);
					layout_p_views.setVisibility(View.VISIBLE);
					layout_fail_reason.setVisibility(View.VISIBLE);
					layout_p_appeal_time.setVisibility(View.VISIBLE);
				}
				
				// Sets the status line: 11 and 12 show the plain status, 0 leaves it hidden from
				// the reset, and every other status adds the already-taken prefix.
				if (taskInfo.getStatus() == 0 || taskInfo.getStatus() == 11 || taskInfo.getStatus() == 12) {
					if (taskInfo.getStatus() == 11) {
						tv_status_str.setVisibility(View.VISIBLE);
						tv_status_str.setText("状态：" + taskInfo.getStatus_str());
					} else if (taskInfo.getStatus() == 12) {
						tv_status_str.setVisibility(View.VISIBLE);
						tv_status_str.setText("状态：" + taskInfo.getStatus_str());
					}
				} else {
					tv_status_str.setVisibility(View.VISIBLE);
					tv_status_str.setText("您已接一份 状态：" + taskInfo.getStatus_str());
				}
			} else if (user.getU_type() == 2 && taskInfo.getResource_type() == 2) {
				if (taskInfo.getStatus() == 2 || taskInfo.getStatus() == 0) {
					layout_tool_bar.setVisibility(View.VISIBLE);
					toolbar_tv_btn_center.setVisibility(View.VISIBLE);
					toolbar_tv_btn_center_name.setText("提交接单申请");
					toolbar_tv_btn_right.setVisibility(View.GONE);
					
					setViewsWeightFor1_1();
					layout_wx_position_type.setVisibility(View.VISIBLE);
					layout_e_pub_dates.setVisibility(View.VISIBLE);
					layout_time_left.setVisibility(View.VISIBLE);
					layout_e_rec_time.setVisibility(View.GONE);
					layout_e_refuse_me_rec_reason.setVisibility(View.GONE);
					layout_e_submit_time.setVisibility(View.GONE);
					layout_e_check_time.setVisibility(View.GONE);
					layout_e_fail_reason.setVisibility(View.GONE);
					layout_e_appeal_time.setVisibility(View.GONE);
					layout_e_appeal_fail_reason.setVisibility(View.GONE);
				}  else if (taskInfo.getStatus() == 1) {
					layout_tool_bar.setVisibility(View.VISIBLE);
					toolbar_tv_btn_center.setVisibility(View.VISIBLE);
					toolbar_tv_btn_center_name.setText("领取任务");
					toolbar_tv_btn_right.setVisibility(View.VISIBLE);
					toolbar_tv_btn_right_name.setText("拒绝任务");
					toolbar_tv_btn_right.setBackgroundColor(mApp.getResources().getColor(R.color.red));
					
					Drawable drawableR= getResources().getDrawable(R.drawable.ic_btn_refuse_task);
					drawableR.setBounds(0, 0, drawableR.getMinimumWidth(), drawableR.getMinimumHeight());//设置边界
					toolbar_tv_btn_right_name.setCompoundDrawables(drawableR,null,null,null);
					
					setViewsWeightFor2();
					layout_wx_position_type.setVisibility(View.VISIBLE);
					layout_e_pub_dates.setVisibility(View.VISIBLE);
					layout_left.setVisibility(View.GONE);
					layout_time_left.setVisibility(View.VISIBLE);
					layout_e_rec_time.setVisibility(View.GONE);
					layout_e_refuse_me_rec_reason.setVisibility(View.GONE);
					layout_e_submit_time.setVisibility(View.GONE);
					layout_e_check_time.setVisibility(View.GONE);
					layout_e_fail_reason.setVisibility(View.GONE);
					layout_e_appeal_time.setVisibility(View.GONE);
					layout_e_appeal_fail_reason.setVisibility(View.GONE);
				}  else if (taskInfo.getStatus() == 11) {
					layout_tool_bar.setVisibility(View.GONE);
					layout_wx_position_type.setVisibility(View.VISIBLE);
					layout_e_pub_dates.setVisibility(View.VISIBLE);
					layout_left.setVisibility(View.GONE);
					layout_time_left.setVisibility(View.VISIBLE);
					layout_e_rec_time.setVisibility(View.GONE);
					layout_e_refuse_me_rec_reason.setVisibility(View.GONE);
					layout_e_submit_time.setVisibility(View.GONE);
					layout_e_check_time.setVisibility(View.GONE);
					layout_e_fail_reason.setVisibility(View.GONE);
					layout_e_appeal_time.setVisibility(View.GONE);
					layout_e_appeal_fail_reason.setVisibility(View.GONE);
				} else if (taskInfo.getStatus() == 12) {
					layout_tool_bar.setVisibility(View.GONE);
					layout_wx_position_type.setVisibility(View.VISIBLE);
					layout_e_pub_dates.setVisibility(View.VISIBLE);
					layout_left.setVisibility(View.GONE);
					layout_time_left.setVisibility(View.VISIBLE);
					layout_e_rec_time.setVisibility(View.GONE);
					layout_e_refuse_me_rec_reason.setVisibility(View.VISIBLE);
					layout_e_submit_time.setVisibility(View.GONE);
					layout_e_check_time.setVisibility(View.GONE);
					layout_e_fail_reason.setVisibility(View.GONE);
					layout_e_appeal_time.setVisibility(View.GONE);
					layout_e_appeal_fail_reason.setVisibility(View.GONE);
				} else if (taskInfo.getStatus() == 3) {
					layout_tool_bar.setVisibility(View.VISIBLE);
					toolbar_tv_btn_center.setVisibility(View.VISIBLE);
					toolbar_tv_btn_center_name.setText("做任务");
					
					Drawable drawableD= getResources().getDrawable(R.drawable.ic_btn_do_task);
					drawableD.setBounds(0, 0, drawableD.getMinimumWidth(), drawableD.getMinimumHeight());//设置边界
					toolbar_tv_btn_center_name.setCompoundDrawables(drawableD,null,null,null);
					
					toolbar_tv_btn_right.setVisibility(View.VISIBLE);
					toolbar_tv_btn_right_name.setText("上传完成结果");
					toolbar_tv_btn_right.setBackgroundColor(mApp.getResources().getColor(R.color.red));
					Drawable drawableT= getResources().getDrawable(R.drawable.ic_btn_task_upload);
					drawableT.setBounds(0, 0, drawableT.getMinimumWidth(), drawableT.getMinimumHeight());//设置边界
					toolbar_tv_btn_right_name.setCompoundDrawables(drawableT,null,null,null);
					
					setViewsWeightFor2();
					layout_wx_position_type.setVisibility(View.VISIBLE);
					layout_e_pub_dates.setVisibility(View.VISIBLE);
					layout_time_left.setVisibility(View.GONE);
					layout_e_rec_time.setVisibility(View.VISIBLE);
					layout_e_refuse_me_rec_reason.setVisibility(View.GONE);
					layout_e_submit_time.setVisibility(View.GONE);
					layout_e_check_time.setVisibility(View.GONE);
					layout_e_fail_reason.setVisibility(View.GONE);
					layout_e_appeal_time.setVisibility(View.GONE);
					layout_e_appeal_fail_reason.setVisibility(View.GONE);
					taskInfo.getWx_position_type();
				} else if (taskInfo.getStatus() == 4) {
					layout_tool_bar.setVisibility(View.VISIBLE);
					toolbar_tv_btn_center.setVisibility(View.GONE);
					toolbar_tv_btn_right.setVisibility(View.VISIBLE);
					toolbar_tv_btn_right_name.setText("已上传完成结果");
					Drawable drawableU= getResources().getDrawable(R.drawable.ic_btn_task_uploaded);
					drawableU.setBounds(0, 0, drawableU.getMinimumWidth(), drawableU.getMinimumHeight());//设置边界
					toolbar_tv_btn_right_name.setCompoundDrawables(drawableU,null,null,null);
					
					setViewsWeightFor1_2();
					layout_wx_position_type.setVisibility(View.VISIBLE);
					layout_e_pub_dates.setVisibility(View.VISIBLE);
					layout_time_left.setVisibility(View.GONE);
					layout_e_rec_time.setVisibility(View.VISIBLE);
					layout_e_refuse_me_rec_reason.setVisibility(View.GONE);
					layout_e_check_time.setVisibility(View.GONE);
					layout_e_fail_reason.setVisibility(View.GONE);
					layout_e_appeal_time.setVisibility(View.GONE);
					layout_e_appeal_fail_reason.setVisibility(View.GONE);
				} else if (taskInfo.getStatus() == 5) {
					// Same rule as for resource 1, but this checks the e_ submit time field.
					if("0".equals(taskInfo.getE_submit_time())){
						layout_tool_bar.setVisibility(View.GONE);
						toolbar_notSubmitResult.setVisibility(View.VISIBLE);
					} else {
						layout_tool_bar.setVisibility(View.VISIBLE);
						toolbar_notSubmitResult.setVisibility(View.GONE);
					}
					toolbar_tv_btn_center.setVisibility(View.GONE);
					toolbar_tv_btn_right.setVisibility(View.VISIBLE);
					toolbar_tv_btn_right_name.setText("已上传完成结果");
					Drawable drawableU= getResources().getDrawable(R.drawable.ic_btn_task_uploaded);
					drawableU.setBounds(0, 0, drawableU.getMinimumWidth(), drawableU.getMinimumHeight());//设置边界
					toolbar_tv_btn_right_name.setCompoundDrawables(drawableU,null,null,null);
					
					setViewsWeightFor1_2();
					layout_wx_position_type.setVisibility(View.VISIBLE);
					layout_e_pub_dates.setVisibility(View.VISIBLE);
					layout_time_left.setVisibility(View.VISIBLE);
					layout_e_rec_time.setVisibility(View.VISIBLE);
					layout_e_refuse_me_rec_reason.setVisibility(View.GONE);
					layout_e_fail_reason.setVisibility(View.GONE);
					layout_e_appeal_time.setVisibility(View.GONE);
					layout_e_appeal_fail_reason.setVisibility(View.GONE);
				}  else if (taskInfo.getStatus() == 6) {
					if("0".equals(taskInfo.getE_submit_time())){
						layout_tool_bar.setVisibility(View.GONE);
						toolbar_notSubmitResult.setVisibility(View.VISIBLE);
					} else {
						layout_tool_bar.setVisibility(View.VISIBLE);
						toolbar_notSubmitResult.setVisibility(View.GONE);
					}
					toolbar_tv_btn_center.setVisibility(View.GONE);
					toolbar_tv_btn_right.setVisibility(View.VISIBLE);
					toolbar_tv_btn_right_name.setText("已上传完成结果");
					Drawable drawableU= getResources().getDrawable(R.drawable.ic_btn_task_uploaded);
					drawableU.setBounds(0, 0, drawableU.getMinimumWidth(), drawableU.getMinimumHeight());//设置边界
					toolbar_tv_btn_right_name.setCompoundDrawables(drawableU,null,null,null);
					
					setViewsWeightFor1_2();
					layout_wx_position_type.setVisibility(View.VISIBLE);
					layout_e_pub_dates.setVisibility(View.VISIBLE);
					layout_time_left.setVisibility(View.GONE);
					layout_e_rec_time.setVisibility(View.VISIBLE);
					layout_e_refuse_me_rec_reason.setVisibility(View.GONE);
					layout_e_fail_reason.setVisibility(View.VISIBLE);
				} else if (taskInfo.getStatus() == 7 || taskInfo.getStatus() == 8  || taskInfo.getStatus() == 9) {
					layout_tool_bar.setVisibility(View.VISIBLE);
					toolbar_tv_btn_center.setVisibility(View.GONE);
					toolbar_tv_btn_right.setVisibility(View.VISIBLE);
					toolbar_tv_btn_right_name.setText("已上传完成结果");
					Drawable drawableU= getResources().getDrawable(R.drawable.ic_btn_task_uploaded);
					drawableU.setBounds(0, 0, drawableU.getMinimumWidth(), drawableU.getMinimumHeight());//设置边界
					toolbar_tv_btn_right_name.setCompoundDrawables(drawableU,null,null,null);
					
					setViewsWeightFor1_2();
					layout_wx_position_type.setVisibility(View.VISIBLE);
					layout_e_pub_dates.setVisibility(View.VISIBLE);
					layout_time_left.setVisibility(View.GONE);
					layout_e_rec_time.setVisibility(View.VISIBLE);
					layout_e_refuse_me_rec_reason.setVisibility(View.GONE);
					layout_e_fail_reason.setVisibility(View.VISIBLE);
					layout_e_appeal_time.setVisibility(View.VISIBLE);
				}  else if(taskInfo.getStatus() == 10){
					// Only this branch shows the rejected bar and hides every other toolbar
					// variant. Its weight call has no visible effect because both buttons are
					// hidden.
					toolbar_isRejected.setVisibility(View.VISIBLE);
					
					layout_tool_bar.setVisibility(View.GONE);
					toolbar_isEnd.setVisibility(View.GONE);
					toolbar_notSubmitResult.setVisibility(View.GONE);
					toolbar_tv_btn_center.setVisibility(View.GONE);
					toolbar_tv_btn_right.setVisibility(View.GONE);
					
					setViewsWeightFor2();
					layout_wx_position_type.setVisibility(View.VISIBLE);
					layout_e_pub_dates.setVisibility(View.VISIBLE);
					layout_time_left.setVisibility(View.VISIBLE);
					layout_e_rec_time.setVisibility(View.GONE);
					layout_e_refuse_me_rec_reason.setVisibility(View.GONE);
					layout_e_submit_time.setVisibility(View.GONE);
					layout_e_check_time.setVisibility(View.GONE);
					layout_e_fail_reason.setVisibility(View.GONE);
					layout_e_appeal_time.setVisibility(View.GONE);
					layout_e_appeal_fail_reason.setVisibility(View.GONE);
				}
				
				// Statuses 0 and 2 leave the status line hidden. Statuses 1 and 10 get the
				// assigned-to-you prefix, 11 and 12 the plain status, and the rest the
				// already-taken prefix.
				if (taskInfo.getStatus() != 0 && taskInfo.getStatus() != 2) {
					tv_status_str.setVisibility(View.VISIBLE);
					if (taskInfo.getStatus() == 1 || taskInfo.getStatus() == 10) {
						tv_status_str.setText("有指定给您一份 状态：" + taskInfo.getStatus_str());
					} else if (taskInfo.getStatus() == 0 || taskInfo.getStatus() == 11 || taskInfo.getStatus() == 12) {
						if (taskInfo.getStatus() == 11) {
							tv_status_str.setVisibility(View.VISIBLE);
							tv_status_str.setText("状态：" + taskInfo.getStatus_str());
						} else if (taskInfo.getStatus() == 12) {
							tv_status_str.setVisibility(View.VISIBLE);
							tv_status_str.setText("状态：" + taskInfo.getStatus_str());
						}
					} else {
						tv_status_str.setVisibility(View.VISIBLE);
						tv_status_str.setText("您已接一份 状态：" + taskInfo.getStatus_str());
					}
				}
			}
		}
		
		// Runs last, so for logged-out users or status 0 a task with is_end 1 shows only the ended
		// bar, whatever the branches above set.
		if(taskInfo.getStatus() == 0 || user == null) {
			if(taskInfo.getIs_end() == 1) {
				toolbar_isEnd.setVisibility(View.VISIBLE);
				
				toolbar_isRejected.setVisibility(View.GONE);
				toolbar_notSubmitResult.setVisibility(View.GONE);
				layout_tool_bar.setVisibility(View.GONE);
				toolbar_tv_btn_center.setVisibility(View.GONE);
				toolbar_tv_btn_right.setVisibility(View.GONE);
			}
		}
		
	}

	/**
	 * 设置toolbar按钮的宽
	 */
	private void setViewsWeightFor1_1() {
		// A weight sum of 1 with the center button at weight 1 makes it fill the toolbar; the
		// right button's params are left as they are, and callers hide it.
		layout_tool_bar.setWeightSum(1);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
		params.weight = 1;
		toolbar_tv_btn_center.setLayoutParams(params);
	}
	
	/**
	 * 设置toolbar按钮的宽
	 */
	private void setViewsWeightFor1_2() {
		// The mirror of the one-button case: the right button fills the toolbar while callers hide
		// the center button.
		layout_tool_bar.setWeightSum(1);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
		params.weight = 1;
		toolbar_tv_btn_right.setLayoutParams(params);
	}
	
	/**
	 * 设置toolbar按钮的宽
	 */
	private void setViewsWeightFor2() {
		// A weight sum of 2 with each button at weight 1 and width 0 gives each button exactly
		// half of the toolbar width.
		layout_tool_bar.setWeightSum(2);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
		params.weight = 1;
		LinearLayout.LayoutParams second = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
		second.weight = 1;
		toolbar_tv_btn_center.setLayoutParams(second);
		toolbar_tv_btn_right.setLayoutParams(second);
	}
	
	@Override
	public void onShareClick(View view, Share info) {
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The counter exits at its next tick. onResume clears the flag and refetches, and that
		// fetch starts a new counter through fillView.
		toStopTime_count_down_thread = true;
	}
}
