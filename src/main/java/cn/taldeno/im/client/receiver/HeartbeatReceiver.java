/*
 * On each broadcast, holds a partial wake lock while it keeps the IM connection alive. With a
 * network, a worker thread sends a heartbeat if connected and logs in again if the heartbeat
 * fails; if not connected, it logs in. The worker then posts WAKE_LOCK_CLOSE to a Handler, so the
 * release happens on that Handler's thread. Without a network the lock is released at once. The
 * context from onReceive is kept in a field because acquireWakeLock needs it to reach the
 * PowerManager.
 */
package cn.taldeno.im.client.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;

import cn.taldeno.im.client.IMManager;
import cn.taldeno.im.client.util.LogUtil;
import cn.taldeno.im.client.util.NetworkUtil;

public class HeartbeatReceiver extends BroadcastReceiver {
	public static final int WAKE_LOCK_OPEN = 1;
	public static final int WAKE_LOCK_CLOSE = 2;
	private static final String LOGTAG = LogUtil.makeLogTag(HeartbeatReceiver.class);
    private PowerManager.WakeLock wakeLock;
    private Context context;
    @Override
	public void onReceive(Context context, Intent intent) {
    	this.context = context;
        Log.i(LOGTAG, "HeartbeatReceiver.onReceive...action:" + intent.getAction());
        // Taken before the network check so the device stays awake through the heartbeat or login;
        // both branches below release it.
        acquireWakeLock();
        if (NetworkUtil.isNetworkAvailable(context)) {
            new Thread() {
            	public void run() {
            		try {
		            if (IMManager.getIMManager().isConnected()) {
		                boolean isSuccess =IMManager.getIMManager().sendHeartBeatPkg();
		                Log.i(LOGTAG, "HeartbeatReceiver.sendHeartBeatPkg..." + isSuccess);
		                // A failed heartbeat triggers login(true), while a closed connection below
		                // uses login(false).
		                if (!isSuccess) {
		                	IMManager.getIMManager().login(true);
		                }
		            }else {
		            	Log.i(LOGTAG, "HeartbeatReceiver.login..." );
		            	IMManager.getIMManager().login(false);
		            }
            		} finally {
            			// In finally, so the lock is released even if the heartbeat or login
            			// throws.
            			wakeLockHandler.sendEmptyMessage(WAKE_LOCK_CLOSE);
            		}
            	}
            }.start();
        } else {
            Log.i(LOGTAG, "HeartbeatReceiver. Network  Is UnAvailable...,re heart\u2014beat at next min");
            releaseWakeLock();
        }
    }
    
    public void releaseWakeLock() {
		// Only a held lock is released and cleared; acquireWakeLock makes a new one only while the
		// field is null.
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
			wakeLock = null;
		}
	}
    public void acquireWakeLock() {
		if (wakeLock == null) {
			PowerManager pm = (PowerManager) context
					.getSystemService(Context.POWER_SERVICE);
			wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass()
					.getCanonicalName());
			wakeLock.acquire();
		}
	}
    /**
     * Handler() without a Looper binds to the looper of the thread that constructs this receiver.
     */
    private Handler wakeLockHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == WAKE_LOCK_OPEN) {
				acquireWakeLock();
			} else if (msg.what == WAKE_LOCK_CLOSE) {
				releaseWakeLock();
			}
		}
	};
}
