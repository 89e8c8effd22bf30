/*
 * Lets the user attach a screenshot and a link to a task and submit both. Tapping the picture
 * opens a camera-or-album chooser, and onActivityResult passes the chosen file to dealUpload.
 * dealUpload turns the image upright and re-encodes it into one shared temp JPEG, which
 * UploadPicTask uploads; the returned large-image URL is kept in pic_url. The right header button
 * checks the link first and then pic_url, and only then starts SubmitTask. SubmitTask sends the
 * task id, the link and pic_url, and closes the screen when the server reports success.
 */
package com.priviza.client.ui.task;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.taldeno.core.activity.BaseCommonActivity;
import cn.taldeno.core.bean.common.CommonResultInfo;
import cn.taldeno.core.constant.CorePreferences;
import cn.taldeno.core.http.exception.HtppApiException;
import cn.taldeno.core.http.exception.HttpParseException;
import cn.taldeno.core.http.exception.NetworkUnavailableException;
import cn.taldeno.core.image.ImageUtil;
import cn.taldeno.core.task.CommonAsyncTask;
import cn.taldeno.core.util.ActivityUtil;
import cn.taldeno.core.util.ActivityUtil.PhotoDialogOnChooseListener;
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

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.commons.lang.StringUtils;

/**
 * The screen runs in three stages: pick a picture, upload it, then submit. A non-empty link and a
 * set pic_url are both required before submitting.
 */
public class TaskUploadResultActivity extends BaseCommonActivity
{
    private HeadNavigateView head_view;
    
    /**
     * Intent extra key for the TaskBean whose t_id goes with the submission.
     */
    public final static String INTENT_TASK = "task";
    
    private TaskBean taskInfo;
    
    /**
     * Holds the result link the user types. It is read both for the empty check and when
     * SubmitTask is built.
     */
    EditText et_link;
    
    ImageView imgv_pic;
    
    TextView forExample;
    
    /**
     * Large-image URL from the last successful upload. It stays empty until then, which blocks
     * submission.
     */
    private String pic_url;
    
    /**
     * The file that UploadPicTask sends. It is reset to the temp path when a chooser option is
     * picked, so after dealUpload it holds the re-encoded image.
     */
    private File tempfilePhoto;

    /**
     * Shared temp JPEG path. The camera writes here, and dealUpload overwrites it with the upright
     * copy for both sources.
     */
    private String tempfilePotopath;
    @Override
    protected void preparedCreate(Bundle savedInstanceState)
    {
        setContentView(R.layout.activity_task_upload_result);
    }

