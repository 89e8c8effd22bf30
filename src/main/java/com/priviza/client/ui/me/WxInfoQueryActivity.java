/*
 * Fetches the current user's WeChat profile from the application's API in a background task and
 * shows it on a read-only screen. initView binds the views, and initData starts GetTaskDetailTask.
 * The task's onDoInBackgroup calls getUserWxInfo, and onAfterDoInBackgroup turns the returned data
 * JSON into the shared wxInfo field, then calls fillView to display it. A null result, a
 * non-success code, a parse error, empty data or the task's error path each close the activity,
 * and all of them except empty data show a toast first.
 */
package com.priviza.client.ui.me;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.taldeno.core.activity.BaseCommonActivity;
import cn.taldeno.core.bean.common.CommonResultInfo;
import cn.taldeno.core.http.exception.HtppApiException;
import cn.taldeno.core.http.exception.HttpParseException;
import cn.taldeno.core.http.exception.NetworkUnavailableException;
import cn.taldeno.core.json.JSONArray;
import cn.taldeno.core.json.JSONException;
import cn.taldeno.core.json.JSONObject;
import cn.taldeno.core.reflect.ReflectException;
import cn.taldeno.core.reflect.ReflectUtil;
import cn.taldeno.core.util.ActivityUtil;
import cn.taldeno.core.view.HeadNavigateView;

import com.priviza.client.R;
import com.priviza.client.application.FyApplication;
import com.priviza.client.model.UserWxInfo;
import com.priviza.client.task.FYAsyncTask;

import org.apache.commons.lang.StringUtils;

public class WxInfoQueryActivity extends BaseCommonActivity
{

    private HeadNavigateView head_view;
    private FyApplication mApp;

    @Override
    protected void preparedCreate(Bundle savedInstanceState)
    {
        setContentView(R.layout.activity_wx_info_query);
        mApp = (FyApplication) mApplication;
    }

    @Override
    protected void initView()
    {

        head_view = (HeadNavigateView) findViewById(R.id.head_view);
        head_view.getBtn_left().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        tv_wx_name = (TextView) findViewById(R.id.tv_wx_name);
        tv_wx_number = (TextView) findViewById(R.id.tv_wx_number);
        tv_friendnum = (TextView) findViewById(R.id.tv_friendnum);
        tv_professional = (TextView) findViewById(R.id.tv_professional);
        tv_gender = (TextView) findViewById(R.id.tv_gender);
        tv_region = (TextView) findViewById(R.id.tv_region);
        tv_friend_tag = (TextView) findViewById(R.id.tv_friend_tag);
        tv_friend_desc = (TextView) findViewById(R.id.tv_friend_desc);

        imgv_avatar = (ImageView) findViewById(R.id.imgv_avatar);
        imgv_friendnum_pic = (ImageView) findViewById(R.id.imgv_friendnum_pic);
    }

    @Override
    protected void initData()
    {
        // Only starts the fetch; the views stay as the layout defines them until the task calls
        // fillView.
        new GetTaskDetailTask(thisInstance).execute();
    }

