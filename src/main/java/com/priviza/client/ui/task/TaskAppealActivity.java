/*
 * Collects an appeal for a task: the user types a reason, picks a photo by camera or album, has it
 * cropped, uploads it, and then submits the text with the uploaded image URL. initData wires the
 * click handlers and fixes the temp file paths. onActivityResult chains the camera or album result
 * into a crop, and the crop result into an upload. The upload fills pic_url, and the submit button
 * refuses to send until pic_url and the text are both non-empty.
 */
package com.priviza.client.ui.task;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import cn.taldeno.core.activity.BaseCommonActivity;
import cn.taldeno.core.bean.common.CommonResultInfo;
import cn.taldeno.core.constant.CorePreferences;
import cn.taldeno.core.http.exception.HtppApiException;
import cn.taldeno.core.http.exception.HttpParseException;
import cn.taldeno.core.http.exception.NetworkUnavailableException;
import cn.taldeno.core.task.CommonAsyncTask;
import cn.taldeno.core.util.ActivityUtil;
import cn.taldeno.core.util.FileUtil;
import cn.taldeno.core.util.IntentUtil;
import cn.taldeno.core.util.ViewUtil;
import cn.taldeno.core.view.HeadNavigateView;

import com.priviza.client.R;
import com.priviza.client.application.FyApplication;
import com.priviza.client.model.PicInfo;
import com.priviza.client.model.ReflectCommonResultInfo;
import com.priviza.client.model.TaskBean;
import com.priviza.client.task.FYAsyncTask;

import java.io.File;

import org.apache.commons.lang.StringUtils;

public class TaskAppealActivity extends BaseCommonActivity {

	/**
	 * Extra key under which the caller must pass a serializable TaskBean; its id is sent with the
	 * appeal.
	 */
	public static final String INTENT_TASK="task";
	
	private TaskBean taskInfo;
	
	private HeadNavigateView head_view;
	EditText et_content;
	ImageView imgv_pic;
	
	private File tempfilePhoto;
	private String tempfilePotopath;//拍照图片路径
	private File tempfileCrop;
	private String tempfileCroppath;//拍照剪切图片路径
	