    @Override
    protected void initView()
    {
        head_view = (HeadNavigateView) findViewById(R.id.head_view);
        head_view.getBtn_left().setOnClickListener(new OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        et_link = (EditText) findViewById(R.id.et_link);
        imgv_pic = (ImageView) findViewById(R.id.imgv_pic);
        forExample = (TextView) findViewById(R.id.forExample);
    }
    
    @Override
    protected void initData()
    {
        taskInfo = (TaskBean) getIntent().getSerializableExtra(INTENT_TASK);
        imgv_pic.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                
                ActivityUtil.showPhotoChooseDialog(thisInstance, new PhotoDialogOnChooseListener()
                {
                    @Override
                    public void choosePhoto(DialogInterface dialog)
                    {
                        // The camera writes its output straight to this file, so the photo is at
                        // the temp path when request 12 returns.
                        tempfilePhoto = new File(tempfilePotopath);
                        // 12: 拍照
                        startActivityForResult(IntentUtil.getCameraIntent(tempfilePhoto), 12);
                    }
                    
                    @Override
                    public void chooseAlbum(DialogInterface dialog)
                    {
                        // The picked file keeps its own path, but its re-encoded copy goes to the
                        // temp path, so the upload target is pointed there now.
                        tempfilePhoto = new File(tempfilePotopath);
                        // 13: 相册
                        startActivityForResult(IntentUtil.getAlbumIntent(), 13);
                    }
                });
            }
        });
        head_view.getBtn_right().setOnClickListener(new OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                String link = et_link.getText().toString();
                // Checks run in order: the link first, then the uploaded screenshot. With both
                // missing, only the link message appears.
                if (StringUtils.isEmpty(link))
                {
                    showToast("请填写链接地址");
                    return;
                }else if (StringUtils.isEmpty(pic_url))
                {
                    showToast("请上传截图");
                    return;
                }else{
                    new SubmitTask(thisInstance).execute();
                    return;
                }
            }
        });
        // Pads the right header button by 5 dp, converted to pixels with the application's display
        // metrics.
        int pix = ViewUtil.dip2pix(mApplication.getMetrics(), 5);
        head_view.getBtn_right().setPadding(pix, pix, pix, pix);
        
        forExample.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {   
                Intent intent=new Intent(thisInstance, ForexampleImageFullScreenActivity.class);
                // Sends this screen's sample image resource id as "data" to the full-screen
                // viewer.
                intent.putExtra("data", R.drawable.forexample_2);
                startActivity(intent);
            }
        });
        // Set once here. Every later File for the camera output or the re-encoded copy is built
        // from this path.
        tempfilePotopath = CorePreferences.getAppTmpSDPath() + "/photo.jpg";
        tempfilePhoto = new File(tempfilePotopath);
        
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK proceeds. A cancelled chooser keeps the current preview and pic_url.
        if (resultCode == Activity.RESULT_OK && resultCode != Activity.RESULT_CANCELED)
        {
            // Rebuilds the reference if it is null, because dealUpload and UploadPicTask both
            // depend on it.
            if (tempfilePhoto == null)
            {
                tempfilePhoto = new File(tempfilePotopath);
            }
            // Request 12 is the camera, whose output is already at the temp path.
            if (requestCode == 12)
            {

                dealUpload(tempfilePhoto);
                
            }
            // 从相册选择图片时调用
            else if (data != null && requestCode == 13)
            {
                
                // Turns the album's content URI into a file path. A null path shows the SD card
                // error and skips the upload.
                String tmpPath = FileUtil.getPath(this, data.getData());
                if (tmpPath != null)
                {
                    File pickedPhoto = new File(tmpPath);
                    
                    dealUpload(pickedPhoto);
                }else{
                    showToast(R.string.sdcard_error);
                }
            }
        }
    }

    private void dealUpload(File photo)
    {
        if(photo!=null && photo.exists()){
            // EXIF rotation read from the source file. 0 leaves the decoded bitmap untouched.
            int degree=ImageUtil.readPictureDegree(photo.getAbsolutePath());
            try{
                Bitmap bitmap=getImageLoader().getBitmapFromLocalFile(photo.getAbsolutePath(), 1);
                if(bitmap!=null && !bitmap.isRecycled()){
                    Bitmap retaingImg=null;
                    // When the degree is 0, retaingImg is the same bitmap object, not a copy.
                    if(degree!=0){
                        retaingImg=ImageUtil.rotaingImageView(degree, bitmap);
                    }else{
                        retaingImg=bitmap;
                    }
                    // Writes quality-80 JPEG to the temp path for both sources, so the server gets
                    // the upright copy rather than the picked original.
                    BufferedOutputStream baos= new BufferedOutputStream(new FileOutputStream(tempfilePotopath));
                    try{
                        retaingImg.compress(Bitmap.CompressFormat.JPEG, 80, baos);
                        baos.flush();
                    }finally{
                        baos.close();
                    }

                    // Releases the bitmap memory after the file is written and before the upload
                    // task starts.
                    bitmap.recycle();
                    retaingImg.recycle();
                    // 上传图片
                    new UploadPicTask(thisInstance,
                            R.string.msg_uploading).execute();
                }else{
                    showToast("获取图片失败");
                }
            }catch(Exception e){
                // Decode, rotate and write errors are all logged, show one message, and start no
                // upload.
                CorePreferences.ERROR(e);
                showToast("获取图片失败");
            }
        }
    }
    
    public void saveFile(Bitmap bm, File myCaptureFile) throws IOException
    {
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
        try
        {
            bm.compress(Bitmap.CompressFormat.JPEG, 75, bos);
            bos.flush();
        }
        finally
        {
            bos.close();
        }
        
    }
    
    /**
     * Submits the task id, the typed link and pic_url, closing the screen when the result is 1.
     */
    class SubmitTask extends FYAsyncTask<CommonResultInfo>
    {
        
        /**
         * Captured when the task object is built on the UI thread, so the background call never
         * touches the EditText.
         */
        final String link = et_link.getText().toString();
        
        public SubmitTask(Context context)
        {
            super(context, R.string.msg_submitting);
        }
        
        @Override
        public void onAfterDoInBackgroup(CommonResultInfo result)
        {
            if (result != null)
            {
                // Result 1 closes the screen. The server message is shown either way, after
                // finish() on success.
                if (1 == result.getResult())
                {// 保存成功，关闭该页面
                    finish();
                }
                ActivityUtil.showToast(context, result.getMsg());
            }
            else
            {
                // A null result falls back to the generic request-error text.
                ActivityUtil.showToast(context, R.string.text_http_request_error);
            }
        }
        
        @Override
        public CommonResultInfo onDoInBackgroup()
            throws NetworkUnavailableException, HtppApiException, HttpParseException
        {
            
            // Runs in the background with the link captured at construction and pic_url as it is
            // when the call runs.
            return ((FyApplication) mApplication).getApi().uploadResultTask(taskInfo.getT_id(), link, pic_url);
        }
    }
    
    /**
     * Uploads tempfilePhoto and, on success, records the large URL and previews the small one.
     */
    private class UploadPicTask extends CommonAsyncTask<ReflectCommonResultInfo<PicInfo>>
    {
        
        public UploadPicTask(Context context, int resid)
        {
            super(context, resid);
        }
        
        @Override
        public void onAfterDoInBackgroup(ReflectCommonResultInfo<PicInfo> info)
        {
            if (info.getResult() == 1)
            {
                try
                {
                    // A parse failure here means pic_url is not updated and the parse-error text
                    // is shown instead.
                    PicInfo picInfo = info.getData(new PicInfo());
                    // pic_l is the URL that submission sends. pic_s only drives the preview image.
                    pic_url = picInfo.getPic_l();
                    setImage(imgv_pic, picInfo.getPic_s(), R.drawable.img_default_big, 4);
                    // Unlike the failure branch, a successful upload also shows the server's
                    // message here.
                    showToast(info.getMsg());
                }
                catch (Exception e)
                {
                    CorePreferences.ERROR(e);
                    showToast(R.string.text_http_parse_error);
                }
            }
            else
            {
                // On a non-1 result, pic_url stays as before and the server message explains the
                // failure.
                showToast(info.getMsg());
            }
        }
        
        @Override
        public ReflectCommonResultInfo<PicInfo> onDoInBackgroup()
            throws NetworkUnavailableException, HtppApiException, HttpParseException
        {
            return ((FyApplication) mApplication).getApi().commonUploadPic(tempfilePhoto);
        }
    }
}
