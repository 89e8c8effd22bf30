/*
 * Shows one system message's title, time and body. initData reads the message id from the
 * launching Intent and starts a background fetch through the application's API. When the response
 * has result 1 and non-empty data, the JSON is mapped onto a SystemMsgBean, a refresh broadcast
 * carries that bean, and the three text views are filled. A null response, a non-1 result, missing
 * or unparseable data, and request errors each close the screen, all but the parse cases with a
 * toast. fillView relies on the views looked up in initView.
 */
package com.priviza.client.ui.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.taldeno.core.activity.BaseCommonActivity;
import cn.taldeno.core.bean.common.CommonResultInfo;
import cn.taldeno.core.http.exception.HtppApiException;
import cn.taldeno.core.http.exception.HttpParseException;
import cn.taldeno.core.http.exception.NetworkUnavailableException;
import cn.taldeno.core.json.JSONException;
import cn.taldeno.core.json.JSONObject;
import cn.taldeno.core.reflect.ReflectException;
import cn.taldeno.core.reflect.ReflectUtil;
import cn.taldeno.core.util.ActivityUtil;
import cn.taldeno.core.view.HeadNavigateView;

import com.priviza.client.R;
import com.priviza.client.application.FyApplication;
import com.priviza.client.model.SystemMsgBean;
import com.priviza.client.task.FYAsyncTask;

public class SysMsgDetailActivity extends BaseCommonActivity
{

    private HeadNavigateView head_view;
    private FyApplication mApp;

    private TextView titleView, contentView, timeView;

    /**
     * Extra key under which callers pass the message id; it is read back with getStringExtra, so
     * the value must be put as a String.
     */
    public static final String INTENT_MESSAGE_ID = "message_id";
    private String id;
    /**
     * Stays null until a response parses; the task checks it to choose between filling the views
     * and closing.
     */
    private SystemMsgBean message;

    @Override
    protected void preparedCreate(Bundle savedInstanceState)
    {
        setContentView(R.layout.activity_message_detail);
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
        /************* head end *********************/

        titleView = (TextView) findViewById(R.id.title);
        timeView = (TextView) findViewById(R.id.time);
        contentView = (TextView) findViewById(R.id.content);
    }

    @Override
    protected void initData()
    {
        // A missing extra leaves id null, and that null is still passed to the request.
        id = getIntent().getStringExtra(INTENT_MESSAGE_ID);
        new GetDetailTask(thisInstance).execute();
    }

    private void fillView()
    {
        titleView.setText(message.getTitle());
        timeView.setText(message.getAddtime());
        contentView.setText(message.getMsg());
    }

    /**
     * Fetches in onDoInBackgroup and handles the outcome in onAfterDoInBackgroup; the constructor
     * hands the loading text resource to the base task.
     */
    class GetDetailTask extends FYAsyncTask<CommonResultInfo>
    {

        public GetDetailTask(Context context)
        {
            super(context, R.string.text_loading);
        }

        @Override
        public void onAfterDoInBackgroup(CommonResultInfo result)
        {
            if (result != null)
            {
                if (result.getResult() == 1)
                {
                    try
                    {
                        // Empty data skips parsing, so message stays null and the screen closes
                        // below without a toast.
                        if (!TextUtils.isEmpty(result.getData()))
                        {
                            message = (SystemMsgBean) ReflectUtil.copy(SystemMsgBean.class,
                                new JSONObject(result.getData()));
                        }
                    }
                    catch (ReflectException e)
                    {
                        // Parse failures are only logged; the null check below then closes the
                        // screen.
                        e.printStackTrace();
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                    if (message != null)
                    {
                        // Receivers of this action get the parsed bean under the extra
                        // "systemmsg", sent before the views are filled.
                        Intent intent = new Intent("com.priviza.action.refresh_sys_msg.priviza");
                        intent.putExtra("systemmsg", message);
                        sendBroadcast(intent);
                        fillView();
                    }
                    else
                    {
                        finish();
                    }
                }
                else
                {
                    // The server rejected the request, so its own message is shown before closing.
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
            return ((FyApplication) mApplication).getApi().getSystemMsgDetail(id);
        }

        @Override
        protected void commonDealError()
        {
            // The base handling runs first, then a toast and finish so no empty detail page stays
            // open.
            super.commonDealError();
            showToast(R.string.text_loading_error);
            finish();
        }
    }
}
