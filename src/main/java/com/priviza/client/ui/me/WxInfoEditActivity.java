/*
 * Edits a user profile form (name, number, friend count, age, gender, region, profession, friend
 * tags, description, plus an avatar and a friend-count screenshot) and submits it as a UserWxInfo.
 * A background thread fills the picker dictionaries and name-to-id maps; the pickers read them
 * from the UI thread and only open once their data is non-null. A picked or shot photo is rotated
 * upright, re-encoded into a temp file and uploaded by UploadPicTask. picToUploadType decides
 * whether the returned PicInfo becomes the avatar or the screenshot. submit() checks the fields in
 * a fixed order and hands a filled bean to EditSubmitTask.
 */
package com.priviza.client.ui.me;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import cn.taldeno.core.activity.BaseCommonActivity;
import cn.taldeno.core.bean.common.CommonResultInfo;
import cn.taldeno.core.constant.CorePreferences;
import cn.taldeno.core.http.exception.HtppApiException;
import cn.taldeno.core.http.exception.HttpParseException;
import cn.taldeno.core.http.exception.NetworkUnavailableException;
import cn.taldeno.core.image.ImageUtil;
import cn.taldeno.core.json.JSONArray;
import cn.taldeno.core.reflect.ReflectUtil;
import cn.taldeno.core.task.CommonAsyncTask;
import cn.taldeno.core.util.ActivityUtil;
import cn.taldeno.core.util.ActivityUtil.PhotoDialogOnChooseListener;
import cn.taldeno.core.util.FileUtil;
import cn.taldeno.core.util.IntentUtil;
import cn.taldeno.core.util.ViewUtil;
import cn.taldeno.core.view.HeadNavigateView;
import cn.taldeno.core.view.wheel.widget.OnWheelChangedListener;
import cn.taldeno.core.view.wheel.widget.OnWheelScrollListener;
import cn.taldeno.core.view.wheel.widget.WheelView;
import cn.taldeno.core.view.wheel.widget.adapters.ArrayWheelAdapter;