    /**
     * Expects wxInfo to be non-null; the task calls this only after checking that.
     */
    private void fillView()
    {
        tv_wx_name = (TextView) findViewById(R.id.tv_wx_name);
        tv_wx_number = (TextView) findViewById(R.id.tv_wx_number);
        tv_friendnum = (TextView) findViewById(R.id.tv_friendnum);
        tv_professional = (TextView) findViewById(R.id.tv_professional);
        tv_gender = (TextView) findViewById(R.id.tv_gender);
        tv_region = (TextView) findViewById(R.id.tv_region);
        tv_friend_tag = (TextView) findViewById(R.id.tv_friend_tag);
        tv_friend_desc = (TextView) findViewById(R.id.tv_friend_desc);

        imgv_avatar = (ImageView) findViewById(R.id.imgv_avatar);
        imgv_friendnum_pic = (ImageView) findViewById(R.id.imgv_friendnum_pic);

        tv_wx_name.setText(wxInfo.getWx_name());
        tv_wx_number.setText(wxInfo.getWx_number());
        tv_friendnum.setText(wxInfo.getFriendnum());
        tv_professional.setText(wxInfo.getProfessional());
        tv_gender.setText(wxInfo.getGender());
        tv_region.setText(wxInfo.getRegion());
        // friend_tag holds a JSON array as text, and each element is joined with a trailing space,
        // so ["a","b"] becomes "a b ". When the text is empty, the label keeps its layout text.
        if (!StringUtils.isEmpty(wxInfo.getFriend_tag()))
        {
            StringBuffer sbf = new StringBuffer();
            try
            {
                JSONArray jsonA = new JSONArray(wxInfo.getFriend_tag());
                for (int i = 0; i < jsonA.length(); i++)
                {
                    sbf.append(jsonA.get(i) + " ");
                }
            }
            catch (JSONException e)
            {
                // Elements appended before the failure are still shown, so malformed tag text can
                // give a partial or empty label without any toast.
                e.printStackTrace();
            }

            tv_friend_tag.setText(sbf.toString());
        }
        tv_friend_desc.setText(wxInfo.getFriend_desc());
        // Both images use the default user header drawable as their fallback.
        setImage(imgv_avatar, wxInfo.getAvatar(), R.drawable.header_user_default, 4);
        setImage(imgv_friendnum_pic, wxInfo.getFriendnum_pic(), R.drawable.header_user_default, 4);
        // The account status is shown only as a toast, not in any view.
        showToast(wxInfo.getAccount_status());
    }

    /**
     * 微信名
     */
    private TextView tv_wx_name;
    /**
     * 微信号
     */
    private TextView tv_wx_number;
    /**
     * 好友人数
     */
    private TextView tv_friendnum;
    /**
     * 职业
     */
    private TextView tv_professional;
    /**
     * 性别
     */
    private TextView tv_gender;
    /**
     * 地区
     */
    private TextView tv_region;
    /**
     * 好友标签
     */
    private TextView tv_friend_tag;
    /**
     * 好友描述
     */
    private TextView tv_friend_desc;
    /**
     * 微信头像
     */
    private ImageView imgv_avatar;
    /**
     * 好友数图片
     */
    private ImageView imgv_friendnum_pic;

    private UserWxInfo wxInfo;

    /**
     * Inner class so that it can set the activity's wxInfo and call fillView and finish directly.
     * It is created and run once, from initData.
     */
    class GetTaskDetailTask extends FYAsyncTask<CommonResultInfo>
    {

        public GetTaskDetailTask(Context context)
        {
            super(context, R.string.text_loading);
        }

        @Override
        public void onAfterDoInBackgroup(CommonResultInfo result)
        {
            if (result != null)
            {
                // Only code 1 counts as success; any other code shows the server's own message and
                // closes the screen.
                if (result.getResult() == 1)
                {
                    try
                    {
                        if (!TextUtils.isEmpty(result.getData()))
                        {
                            // Builds a new UserWxInfo from the fields of the data object. When
                            // data is empty, this is skipped and wxInfo stays null.
                            wxInfo = (UserWxInfo) ReflectUtil.copy(UserWxInfo.class, new JSONObject(result.getData()));
                        }
                    }
                    catch (ReflectException e)
                    {
                        e.printStackTrace();
                        ActivityUtil.showToast(context, R.string.text_http_parse_error);
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                        ActivityUtil.showToast(context, R.string.text_http_parse_error);
                    }
                    // wxInfo is null here after empty data or a parse failure. A parse failure has
                    // already shown a toast, but empty data closes the screen silently.
                    if (wxInfo != null)
                    {
                        fillView();
                    }
                    else
                    {
                        finish();
                    }
                }
                else
                {
                    ActivityUtil.showToast(context, result.getMsg());
                    finish();
                }
            }
            else
            {
                ActivityUtil.showToast(context, R.string.msg_load_error);
                finish();
            }
        }

        @Override
        public CommonResultInfo onDoInBackgroup() throws NetworkUnavailableException, HtppApiException,
            HttpParseException
        {
            // Runs off the UI thread; the declared network, API and parse exceptions propagate to
            // FYAsyncTask instead of being caught here.
            return ((FyApplication) mApplication).getApi().getUserWxInfo();
        }

        @Override
        protected void commonDealError()
        {
            // Keeps the base handling, then adds a loading-error toast and closes, since the
            // screen has nothing to show without data.
            super.commonDealError();
            showToast(R.string.text_loading_error);
            finish();
        }
    }

}
