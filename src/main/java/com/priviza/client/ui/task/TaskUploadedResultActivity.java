/*
 * Displays the result of a task the user has already submitted: its submission time, the first
 * screenshot and the submitted link. The caller passes a TaskBean as a serializable extra under
 * INTENT_TASK. initData fills the views that initView looks up, so initView must run first.
 */
package com.priviza.client.ui.task;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import cn.taldeno.core.activity.BaseCommonActivity;
import cn.taldeno.core.json.JSONArray;
import cn.taldeno.core.json.JSONException;
import cn.taldeno.core.view.HeadNavigateView;

import com.priviza.client.R;
import com.priviza.client.model.TaskBean;

import org.apache.commons.lang.StringUtils;

public class TaskUploadedResultActivity extends BaseCommonActivity
{
    private HeadNavigateView head_view;
    
    /**
     * Intent extra key under which the caller puts the serialized TaskBean.
     */
    public final static String INTENT_TASK = "task";
    
    private TaskBean taskInfo;
    
    TextView tv_pub_time;
    
    TextView tv_link;
    
    ImageView imgv_pic;

    @Override
    protected void preparedCreate(Bundle savedInstanceState)
    {
        setContentView(R.layout.activity_task_uploaded_result);
    }

    @Override
    protected void initView()
    {
        head_view = (HeadNavigateView) findViewById(R.id.head_view);
        // The left header button simply closes this screen.
        head_view.getBtn_left().setOnClickListener(new OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {

                finish();
            }
        });
        tv_link = (TextView) findViewById(R.id.tv_link);
        tv_pub_time = (TextView) findViewById(R.id.tv_pub_time);
        imgv_pic = (ImageView) findViewById(R.id.imgv_pic);
        
    }
    @Override
    protected void initData()
    {
        // The extra must be present, because the lines below use taskInfo without a null check.
        taskInfo = (TaskBean) getIntent().getSerializableExtra(INTENT_TASK);
        // A resource type of 2 shows the e_submit_time; any other value, such as 1, shows the
        // p_submit_time.
        tv_pub_time.setText("提交时间:" + (taskInfo.getResource_type() == 2 ? taskInfo.getE_submit_time() : taskInfo.getP_submit_time()));
        if(!StringUtils.isEmpty(taskInfo.getScreenshot())){
            try{
                // The screenshot field holds a JSON array string, and only element 0 is displayed.
                // An empty array shows no image, and a parse failure is only logged.
                JSONArray ja=new JSONArray(taskInfo.getScreenshot());
                if(ja!=null && ja.length()>0){
                    setImage(imgv_pic, ja.getString(0), R.drawable.img_default_small,
                            1);
                }
            }catch(JSONException e){
                e.printStackTrace();
            }
        }
        // StringUtils.isEmpty treats both null and "" as empty, and in either case the link row is
        // removed from the layout.
        if (!StringUtils.isEmpty(taskInfo.getTask_url()))
        {
            tv_link.setVisibility(View.VISIBLE);
            tv_link.setText("提交链接:" + taskInfo.getTask_url());
        }
        else
        {
            tv_link.setVisibility(View.GONE);
        }
        imgv_pic.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {

            }
        });
    }

}