import com.priviza.client.R;
import com.priviza.client.application.FyApplication;
import com.priviza.client.model.PrivizaDict;
import com.priviza.client.model.PicInfo;
import com.priviza.client.model.ReflectCommonResultInfo;
import com.priviza.client.model.UserWxInfo;
import com.priviza.client.task.FYAsyncTask;
import com.priviza.client.ui.view.dialog.MultiChoicDialog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class WxInfoEditActivity extends BaseCommonActivity implements OnClickListener
{
	public static final String INTENT_NOTICE_KEY = "announce";

	private HeadNavigateView head_view;

	private FyApplication			mApp;	// 对Appliction的引用
	private UserWxInfo	wxInfo;
	private View					submit;
	private RadioGroup				rg_gender;
	private RadioButton				radio_male;
	private RadioButton				radio_female;

	private TextView				tv_btn_avatar;
	private TextView				tv_btn_friendnum_pic;
	private TextView				tv_btn_province;
	private TextView				tv_btn_professional;
	private TextView				tv_btn_friend_tag;

	private EditText				et_wx_name;
	private EditText				et_wx_number;
	private EditText				et_friendnum;
	private EditText				et_age;
	private EditText				et_friend_desc;

	private String					provinceId;
	private String					cityId;
	/**
	 * Both stay null until an UploadPicTask for that slot succeeds, and submit() refuses to send
	 * until both are set.
	 */
	private PicInfo		picVatarUrl;
	private PicInfo		picFriendnumUrl;
	private String					professionalId;
	private String					friendTagId;
	private String                                   friendTagIds;


	/**
	 * 1 for male and 0 for female, set by the radio group listener; the default of 0 matches the
	 * female branch, so an untouched group submits "0".
	 */
	private int						gender				= 0;

	/**
	 * Camera output and re-encoded uploads share tempfilePotopath, so each new photo overwrites
	 * the last one before it is uploaded.
	 */
	private File					tempfilePhoto;
	private String					tempfilePotopath;
	private File					tempfileCrop;
	private String					tempfileCroppath;

	/**
	 * 0 means the avatar slot and 1 the friend-count screenshot. It is set when the button is
	 * tapped and read only when the upload result comes back, so a second tap before then changes
	 * where that result goes.
	 */
	private int						picToUploadType;

	private List<PrivizaDict> privizaDicts;
	private String[] province = null;
	/**
	 * These maps are keyed by display name, so two entries with the same name keep only the id
	 * that was put last.
	 */
	private HashMap<String, String> provinceName2IdMap = new HashMap<String, String>();
	/**
	 * Written from the dictionary thread and read in onClick; volatile lets the UI thread see the
	 * finished array once it is assigned.
	 */
	private volatile String[][] city = null;
	private HashMap<String, String> cityName2IdMap = new HashMap<String, String>();
	private volatile String[] professional = null;
	private HashMap<String, String> professionalName2IdMap = new HashMap<String, String>();
	private String[] friendTag = null;
	private HashMap<String, String> friendTagName2IdMap = new HashMap<String, String>();
	private static final int COUNT = 3;
	private MultiChoicDialog mMultiChoicDialog;
	/**
	 * The dictionary thread replaces the whole list in one assignment instead of adding items to
	 * it, so the UI thread never sees a half-filled list.
	 */
	private volatile List<String> mMultiDataList = new ArrayList<String>();

	@Override
	protected void preparedCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_wx_info_edit);
		// Cast once here so the API and the screen size can be read later without casting each
		// time.
		mApp = (FyApplication) mApplication;
	}

	@Override
	protected void initView()
	{
		submit = findViewById(R.id.submit);
		head_view = (HeadNavigateView)findViewById(R.id.head_view);

		head_view.getBtn_left().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		submit.setOnClickListener(new OnClickListener() {

			@Override public void onClick(View v) {
				submit();
			}
		});
		// 5 dp is converted to pixels for the current screen density, so the padding looks the
		// same on every display.
		int pix = ViewUtil.dip2pix(mApplication.getMetrics(), 5);
		head_view.getBtn_right().setPadding(pix, pix, pix, pix);

		rg_gender = (RadioGroup)findViewById(R.id.rg_gender);
		radio_male = (RadioButton)findViewById(R.id.radio_male);
		radio_female = (RadioButton)findViewById(R.id.radio_female);

		// Ids other than the two buttons fall to default and leave gender unchanged.
		rg_gender.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId)
				{
					case R.id.radio_male:
						gender = 1;// 男
						break;
					case R.id.radio_female:
						gender = 0;// 女
						break;

					default:
						break;
				}
			}
		});

		et_wx_name = (EditText)findViewById(R.id.et_wx_name);
		et_wx_number = (EditText)findViewById(R.id.et_wx_number);
		et_friendnum = (EditText)findViewById(R.id.et_friendnum);
		et_age = (EditText)findViewById(R.id.et_age);
		et_friend_desc = (EditText)findViewById(R.id.et_friend_desc);

		tv_btn_province = (TextView)findViewById(R.id.tv_btn_province);
		tv_btn_avatar = (TextView)findViewById(R.id.tv_btn_avatar);
		tv_btn_friendnum_pic = (TextView)findViewById(R.id.tv_btn_friendnum_pic);
		tv_btn_province = (TextView)findViewById(R.id.tv_btn_province);
		tv_btn_professional = (TextView)findViewById(R.id.tv_btn_professional);
		tv_btn_friend_tag = (TextView)findViewById(R.id.tv_btn_friend_tag);

		tv_btn_province.setOnClickListener(this);
		tv_btn_avatar.setOnClickListener(this);
		tv_btn_friendnum_pic.setOnClickListener(this);
		tv_btn_professional.setOnClickListener(this);
		tv_btn_friend_tag.setOnClickListener(this);

	}

	/**
	 * The dictionary load runs on its own thread so the form shows at once. Until it finishes, the
	 * region, profession and tag buttons do nothing, because onClick checks their data first.
	 */
	@Override
	protected void initData() {
		// 获取字典数据
		new Thread(new Runnable() {

			@Override
			public void run() {
				refreshEditDict();
			}

		}).start();

		// The same two paths are rebuilt on each launch under the app's temp folder, so the files
		// are reused across sessions.
		tempfilePotopath = CorePreferences.getAppTmpSDPath() + "/photo.jpg";// 启动摄像机的路径
		tempfilePhoto = new File(tempfilePotopath);

		tempfileCroppath = CorePreferences.getAppTmpSDPath() + "/photo_crop.jpg";// 裁切好的图片路径
		tempfileCrop = new File(tempfileCroppath);
	}

	@Override
	public void onClick(View v)
	{
		// Request code 12 means the camera and 13 means the album; onActivityResult tells the two
		// results apart by these codes.
		switch (v.getId())
		{

			case R.id.tv_btn_avatar:
				// Set before the chooser opens so the upload result, which arrives later, is
				// stored as the avatar.
				picToUploadType = 0;
				ActivityUtil.showPhotoChooseDialog(this, new PhotoDialogOnChooseListener() {

					@Override
					public void choosePhoto(DialogInterface dialog)
					{
						tempfilePhoto = new File(tempfilePotopath);
						// The camera is handed tempfilePhoto, so on success the photo is already
						// at tempfilePotopath.
						startActivityForResult(IntentUtil.getCameraIntent(tempfilePhoto), 12);
					}

					@Override
					public void chooseAlbum(DialogInterface dialog)
					{
						tempfilePhoto = new File(tempfilePotopath);
						// The album returns a content Uri and not a file; onActivityResult turns
						// it into a path.
						startActivityForResult(IntentUtil.getAlbumIntent(), 13);
					}

				});

				break;
			case R.id.tv_btn_province:

				// Checking city alone is enough: province is filled before city is assigned, so a
				// non-null city means province is ready too.
				if (city != null) {
					showSelectDualGradeDialog(this, "选择地区", province, city);
				}

				break;
			case R.id.tv_btn_professional:
				if (professional != null) {
					showSelectSingleGradeDialog(this, "选择职业", professional,1);
				}
				break;
			case R.id.tv_btn_friendnum_pic:
				picToUploadType = 1;
				ActivityUtil.showPhotoChooseDialog(this, new PhotoDialogOnChooseListener() {

					@Override
					public void choosePhoto(DialogInterface dialog)
					{
						tempfilePhoto = new File(tempfilePotopath);
						startActivityForResult(IntentUtil.getCameraIntent(tempfilePhoto), 12);
					}

					@Override
					public void chooseAlbum(DialogInterface dialog)
					{
						tempfilePhoto = new File(tempfilePotopath);
						startActivityForResult(IntentUtil.getAlbumIntent(), 13);
					}

				});
				break;
			case R.id.tv_btn_friend_tag:
				if (mMultiDataList != null && mMultiDataList.size() > 0) {
					// A fresh array is all false, so the tag dialog opens with nothing checked and
					// the last choice is not restored.
					boolean[] booleans = new boolean[mMultiDataList.size()];
					initDialog(booleans);
					showMultiChoiceDialog();

				}
				break;

			default:
				break;
		}
	}

	/**
	 * Builds a province and city picker with two wheels. right[i] holds the cities of left[i], so
	 * both arrays must have the same length.
	 */
	private void showSelectDualGradeDialog(Context context, String title, final String[] left, final String[][] right)
	{
		AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.setTitle(title);
		LinearLayout llContent = new LinearLayout(context);
		llContent.setOrientation(LinearLayout.HORIZONTAL);
		final WheelView wheelLeft = new WheelView(context);
		wheelLeft.setVisibleItems(5);
		wheelLeft.setCyclic(false);
		wheelLeft.setViewAdapter(new ArrayWheelAdapter<String>(thisInstance, left));
		final WheelView wheelRight = new WheelView(context);
		wheelRight.setVisibleItems(5);
		wheelRight.setCyclic(false);
		// The right wheel starts on the first province's cities to match the left wheel's first
		// item; an empty left array would fail here.
		wheelRight.setViewAdapter(new ArrayWheelAdapter<String>(thisInstance, right[0]));

		// Weights of 4 and 6 give the province wheel about 40% of the width and the city wheel
		// 60%.
		LinearLayout.LayoutParams paramsLeft = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 4);
		paramsLeft.gravity = Gravity.LEFT;
		LinearLayout.LayoutParams paramsRight = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 6);
		paramsRight.gravity = Gravity.RIGHT;

		llContent.addView(wheelLeft, paramsLeft);
		llContent.addView(wheelRight, paramsRight);

		wheelLeft.addChangingListener(new OnWheelChangedListener()
		{
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Swapping the adapter keeps the cities in step with the chosen province. The
				// wheel is then centred, for example on index 3 when there are 7 cities.
				wheelRight.setViewAdapter(new ArrayWheelAdapter<String>(thisInstance, right[newValue]));
				wheelRight.setCurrentItem((right[newValue].length / 2));
			}
		});

		wheelLeft.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
			}
		});

		dialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The city index is read against the list of the current province, which onChanged
				// installed, so the two indexes stay consistent.
				int leftPosition = wheelLeft.getCurrentItem();
				String vLeft = left[leftPosition];
				String vRight = right[leftPosition][wheelRight.getCurrentItem()];
				// Ids come from the name maps; a name that is not in them gives null, which
				// submit() then sends as is.
				provinceId = provinceName2IdMap.get(vLeft);
				cityId = cityName2IdMap.get(vRight);
				tv_btn_province.setText(vLeft + "-" + vRight);
				dialog.dismiss();
			}

		});

		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		dialog.setView(llContent);
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	/**
	 * One-wheel picker. type chooses which field the confirmed value goes to: 1 for profession, 2
	 * for friend tag.
	 */
	private void showSelectSingleGradeDialog(Context context, String title, final String[] left,final int type)
	{
		AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.setTitle(title);
		LinearLayout llContent = new LinearLayout(context);
		llContent.setOrientation(LinearLayout.HORIZONTAL);
		final WheelView wheelLeft = new WheelView(context);
		wheelLeft.setVisibleItems(5);
		wheelLeft.setCyclic(false);
		wheelLeft.setViewAdapter(new ArrayWheelAdapter<String>(thisInstance, left));

		LinearLayout.LayoutParams paramsLeft = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1);
		paramsLeft.gravity = Gravity.CENTER;

		llContent.addView(wheelLeft, paramsLeft);

		wheelLeft.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
			}
		});

		dialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				int leftPosition = wheelLeft.getCurrentItem();
				String vLeft = left[leftPosition];
				// For any other type the dialog only closes, and nothing is stored.
				if (type == 1) {
					professionalId = professionalName2IdMap.get(vLeft);
					tv_btn_professional.setText(vLeft);
				}else if (type == 2) {
					friendTagId = friendTagName2IdMap.get(vLeft);
					tv_btn_friend_tag.setText(vLeft);

				}
				dialog.dismiss();
			}

		});

		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		dialog.setView(llContent);
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}


	/**
	 * Builds a new dialog on each call, so the booleans passed in set its initial checks.
	 */
	public void initDialog( boolean[] booleans) {
		mMultiChoicDialog = new MultiChoicDialog(this,
				 mMultiDataList, booleans);
		mMultiChoicDialog.setTitle("请选择好友标签");
		mMultiChoicDialog.setOnOKButtonListener(new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 获取选择的标签 items
				boolean[] selItems = mMultiChoicDialog.getSelectItem();
				int size = selItems.length;
				StringBuffer stringBuffer = new StringBuffer();
				StringBuffer stringBufferIds = new StringBuffer();

				// Tags are joined by display name for the label and by id for the request. For
				// example, picking A (id 3) and C (id 7) gives "A C " and "3,7,".
				for (int i = 0; i < size; ++i) {
					if (selItems[i])
					{
						stringBuffer.append(mMultiDataList.get(i) + " ");
						stringBufferIds.append(friendTagName2IdMap.get(mMultiDataList.get(i)) +",");

					}
				}
				friendTagIds = stringBufferIds.toString();
				// Strips the last comma, so "3,7," becomes "3,7". With nothing picked both strings
				// are empty, and submit() then rejects the empty tag label.
				if (friendTagIds.endsWith(",")) {
					friendTagIds = friendTagIds.substring(0,friendTagIds.lastIndexOf(","));
				}
				// 把选择的值做处理
				tv_btn_friend_tag.setText(stringBuffer.toString());
			}
		});
		Window dialogWindow = mMultiChoicDialog.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM);
		// Docked at the bottom, full width and half the height; on a 1080x1920 screen that is
		// 1080x960.
		dialogWindow.setLayout(mApp.getScreenWidth(), mApp.getScreenHeight() * 1 / 2);
	}

	/**
	 * mMultiChoicDialog must already be built by initDialog, as onClick does just before calling
	 * this.
	 */
	public void showMultiChoiceDialog() {
		mMultiChoicDialog.show();
	}
	
	
	/**
	 * Only RESULT_OK is handled. A camera result uploads the file the camera wrote; an album
	 * result is resolved to a path first.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		if ((resultCode == Activity.RESULT_OK) && (resultCode != Activity.RESULT_CANCELED))
		{
			// Makes sure the field points at the shared temp path, because UploadPicTask uploads
			// this field later.
			if (tempfilePhoto == null)
			{
				tempfilePhoto = new File(tempfilePotopath);
			}
			if (requestCode == 12)
			{
				dealUpload(tempfilePhoto);
			}
			else if (data != null && requestCode == 13)
			{
				if (data == null)
				{
					return;
				}
				// FileUtil.getPath turns the returned content Uri into a file path; when no path
				// is found, a storage error toast is shown.
				String s = FileUtil.getPath(this, data.getData());

				if (s != null)
				{
					File pickedPhoto = new File(s);
					dealUpload(pickedPhoto);
				}
				else
				{
					showToast(R.string.sdcard_error);
				}
			}
		}
	}

	/****
	 * 处理图片上传：按需旋转校正、压缩后上传
	 * 
	 * @param tempfilePhoto
	 */
	private void dealUpload(File tempfilePhoto)
	{

		// Rotates the picture upright and re-encodes it before uploading. A missing or null file
		// is ignored without a message; a bitmap that fails to load, or an exception, shows a
		// failure toast.
		if ((tempfilePhoto != null) && tempfilePhoto.exists())
		{
			// Read from the source file before it is decoded, so the saved JPEG can be turned by
			// that many degrees, for example 90 for a portrait shot.
			int degree = ImageUtil.readPictureDegree(tempfilePhoto.getAbsolutePath());
			try
			{
				Bitmap bitmap = getImageLoader().getBitmapFromLocalFile(tempfilePhoto.getAbsolutePath(), 1);
				if ((bitmap != null) && !bitmap.isRecycled())
				{
					Bitmap retaingImg = bitmap;
					if (degree != 0)
					{
						retaingImg = ImageUtil.rotaingImageView(degree, bitmap);
					}

					// The result goes to tempfilePotopath whatever the source was, so an album
					// photo is copied there too. The upload task reads that path through
					// tempfilePhoto.
					BufferedOutputStream baos = new BufferedOutputStream(new FileOutputStream(tempfilePotopath));
					try
					{
						retaingImg.compress(CompressFormat.JPEG, 80, baos);
						baos.flush();
					}
					finally
					{
						baos.close();
					}

					// If there was no rotation, both names point to the same bitmap, and it is
					// recycled here.
					bitmap.recycle();
					retaingImg.recycle();

					// Started only after the stream is closed in finally, so the upload reads a
					// finished JPEG.
					new UploadPicTask(thisInstance, R.string.msg_uploading).execute();

				}
				else
				{
					showToast("获取图片失败");
				}
			}
			catch (Exception e)
			{
				CorePreferences.ERROR(e);
				showToast("获取图片失败");
			}
		}
	}

	/**
	 * Reads a content Uri in two passes: the first reads only the bounds, the second decodes a
	 * downsampled RGB_565 bitmap into tempfileCrop. Exceptions are printed and end the method
	 * without uploading.
	 */
	private void dealUpload(Uri uri) {
		Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		options.inPurgeable = true;
		options.inInputShareable = true;

		try {
			BitmapFactory.decodeStream(getContentResolver().openInputStream(uri), null, options);
			int height = options.outHeight;
			Log.i("path", height + "");
			// The image is scaled down by height / 800, for example 1 in 3 for a 3000 px tall
			// image. Images under 800 px give 0, which is raised to 1 for full size.
			int size = height / 800;

			if (size <= 0) {
				size = 1;
			}
			options.inSampleSize = size;
			options.inJustDecodeBounds = false;
			Bitmap bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(uri), null, options);
			// Writes to tempfileCrop, while UploadPicTask sends tempfilePhoto.
			saveFile(bitmap, tempfileCrop);
			new UploadPicTask(thisInstance, R.string.msg_uploading).execute();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Writes bm as a JPEG at quality 75. The stream is closed in finally even if compressing
	 * fails, and IOException goes to the caller.
	 */
	public void saveFile(Bitmap bm, File myCaptureFile) throws IOException {
		BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
		try {
			bm.compress(Bitmap.CompressFormat.JPEG, 75, bos);
			bos.flush();
		} finally {
			bos.close();
		}
	}

	/****
	 * 表单检查，上传个人信息
	 */
	private void submit()
	{
		String wx_name = et_wx_name.getText().toString();
		String wx_number = et_wx_number.getText().toString();
		String friendnum = et_friendnum.getText().toString();
		String age = et_age.getText().toString();
		String friend_desc = et_friend_desc.getText().toString();
		
		// Checks run in order, and only the first failing one shows a toast. The WeChat number is
		// not checked, so it may be empty.
		if (StringUtils.isEmpty(wx_name))
		{
			showToast("请输入您的微信名称");
		}
		else if (StringUtils.isEmpty(friendnum))
		{
			showToast("请输入好友数");
		}
		else if (StringUtils.isEmpty(age))
		{
			showToast("请输入年龄");
		}
		else if (StringUtils.isEmpty(tv_btn_province.getText().toString()))
		{
			showToast("请选择地区");
		}
		else if (picVatarUrl == null)
		{
			showToast("请上传头像");
		}
		else if (picFriendnumUrl == null)
		{
			showToast("请上传好友截图");
		}
		else if (StringUtils.isEmpty(tv_btn_professional.getText().toString()))
		{
			showToast("请选择职业");
		}
		else if (StringUtils.isEmpty(tv_btn_friend_tag.getText().toString()))
		{
			showToast("请选择好友标签");
		}
		else if (StringUtils.isEmpty(friend_desc))
		{
			showToast("请输入好友描述");
		}
		else
		{
			// Built only after every check passes, so both PicInfo fields are non-null here.
			UserWxInfo tempBean = new UserWxInfo();

			tempBean.setWx_name(wx_name);
			tempBean.setWx_number(wx_number);
			tempBean.setFriendnum(friendnum);
			tempBean.setAge(age);
			// Sent as a string, "0" or "1".
			tempBean.setGender(gender+"");
			tempBean.setProvince(provinceId);
			tempBean.setCity(cityId);

			// The large-image url of each uploaded PicInfo is the one sent in the form.
			tempBean.setAvatar(picVatarUrl.getPic_l());
			tempBean.setFriendnum_pic(picFriendnumUrl.getPic_l());
			
			tempBean.setProfessional(professionalId);
			tempBean.setFriend_tag(friendTagIds);
			tempBean.setFriend_desc(friend_desc);

			new EditSubmitTask(thisInstance, tempBean).execute();
		}
	}	
	/**
	 * The dkey values of the top-level entries that mark the region, profession and friend-tag
	 * dictionaries; entries with other keys are skipped.
	 */
	private static final String KEY_REGION = "region";
	private static final String KEY_PROFESSIONAL = "professional";
	private static final String KEY_FRIENDTAG = "friend_tag";

	/**
	 * Runs off the UI thread. It turns the JSON array into PrivizaDict objects, then fills the
	 * arrays and name-to-id maps for each known top-level key. Region entries have two levels:
	 * provinces, each with its list of cities.
	 */
	private void refreshEditDict() {
		// 从接口获取编辑页字典并建立名称到 id 的映射
		try {
			JSONArray searchDictInfo = mApp.getApi().getWxInfoEditDictInfo();
			if (searchDictInfo != null) {
				privizaDicts = new LinkedList<PrivizaDict>();
				for (int i = 0; i < searchDictInfo.length(); i++) {
					privizaDicts.add((PrivizaDict) ReflectUtil.copy(PrivizaDict.class, searchDictInfo.getJSONObject(i)));
				}
			}

				for (PrivizaDict dict : privizaDicts) {
					if (isRegion(dict.getDkey())) {
						province = new String[dict.getConds().size()];
						// The city table is filled in a local array and published with one
						// assignment at the end, so the UI never sees empty rows.
						String[][] cities = new String[dict.getConds().size()][]; // 填满后再交给界面线程
						for (int i = 0; i < dict.getConds().size(); i++) {
							province[i] = dict.getConds().get(i).getDvalue();
							provinceName2IdMap.put(dict.getConds().get(i).getDvalue(), dict.getConds().get(i).getDkey());
							List<PrivizaDict> subDict = dict.getConds().get(i).getConds();
							cities[i] = new String[subDict.size()];
							for (int j = 0; j < subDict.size(); j++) {
								cities[i][j] = subDict.get(j).getDvalue();
								cityName2IdMap.put(subDict.get(j).getDvalue(), subDict.get(j).getDkey());
							}
						}
						// Assigned after province and both maps are filled, since onClick uses a
						// non-null city to mean that region data is ready.
						city = cities;
					}

					if (isProfessional(dict.getDkey())) {
						String[] professionals = new String[dict.getConds().size()];
						for (int i = 0; i < dict.getConds().size(); i++) {
							professionals[i] = dict.getConds().get(i).getDvalue();
							professionalName2IdMap.put(dict.getConds().get(i).getDvalue(), dict.getConds().get(i).getDkey());
						}
						// Published only when complete, like the city table, because onClick
						// checks professional for null.
						professional = professionals;
					}
					if (isFriendTag(dict.getDkey())) {
						friendTag = new String[dict.getConds().size()];
						List<String> tags = new ArrayList<String>();
						for (int i = 0; i < dict.getConds().size(); i++) {
							friendTag[i] = dict.getConds().get(i).getDvalue();
							friendTagName2IdMap.put(dict.getConds().get(i).getDvalue(), dict.getConds().get(i).getDkey());
							tags.add(dict.getConds().get(i).getDvalue());
						}
						// friendTag and the id map are filled before this assignment, since
						// onClick only needs a non-empty list to open the tag dialog.
						mMultiDataList = tags;
					}
			}
		} catch (Exception e) {
			// Any failure is logged and left as is: the fields assigned so far stay set and the
			// others stay null, so their buttons do nothing.
			CorePreferences.ERROR("获取配置信息失败", e);
		}
	}
	private boolean isRegion(String key){
		return KEY_REGION.equals(key);
	}

	private boolean isProfessional(String key){
		return KEY_PROFESSIONAL.equals(key);
	}

	private boolean isFriendTag(String key){
		return KEY_FRIENDTAG.equals(key);
	}


	/**
	 * 提交微信信息
	 */
	class EditSubmitTask extends FYAsyncTask<CommonResultInfo>
	{
		private UserWxInfo tempBean;

		/**
		 * Takes the bean built by submit(); the context is also used for the result toasts.
		 */
		public EditSubmitTask(Context context, UserWxInfo tempBean)
		{
			super(context, R.string.msg_oprate_submiting);
			this.tempBean = tempBean;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The right header button is disabled while the request runs; the result handler and
			// both error handlers enable it again.
			head_view.getBtn_right().setEnabled(false);
		}

		@Override
		public void onAfterDoInBackgroup(CommonResultInfo r)
		{
			if (r != null)
			{
				// A result of 1 means success. The refresh broadcast goes out before finish(), so
				// listening screens update, and then the server message is shown.
				if (r.getResult() == 1)
				{
					Intent loginIntent = new Intent(
							"com.priviza.action.refresh_user.priviza");
					sendBroadcast(loginIntent);

					finish();
					ActivityUtil.showToast(context, r.getMsg());
				}
				else
				{
					ActivityUtil.showToast(context, r.getMsg());
				}
			}
			else
			{
				ActivityUtil.showToast(context, R.string.msg_load_error);
			}
			// Reached on success, server failure and a null result alike.
			head_view.getBtn_right().setEnabled(true);
		}

		@Override
		public CommonResultInfo onDoInBackgroup()
				throws NetworkUnavailableException, HtppApiException,
				HttpParseException
		{
			return ((FyApplication) mApplication).getApi().submitWxInfo(
					tempBean);
		}

		@Override
		protected void onHttpRequestError() {
			// On a request or network error no result is delivered, so the button is enabled here
			// as well.
			super.onHttpRequestError();
			head_view.getBtn_right().setEnabled(true);

		}

		@Override
		protected void onNetworkUnavailable() {
			super.onNetworkUnavailable();
			head_view.getBtn_right().setEnabled(true);
		}

	}

	/****
	 * 上传图片任务
	 * 
	 */
	private class UploadPicTask extends CommonAsyncTask<ReflectCommonResultInfo<PicInfo>>
	{

		/**
		 * The text resource is the progress message shown while the upload runs.
		 */
		public UploadPicTask(Context context, int resid)
		{
			super(context, resid);
		}

		@Override
		public void onAfterDoInBackgroup(ReflectCommonResultInfo<PicInfo> v)
		{
			// Any result other than 1 is a server failure, and its message is shown as is.
			if (v.getResult() == 1)
			{
				try
				{
					// The slot is chosen when the result arrives, from the type set at the last
					// tap. A type other than 0 or 1 stores nothing but still shows the message.
					if (picToUploadType == 0)
					{
						picVatarUrl = v.getData(new PicInfo());
						tv_btn_avatar.setText("图片已上传");
					}
					else if (picToUploadType == 1)
					{
						picFriendnumUrl = v.getData(new PicInfo());
						tv_btn_friendnum_pic.setText("图片已上传");
					}

					showToast(v.getMsg());
				}
				catch (Exception e)
				{
					CorePreferences.ERROR(e);
				}
			}
			else
			{
				showToast(v.getMsg());
			}
		}

		@Override
		public ReflectCommonResultInfo<PicInfo> onDoInBackgroup()
				throws NetworkUnavailableException, HtppApiException,
				HttpParseException
		{
			// Uploads whatever tempfilePhoto points to at that moment, which dealUpload has just
			// rewritten with the rotated JPEG.
			return mApp.getApi().commonUploadPic(tempfilePhoto);
		}
	}
	
	

}
