/*
 * Shows the logged-in user's nickname and opens screens for editing the profile and resetting the
 * password. A broadcast receiver is registered in preparedCreate and unregistered in onDestroy.
 * While it is registered, each broadcast with the refresh-user action makes fillUserData re-read
 * the login user from the application and redraw the nickname.
 */
package com.priviza.client.ui.me;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.taldeno.core.activity.BaseCommonActivity;
import cn.taldeno.core.view.HeadNavigateView;

import com.priviza.client.R;
import com.priviza.client.application.FyApplication;
import com.priviza.client.model.User;
import com.priviza.client.ui.user.EditUserActivity;
import com.priviza.client.ui.user.ResetPwdActivity;

/**
 * <p/>
 * Description: 基础资料
 */

public class UserBaseinfoActivity extends BaseCommonActivity implements View.OnClickListener
{
    private HeadNavigateView head_view;
    private FyApplication mApp;
    /**
     * 昵称
     */
    private TextView tv_nickname;

    /**
     * Re-reads the login user on every refresh-user broadcast, so the nickname stays current while
     * this screen exists.
     */
    private BroadcastReceiver refresh_receiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            fillUserData();
        }

    };

    @Override
    protected void onDestroy()
    {
        // Matches the registerReceiver call in preparedCreate; leaving it out would leak the
        // receiver along with this activity.
        unregisterReceiver(refresh_receiver);
        super.onDestroy();
    }

    @Override
    protected void preparedCreate(Bundle savedInstanceState)
    {
        setContentView(R.layout.activity_me_baseinfo);
        mApp = (FyApplication) mApplication;

        // Registered at creation rather than on resume, so broadcasts sent while another activity
        // such as EditUserActivity is in front still update this screen.
        registerReceiver(refresh_receiver, new IntentFilter("com.priviza.action.refresh_user.priviza"));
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

        tv_nickname = (TextView) findViewById(R.id.tv_nickname);
        findViewById(R.id.layout_nickname).setOnClickListener(this);
        findViewById(R.id.layout_changepassword).setOnClickListener(this);
    }

    private User user;

    @Override
    protected void initData()
    {
        fillUserData();
    }

    public void fillUserData()
    {
        user = mApp.getLoginUser();
        
        // Needs getLoginUser to return a non-null user and tv_nickname to be bound by initView
        // first; either one missing throws a NullPointerException here.
        tv_nickname.setText(user.getU_nickname());
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.layout_nickname:
                // This intent variable is also used by the next case, because all cases of a
                // switch share one scope.
                Intent intent = new Intent(this, EditUserActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_changepassword:
                intent = new Intent(this, ResetPwdActivity.class);
                // Passes type 1 to ResetPwdActivity, which decides what that value means.
                intent.putExtra("type", 1);
                startActivity(intent);
                break;
        }
    }

}