	/**
	 * Large image URL from the last successful upload; stays null until then, which blocks
	 * submission.
	 */
	private String pic_url;
	
	
	@Override
	protected void preparedCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_task_appeal);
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
		et_content=(EditText) findViewById(R.id.et_content);
		imgv_pic=(ImageView) findViewById(R.id.imgv_pic);
	}

	@Override
	protected void initData() {
		taskInfo=(TaskBean) this.getIntent().getSerializableExtra(INTENT_TASK);
		imgv_pic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityUtil.showPhotoChooseDialog(thisInstance, new ActivityUtil.PhotoDialogOnChooseListener() {
					@Override
					public void choosePhoto(DialogInterface dialog) {
						// 相机拍摄
						startActivityForResult(IntentUtil.getCameraIntent(tempfilePhoto), 12);
					}

					@Override
					public void chooseAlbum(DialogInterface dialog) {
						// 本地图片
						startActivityForResult(IntentUtil.getAlbumIntent(), 13);
					}
				});
			}
		});
		// Checks run in order, so an empty reason is reported before a missing image.
		head_view.getBtn_right().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content=et_content.getText().toString();
				if (StringUtils.isEmpty(content)) {
					showToast("请填写申诉内容");
					return;
				}
				if (StringUtils.isEmpty(pic_url)) {
					showToast("请上传申诉凭证");
					return;
				}
				new SubmitTask(thisInstance).execute();
			}
		});
		int padding=ViewUtil.dip2pix(mApplication.getMetrics(), 5);
		head_view.getBtn_right().setPadding(padding, padding, padding, padding);
		
		//image path
		tempfilePotopath=CorePreferences.getAppTmpSDPath()+"/photo.jpg";
		// Both paths are fixed, so each new capture or crop overwrites the previous files.
		tempfilePhoto=new File(tempfilePotopath);
		tempfileCroppath=CorePreferences.getAppTmpSDPath()+"/photo_crop.jpg";
		tempfileCrop=new File(tempfileCroppath);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only successful returns go on; a cancelled camera, album or crop step leaves pic_url and
		// the image view unchanged.
		if (resultCode==RESULT_OK && resultCode!=RESULT_CANCELED) {
			// 12: camera, 13: album, 14: crop
			if (requestCode == 12) {
				// The camera returns no useful data because it wrote the image to tempfilePhoto,
				// so that file is passed straight to the crop step.
				startActivityForResult(IntentUtil.startPhotoZoom(Uri.fromFile(tempfilePhoto), Uri.fromFile(tempfileCrop), 1, 1, -1, -1), 14);
			} else {
				// Album and crop results are only handled when an Intent came back.
				if (data!=null) {
					if (requestCode == 13) {
						// Turns the picked Uri into a local file so it can be cropped into
						// tempfileCrop like a camera photo.
						File file=new File(FileUtil.getPath(this, data.getData()));
						startActivityForResult(IntentUtil.startPhotoZoom(Uri.fromFile(file), Uri.fromFile(tempfileCrop), 1, 1, -1, -1), 14);
					}
					if (requestCode == 14) {
						// The crop has written tempfileCrop, which UploadPicTask sends.
						new UploadPicTask(thisInstance, R.string.msg_uploading).execute();
					}
				}
			}
		}
	}

	class SubmitTask extends FYAsyncTask<CommonResultInfo> {

		/**
		 * The text is read when the task is built on the UI thread, so the background call sends
		 * that snapshot.
		 */
		final String content = et_content.getText().toString();

		public SubmitTask(Context context) {
			super(context, R.string.msg_submitting);
		}

		@Override
		public void onAfterDoInBackgroup(CommonResultInfo result) {
			if (result != null) {
				// A result of 1 closes the screen; the server message is toasted whether or not it
				// succeeded.
				if (1 == result.getResult()) {
					TaskAppealActivity.this.finish();
				}
				ActivityUtil.showToast(context, result.getMsg());
			} else {
				ActivityUtil.showToast(context, R.string.text_http_request_error);
			}
		}

		@Override
		public CommonResultInfo onDoInBackgroup() throws NetworkUnavailableException, HtppApiException,
				HttpParseException {
			// Runs off the UI thread, sending the task id, the reason and the large image URL.
			return ((FyApplication) mApplication).getApi().appealTask(taskInfo.getT_id(), content, pic_url);
		}
	}
	
	/**
	 * 上传申诉凭证图片
	 */
	private class UploadPicTask extends CommonAsyncTask<ReflectCommonResultInfo<PicInfo>> {

		public UploadPicTask(Context context, int resid) {
			super(context, resid);
		}

		@Override
		public void onAfterDoInBackgroup(ReflectCommonResultInfo<PicInfo> info) {
			// Result 1 means success; the large URL is kept for submission and the small URL is
			// shown as a preview.
			if (info.getResult() == 1) {
				try {
					PicInfo picInfo = info.getData(new PicInfo());
					pic_url = picInfo.getPic_l();
					
					setImage(imgv_pic, picInfo.getPic_s(), R.drawable.img_default_big, 4);
					showToast(info.getMsg());
				} catch (Exception e) {
					// If parsing fails, pic_url keeps its earlier value, so a previous upload can
					// still be submitted.
					CorePreferences.ERROR(e);
					showToast(R.string.text_http_parse_error);
				}
			} else {
				showToast(info.getMsg());
			}
		}

		@Override
		public ReflectCommonResultInfo<PicInfo> onDoInBackgroup() throws NetworkUnavailableException,
				HtppApiException, HttpParseException {
			// Uploads the cropped file written by the crop step.
			return ((FyApplication)mApplication).getApi().commonUploadPic(tempfileCrop);
		}
	}
}
