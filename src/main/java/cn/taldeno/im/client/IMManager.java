/*
 * Holds the single process-wide instant-messaging client. init builds it once: it copies the
 * IMConfiguration into a private preferences file, creates the XMPP manager, a sound pool, a
 * downloader and an uploader, opens the database service, and schedules a repeating heartbeat
 * broadcast through the single-thread executor. Callers then use getIMManager, log in with the
 * stored account, get a Chat and send messages. Text-like types go out directly, while images and
 * voice are uploaded first and the server's data string is sent as the body. Account, settings and
 * callback actions live in the shared preferences that the string and boolean getters read back.
 */
package cn.taldeno.im.client;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;

import cn.taldeno.core.R;
import cn.taldeno.core.constant.CorePreferences;
import cn.taldeno.core.json.JSONException;
import cn.taldeno.core.json.JSONObject;
import cn.taldeno.core.util.FileUtil;
import cn.taldeno.im.client.db.IMDBService;
import cn.taldeno.im.client.dto.MessageDto;
import cn.taldeno.im.client.exception.IMManagerNotInitException;
import cn.taldeno.im.client.util.LogUtil;
import cn.taldeno.updown.download.DFile;
import cn.taldeno.updown.download.Downloader;
import cn.taldeno.updown.upload.HttpUploaderManager;
import cn.taldeno.updown.upload.UFile;
import cn.taldeno.updown.upload.Uploader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.PacketExtension;

/**
 *IM管理器
 *
 */
public class IMManager {
    /**
     * Stays null until init runs; getIMManager throws until then.
     */
    private static IMManager manager = null;
    /**
     * Assigned in the constructor. The static helpers and every send path go through it, so init
     * must have run first.
     */
    private static XmppManager xmppManager = null;
    private static final String LOGTAG = LogUtil.makeLogTag(IMManager.class);
    /**
     * Connection result codes. login goes on to authenticate only on CONN_SUCCESS or CONN_ALREAY.
     */
    public static final int CONN_UNAVLIABLE = 1; //不可用;
    public static final int CONN_SUCCESS = 11; //连接成功
    public static final int CONN_ALREAY = 12; //已经连接
    
    /**
     * Authentication codes. login fetches history only on AUTH_SUCCESS, while getChat accepts
     * AUTH_SUCCESS or AUTH_ALREAY.
     */
    public static final int AUTH_SUCCESS = 21;//登录成功
    public static final int AUTH_ALREAY = 22; //已经登录;
    public static final int AUTH_USERNAME_INVLIDATE = 23; //用户或密码不存在
    public static final int AUTH_PASSWORD_INVLIDATE = 24; //密码错误;
    
    /**
     * Registration codes reuse the numbers 21 to 24 of the authentication codes, so a code's
     * meaning depends on which call returned it.
     */
    public static final int REG_SUCCESS = 21;//注册成功
    public static final int REG_ALREAY = 22; //注册用户名已经存在;
    public static final int REG_USERNAME_INVLIDATE = 23; //注册用户名不合格
    public static final int REG_PASSWORD_INVLIDATE = 24; //注册密码不合格;
    
    /**
     * Send outcomes from sendMessageToUserWithResult. The send helpers also report 0 when there is
     * no chat or an upload fails.
     */
    public static final int SEND_SUCCESS = 31; //发送成功
    public static final int SEND_CONNECT_RESET = 32; //发送时连接异常中断
    public static final int SEND_CONTENT_INVLIDATE = 33; //发送内容无效
    
    public static final int WAKE_LOCK_OPEN = 1; //wakeloack开启
    public static final int WAKE_LOCK_CLOSE = 2; //wakeloack关闭
    
    private Application context;
    private PowerManager.WakeLock wakeLock;
    /**
     * A single thread runs TaskSubmitter's tasks one at a time, in the order they were submitted.
     */
    private ExecutorService executorService;
    private TaskSubmitter taskSubmitter;
    private SharedPreferences sharedPrefs;
    /**
     * Account last read by login from preferences; null when no username is stored.
     */
    private IMAccount pullAccount;
    /**
     * Maps a sound key to the id returned by SoundPool.load. The constructor registers only key 2.
     */
    private static SoundPool soundPool;
    private static HashMap<Integer, Integer> soundPoolMap;
    
    private BroadcastReceiver connectivityReceiver; 

    private Downloader downloader;
    private Uploader uploader;
    private IMConfiguration imConfiguration;
    /**
     * Set by initDownloader. downloadFile and moveFileToIM resolve local file paths against it.
     */
    private String im_file_dir;
    
    /**
     * Runs only through init. Preferences are committed before start() so the heartbeat intent can
     * read HEARTBEAT_BROADCAST_ACTION.
     */
    private IMManager(Application context,IMConfiguration imConfiguration){
        this.context = context;
        this.executorService = Executors.newSingleThreadExecutor();
        this.taskSubmitter = new TaskSubmitter(this);
        this.imConfiguration = imConfiguration;
        
        // Every configuration value is copied here. The getters below read these keys back; the
        // IMConfiguration object is not kept for them.
        this.sharedPrefs = context.getSharedPreferences("im_client_preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = this.sharedPrefs.edit();
        editor.putString("API_KEY",imConfiguration.getApiKey());
        editor.putString("VERSION",imConfiguration.getVersion());
        editor.putString("XMPP_HOST",imConfiguration.getHost());
        editor.putInt("XMPP_PORT",imConfiguration.getPort());
        editor.putString("APP_NAME",imConfiguration.getAppName());
       
        editor.putString("CALLBACK_ACTIVITY_CLASS_NAME",imConfiguration.getNotifyDetailClass());
        editor.putInt("NOTIFICATION_ICON",imConfiguration.getIconId());
        editor.putString("CALLBACK_BROADCAST_ACTION",imConfiguration.getBroadcastAction());
        
        editor.putString("HEARTBEAT_BROADCAST_ACTION",imConfiguration.getHeartbeatAction());
        editor.putString("CALLBACK_SYS_ACTION",imConfiguration.getSysAction());
        editor.putString("ROOT_ACTIVITY",imConfiguration.getRootActivity());
        editor.putString("UPLOAD_URL",imConfiguration.getUploadUrl());
        
        // commit writes synchronously, so the values are readable before start() schedules the
        // heartbeat.
        editor.commit();
        
        IMManager.xmppManager = new XmppManager(this);
        // At most 2 streams can play at once, on the music stream. The third argument is the
        // sample-rate quality.
        IMManager.soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 100); 
        soundPoolMap = new HashMap<Integer, Integer>();
        soundPoolMap.put(2, soundPool.load(context, R.raw.msg2, 1));
        initDownloader();
        initUploader();
        IMDBService.getDBService(context);
        // Schedules only the heartbeat alarm; no login happens here.
        start();
    }
    
    /**
     * Plays at the current music volume as a fraction of its maximum, e.g. level 7 of 15 gives
     * about 0.47 for both channels, with priority 1, no loop and normal rate. Relies on the static
     * fields set by the constructor.
     */
    public static void playSound(int sound){
        AudioManager mgr = (AudioManager)xmppManager.getContext().getSystemService(Context.AUDIO_SERVICE); 
        float streamVolumeCurrent = mgr.getStreamVolume(AudioManager.STREAM_MUSIC); 
        float streamVolumeMax = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC); 
        float volume = streamVolumeCurrent/streamVolumeMax; 
        soundPool.play(soundPoolMap.get(sound), volume, volume, 1, 0, 1f); 
    }
    
    public Application getContext() {
        return context;
    }

    public void setContext(Application context) {
        this.context = context;
    }
    
    /**
     * Double-checked lock: the outer check skips locking once the instance exists, and the inner
     * one stops two threads that both saw null from building two managers. Later calls with
     * another configuration are ignored.
     */
    public static void init(Application context,IMConfiguration imConfiguration){
        if(IMManager.manager==null){
            synchronized(IMManager.class){
                if(IMManager.manager==null){
                    IMManager.manager = new IMManager(context,imConfiguration);
                }
            }
        }
    }
    
    /**
     * Throws IMManagerNotInitException until init has built the instance.
     */
    public static IMManager getIMManager() throws IMManagerNotInitException{
        if(IMManager.manager==null){
            throw new IMManagerNotInitException();
        }
        return IMManager.manager;
    }
    
    /**
     * Hands the alarm setup to the executor so the constructor does not wait on it.
     */
    private void start() {
        Log.d(LOGTAG, "start()...");
        this.taskSubmitter.submit(new Runnable() {
            @Override
            public void run() {
            	startReciver();
            }
        });
    }
    
    /**
     * Sets a wakeup alarm that fires the heartbeat broadcast immediately and then every 20 seconds
     * (20 * 1000 ms). The PendingIntent has the same action and request code 0 each time, so a
     * second call replaces the earlier alarm rather than adding one.
     */
    private void startReciver(){
        Log.d(LOGTAG, "IMManager start...");
        Application context = getContext();
        
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(),
                20 * 1000L, getHeartbeatIntent());
    }
    
    /**
     * 连接到服务器
     * @param reconnect
     */
    public int login(boolean reconnect){
        // Reads the stored account, connects, then authenticates. Returns AUTH_USERNAME_INVLIDATE
        // when no account is stored, the connection code when connecting fails, and otherwise the
        // login code. It runs on the caller's thread.
        Log.d(LOGTAG, "connect()...");
        pullAccount = getPullAccount();
        Log.d(LOGTAG, "pullAccount()...:"+pullAccount);
        // Result used when no account is stored.
        int i = AUTH_USERNAME_INVLIDATE;
        if(pullAccount!=null){
            Log.d(LOGTAG, "pullAccount()...:"+pullAccount.getUsername());
            i = getXmppManager().ConnectTask(reconnect);
            // Any other connection code is returned unchanged.
            if (i == CONN_SUCCESS || i== CONN_ALREAY) {
                i = getXmppManager().LoginTask(reconnect,pullAccount.getUsername(), pullAccount.getPassword());
                if (i == AUTH_SUCCESS) {
                    // After a fresh login, asks the server for message history; that call's result
                    // code is ignored.
                    this.getAllMessageOfUser();
                }
            }
        }
        return i;
    }
    
    /**
     * 断开连接
     */
    public void disconnect(){
        Log.d(LOGTAG, "disconnect()...");
        // The account is removed synchronously before teardown is queued, so a login after this
        // call finds no account and returns AUTH_USERNAME_INVLIDATE.
        removeAccount();
        this.taskSubmitter.submit(new Runnable(){

            @Override
            public void run() {
                // Errors are only logged, because the task runs on the executor and no caller is
                // waiting for them.
                try {
                    IMManager.getXmppManager().terminatePersistentConnection();
                } catch (Exception e) {
                    Log.e(LOGTAG, e.getMessage());
                }                
            }
        });
    }
    
    /**
     * 发送心跳包
     * @return
     */
    public boolean sendHeartBeatPkg(){
        // Also used by isConnectedWithCheckPackage.
        return xmppManager.sendHeartBeatPkg();
    }

    public ExecutorService getExecutorService() {
        return executorService;
    }

    public void setExecutorService(ExecutorService executorService) {
        this.executorService = executorService;
    }

    public TaskSubmitter getTaskSubmitter() {
        return taskSubmitter;
    }

    public void setTaskSubmitter(TaskSubmitter taskSubmitter) {
        this.taskSubmitter = taskSubmitter;
    }

    public static XmppManager getXmppManager() {
        return xmppManager;
    }

    public static void setXmppManager(XmppManager xmppManager) {
        IMManager.xmppManager = xmppManager;
    }

    /**
     * Each submission reads the executor through the getter, so a setExecutorService call takes
     * effect. submit returns null instead of throwing when the executor is shut down or
     * terminated, or when the task is null, so callers must not assume a Future.
     */
    public class TaskSubmitter {
        final IMManager imManager;

        public TaskSubmitter(IMManager imManager) {
            this.imManager = imManager;
        }

        public Future submit(Runnable task) {
            Future result = null;
            if (!imManager.getExecutorService().isTerminated()
                    && !imManager.getExecutorService().isShutdown()
                    && task != null) {
                result = imManager.getExecutorService().submit(
                        task);
            }
            return result;
        }
    }
    /**
     * Uses the configured heartbeat action with request code 0 and no flags, so repeated calls
     * match the same broadcast intent.
     */
    private PendingIntent getHeartbeatIntent() {
        Intent intent = new Intent(getHeartbeatAction());
        return PendingIntent.getBroadcast(getContext(), 0, intent, 0);
    }
    
    public SharedPreferences getSharedPrefs() {
        return sharedPrefs;
    }

    public void setSharedPrefs(SharedPreferences sharedPrefs) {
        this.sharedPrefs = sharedPrefs;
    }
    
    /**
     * Stores the account that login uses, writing both keys in one commit.
     */
    public void setAccount(IMAccount account){
        Log.d(LOGTAG, "setAccount()..."+account);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putString("XMPP_F_USERNAME", account.getUsername());
        editor.putString("XMPP_F_PASSWORD", account.getPassword());
        editor.commit();
    }

    /**
     * Clears only the pair read by getPullAccount. XMPP_USERNAME and XMPP_PASSWORD remain;
     * removeAccount clears those as well.
     */
    public void cleanAccount(){
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.remove("XMPP_F_USERNAME");
        editor.remove("XMPP_F_PASSWORD");
        editor.commit();
    }
    
    public void setNotificationEnable(boolean t){
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putBoolean("SETTINGS_NOTIFICATION_ENABLED", t);
        editor.commit();
    }
    
    public void setNotificationSoundEnable(boolean t){
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putBoolean("SETTINGS_SOUND_ENABLED", t);
        editor.commit();
    }
    public void setNotificationVibrateEnable(boolean t){
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putBoolean("SETTINGS_VIBRATE_ENABLED", t);
        editor.commit();
    }
    public void setNotificationToastEnable(boolean t){
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putBoolean("SETTINGS_TOAST_ENABLED", t);
        editor.commit();
    }
    
    public void setNotificationBroadCastenable(boolean t){
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putBoolean("SETTINGS_BROADCAST_ENABLED", t);
        editor.commit();
    }
    
    /**
     * A stored username alone counts as an account; the password key is not checked.
     */
    private boolean hasPullAccount(){
        return sharedPrefs.contains("XMPP_F_USERNAME");
    }
    
    /**
     * Returns null when no username is stored. If only the username is stored, a fixed default
     * password is used.
     */
    public IMAccount getPullAccount(){
        IMAccount account = null;
        Log.d(LOGTAG, "hasPullAccount()()..."+hasPullAccount());
        if(hasPullAccount())
        account =  new IMAccount(sharedPrefs.getString("XMPP_F_USERNAME", ""),sharedPrefs.getString("XMPP_F_PASSWORD", "123456"));
        return account;
    }
    
    /**
     * Clears both the account pair used by login and the XMPP_USERNAME/XMPP_PASSWORD pair that
     * isRegistered compares.
     */
    private void removeAccount(){
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.remove("XMPP_USERNAME");
        editor.remove("XMPP_PASSWORD");
        editor.remove("XMPP_F_USERNAME");
        editor.remove("XMPP_F_PASSWORD");
        editor.commit();
    }
    
    /**
     * True only when the stored account exists and its username and password both equal the
     * separately stored XMPP_USERNAME and XMPP_PASSWORD.
     */
    private boolean isRegistered(){
        boolean bolResult = false;
        IMAccount fAccount = getPullAccount();
        
        if((fAccount!=null) && sharedPrefs.contains("XMPP_USERNAME") && sharedPrefs.contains("XMPP_PASSWORD")){
            if(fAccount.getUsername().equals(sharedPrefs.getString("XMPP_USERNAME", "")) 
                    && fAccount.getPassword().equals(sharedPrefs.getString("XMPP_PASSWORD", "")))
            bolResult = true;
        }
        return bolResult;
    }
    
    /**
     * Opens a chat with the given id when already authenticated. Otherwise it runs login
     * synchronously and opens the chat on AUTH_SUCCESS or AUTH_ALREAY. Returns null when login
     * fails, which sendText and sendSmallText report as 0. The null listener means no message
     * listener is attached to the chat.
     */
    public Chat getChat(String userid){
        Chat chat = null;
        if(xmppManager.isAuthenticated()){
            chat = xmppManager.getConnection().getChatManager().createChat(userid, null);
        }else{
            int r = login(false);
            if (r == IMManager.AUTH_SUCCESS
                    || r == IMManager.AUTH_ALREAY) {
                chat = xmppManager.getConnection().getChatManager().createChat(userid, null);
                
            } 
        }
         
        
        return chat;
    }
    /**
     * Reflects authentication state only; no packet is sent.
     */
    public boolean isConnected(){
        return xmppManager.isAuthenticated();
    }
    
    /**
     * Adds a heartbeat round trip, so a connection that still looks authenticated but does not
     * answer gives false.
     */
    public boolean isConnectedWithCheckPackage(){
        boolean flag = xmppManager.isAuthenticated();
        return flag ? this.sendHeartBeatPkg():false;
    }
    
    /**
     * Sends msg and waits up to timeOut ms for the next packet the chat's collector accepts; any
     * non-error packet counts as success. The result stays SEND_CONNECT_RESET when not
     * authenticated, when nothing arrives in time, or when the reply is an error. It becomes
     * SEND_CONTENT_INVLIDATE when an exception is thrown.
     */
    public int  sendMessageToUserWithResult(Chat chat,Message msg,long timeOut){
        int r = IMManager.SEND_CONNECT_RESET;
        if(xmppManager.isAuthenticated()){
            PacketCollector collector = null;
            try{
                // The collector is created before sending so a fast reply is not missed.
                collector = chat.createCollector();
                chat.sendMessage(msg);
                Message result = (Message)collector.nextResult(timeOut);
                if(result!=null){
                    if(result.getType() != Message.Type.error){
                        r = IMManager.SEND_SUCCESS;
                    }
                }
            }catch(Exception e1){
                e1.printStackTrace();
                r = IMManager.SEND_CONTENT_INVLIDATE;
            }finally{
                // Cancelling the collector stops it from gathering packets; without this, each
                // send would leave a collector behind.
                if(collector!=null){
                    collector.cancel();
                }
            }
        }
        return r;
    }
    
    /**
     * Any earlier upload entry for the same message id is removed first, so a retry does not queue
     * the file twice. The entry, the listener and later lookups all share the id as a string.
     */
    public void uploadFile(int message_id,String uri,Uploader.UploadCompleteListener listener){
        //移除同一消息已有的上传记录
        getUploader().removeFileByOuterId(String.valueOf(message_id));
        UFile uFile = new UFile();
        uFile.setRemoteFileUri(getUploadUrl());
        uFile.setLocalFileUri(uri);
        uFile.setOuterid(String.valueOf(message_id));
        // Form field name under which the uploader sends the file.
        uFile.setFileParam("file");
        
        getUploader().addUFile(uFile);
        getUploader().addUploadCompleteListener(String.valueOf(message_id), listener);
    }
    
    /**
     * Sends an empty message carrying the history extension to the admin user and waits up to 30
     * seconds (30000 ms). getChat may log in first.
     */
    public int getAllMessageOfUser(){
        Message msg = new Message();
        msg.addExtension(new PacketExtension(){
            @Override
            public String toXML() {
                // Unlike the other message types, this element carries a namespace attribute
                // instead of xmlns.
                return "<messagetype namespace=\"rick:message:history\"/>";
            }
            @Override
            public String getNamespace() {
                return NamespaceC.NAMESPACE_MESSAGE_HISTORY;
            }
            @Override
            public String getElementName() {
                return "messagetype";
            }
            
        });
        Chat chat = getChat(NamespaceC.NAMESPACE_USER_ADMIN);
        return sendMessageToUserWithResult(chat, msg,30000);
    }
    
    /**
     * Sends the body with a text-type extension and a group id. The listener is called once on the
     * caller's thread: with 0 for a null chat, otherwise with the send code from a 10-second wait.
     */
    public void sendText(final Chat chat,final MessageDto messageDto,final IMBigDataTransListener listener){
        Message message = new Message();
        message.addExtension(new PacketExtension(){

            @Override
            public String toXML() {
                // The groupid attribute is always written and is empty when the dto has no group
                // id.
                return "<messagetype xmlns=\"rick:message:text\" groupid=\""+(TextUtils.isEmpty(messageDto.getGroupid())?"":messageDto.getGroupid())+"\"/>";
            }

            @Override
            public String getNamespace() {
                return NamespaceC.NAMESPACE_MESSAGE_TEXT;
            }

            @Override
            public String getElementName() {
                return "messagetype";
            }
            
        });
        message.setBody(messageDto.getMessage());
        int r = 0;
        if(chat!=null){
            r  = this.sendMessageToUserWithResult(chat,message ,10000);
        }
        listener.onResult(r);
    }
    
    /**
     * Uploads the local file named by the dto's message field, then sends the upload response's
     * data value as the body from inside the upload callback. The listener gets 0 for a null chat,
     * an upload error, or a response without a readable data field, and otherwise gets the send
     * code.
     */
    public void sendImage(final Chat chat,final MessageDto messageDto,final IMBigDataTransListener listener){
        if(chat==null){
            listener.onResult(0);
        }else{
            uploadFile(messageDto.getId(),messageDto.getMessage(),new Uploader.UploadCompleteListener(){
                
                @Override
                public void onComplete(UFile uFile,String httpResponse){
                    try {
                        JSONObject json = new JSONObject(httpResponse);
                        Message message = new Message();
                        message.addExtension(new PacketExtension(){
                            @Override
                            public String toXML() {
                                return "<messagetype xmlns=\"rick:message:image\" groupid=\""+(TextUtils.isEmpty(messageDto.getGroupid())?"":messageDto.getGroupid())+"\"/>";
                            }
                            
                            @Override
                            public String getNamespace() {
                                return NamespaceC.NAMESPACE_MESSAGE_IMAGE;
                            }
                            
                            @Override
                            public String getElementName() {
                                return "messagetype";
                            }
                        });
                        // The body is the data value returned by the upload server, not the local
                        // path.
                        message.setBody(json.getString("data"));
                        
                        int r = sendMessageToUserWithResult(chat,message ,10000);
                        listener.onResult(r);
                    } catch (Exception e) {
                       e.printStackTrace();
                       listener.onResult(0);
                    }
                    
                }
                
                @Override
                public void onError(UFile uFile,String httpResponse){
                    listener.onResult(0);
                }
            });
        }
    }
    
    /**
     * Same flow as sendImage, but tagged with the voice namespace.
     */
    public void sendVoice(final Chat chat,final MessageDto messageDto,final IMBigDataTransListener listener){
        if(chat==null){
            listener.onResult(0);
        }else{
            uploadFile(messageDto.getId(),messageDto.getMessage(),new Uploader.UploadCompleteListener(){
                
                @Override
                public void onComplete(UFile uFile,String httpResponse){
                    try {
                        JSONObject json = new JSONObject(httpResponse);
                        Message message = new Message();
                        message.addExtension(new PacketExtension(){
                            @Override
                            public String toXML() {
                                return "<messagetype xmlns=\"rick:message:voice\" groupid=\""+(TextUtils.isEmpty(messageDto.getGroupid())?"":messageDto.getGroupid())+"\"/>";
                            }
                            
                            @Override
                            public String getNamespace() {
                                return NamespaceC.NAMESPACE_MESSAGE_VOICE;
                            }
                            
                            @Override
                            public String getElementName() {
                                return "messagetype";
                            }
                        });
                        message.setBody(json.getString("data"));
                        
                        int r = sendMessageToUserWithResult(chat,message ,10000);
                        listener.onResult(r);
                    } catch (Exception e) {
                       e.printStackTrace();
                       listener.onResult(0);
                    }
                    
                }
                
                @Override
                public void onError(UFile uFile,String httpResponse){
                    listener.onResult(0);
                }
            });
        }
    }
    
    /**
     * Vcard, wap and h5 messages are all sent as plain body text. sendSmallText chooses the
     * namespace from the dto's type.
     */
    public void sendVcard(final Chat chat,final  MessageDto messageDto,final IMBigDataTransListener listener){
        sendSmallText(chat,messageDto,listener);
    }
    
    public void sendWap(final Chat chat,final  MessageDto messageDto,final IMBigDataTransListener listener){
        sendSmallText(chat,messageDto,listener);
    }
    
    public void sendH5(final Chat chat,final  MessageDto messageDto,final IMBigDataTransListener listener){
        sendSmallText(chat,messageDto,listener);
    }
    
    /**
     * Works like sendText, except that toXML and getNamespace both take the namespace from
     * NamespaceC.getNamespaceByType(messageDto.getType()), so one method covers several types.
     */
    public void sendSmallText(final Chat chat,final  MessageDto messageDto,final IMBigDataTransListener listener){
        Message message = new Message();
        message.addExtension(new PacketExtension(){

            @Override
            public String toXML() {
                return "<messagetype xmlns=\""+NamespaceC.getNamespaceByType(messageDto.getType())+"\" groupid=\""+(TextUtils.isEmpty(messageDto.getGroupid())?"":messageDto.getGroupid())+"\"/>";
            }

            @Override
            public String getNamespace() {
                return NamespaceC.getNamespaceByType(messageDto.getType());
            }

            @Override
            public String getElementName() {
                return "messagetype";
            }
            
        });
        message.setBody(messageDto.getMessage());
        int r = 0;
        if(chat!=null){
            r  = this.sendMessageToUserWithResult(chat,message ,10000);
        }
        listener.onResult(r);
    }
    
   
    
    /**
     * The string getters return an empty string when the key was never stored.
     */
    public String getCallbackActivityClassName() {
        return sharedPrefs.getString("CALLBACK_ACTIVITY_CLASS_NAME", "");
    }
    
    public String getCallbackBrocastAction() {
        return sharedPrefs.getString("CALLBACK_BROADCAST_ACTION", "");
    }
    
    /**
     * Appends _message_change to the callback action, e.g. app.CB becomes app.CB_message_change;
     * with no stored action the result is just _message_change.
     */
    public String getCallbackBrocastActionOfMessageChange() {
        return sharedPrefs.getString("CALLBACK_BROADCAST_ACTION", "")+"_message_change";
    }
    
    
    public String getCallbackSystAction() {
        return sharedPrefs.getString("CALLBACK_SYS_ACTION", "");
    }
    
    public String getRootActivity() {
        return sharedPrefs.getString("ROOT_ACTIVITY", "");
    }
    
    public String getHeartbeatAction() {
        return sharedPrefs.getString("HEARTBEAT_BROADCAST_ACTION", "");
    }
    
    public String getUploadUrl(){
        return sharedPrefs.getString("UPLOAD_URL", "");
    }
    
    public String getAppName(){
        return sharedPrefs.getString("APP_NAME", "");
    }

    /**
     * Notification switches read as true until a setter stores false.
     */
    public boolean isNotificationEnabled() {
        return sharedPrefs.getBoolean("SETTINGS_NOTIFICATION_ENABLED", true);
    }
    
    public boolean isNotificationBroadcastEnabled() {
        return sharedPrefs.getBoolean("SETTINGS_BROADCAST_ENABLED", true);
    }

    public boolean isNotificationSoundEnabled() {
        return sharedPrefs.getBoolean("SETTINGS_SOUND_ENABLED", true);
    }

    public boolean isNotificationVibrateEnabled() {
        return sharedPrefs.getBoolean("SETTINGS_VIBRATE_ENABLED", true);
    }

    public boolean isNotificationToastEnabled() {
        return sharedPrefs.getBoolean("SETTINGS_TOAST_ENABLED", true);
    }
    
    /**
     * Builds the uploader on demand, although the constructor has already built one.
     */
    public Uploader getUploader() {
        if(uploader==null){
            initUploader();
        }
        return uploader;
    }

    /**
     * Going through initDownloader also sets im_file_dir.
     */
    public Downloader getDownloader() {
        if(downloader==null){
            initDownloader();
        }
        return downloader;
    }

    /**
     * 初始化下载容器
     */
    public void initDownloader(){
        // The downloader and the im subdirectory path are set together, so im_file_dir is set
        // whenever a downloader exists.
        if(this.downloader==null){
            this.downloader = new Downloader(context);
            this.im_file_dir = CorePreferences.getAppSDPathWithSubDir("im");
        }
    }
    
    public void initUploader(){
        if(this.uploader==null){
            // The uploader treats a response as successful only when it parses as JSON with result
            // equal to 1. A parse failure is logged and counts as failure.
            this.uploader = new Uploader(context,new HttpUploaderManager.OnServerResponse(){

                @Override
                public boolean isSuccess(String response) {
                    boolean t = false;
                    try {
                        JSONObject json = new JSONObject(response);
                        t = json.getInt("result")==1;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return t;
                }
                
            });
        }
    }
   
    public void downloadFile(MessageDto messageDto,Downloader.DownloadCompleteListener listener){
        // A download starts only when none is registered for this message id, so repeated calls do
        // not duplicate it. On those repeat calls the new listener is not registered.
        DFile dfile = getDownloader().getDFileByOuterId(String.valueOf(messageDto.getId()));
        if(dfile==null){
            DFile dFile = new DFile();
            dFile.setRemoteFileUri(messageDto.getMessage());
            // Saved under im_file_dir, using the file name taken from the remote URL.
            File localFile = new File(im_file_dir,FileUtil.getFileNameFromUrl(messageDto.getMessage()));
            dFile.setLocalFileUri(localFile.getAbsolutePath());
            dFile.setOuterid(String.valueOf(messageDto.getId()));
            getDownloader().addDFile(dFile);
            getDownloader().addDownloadCompleteListener(String.valueOf(messageDto.getId()), listener);
        }
    }
    
    /**
     * Copies opath into im_file_dir as local_<millis>_<original name>, e.g. photo.jpg copied at
     * millis 1000 becomes local_1000_photo.jpg. Returns the new absolute path, or null when the
     * source does not exist or copying throws; after a throw the partial copy is deleted.
     */
    public String moveFileToIM(String opath){
        String s = null;
        File of = new File(opath);
        File nf = new File(im_file_dir,"local_"+System.currentTimeMillis()+"_"+of.getName());
        InputStream inStream = null;
        FileOutputStream fs = null;
        try {  
            int byteread = 0; 
            if (of.exists()) { 
                inStream = new FileInputStream(of);  
                fs = new FileOutputStream(nf); 
                byte[] buffer = new byte[1024]; 
                // Copies in 1 KB chunks until read returns -1.
                while ( (byteread = inStream.read(buffer)) != -1) { 
                    fs.write(buffer, 0, byteread); 
                } 
                // The streams are closed again in finally; closing a file stream a second time has
                // no effect.
                inStream.close(); 
                fs.close();
                s = nf.getAbsolutePath();
            } 
        } 
        catch (Exception e) { 
            Log.e(LOGTAG, e.getMessage()); 
            nf.delete();
        }finally{
            try{
                if(inStream!=null) inStream.close();
                if(fs!=null) fs.close();
            }catch(Exception e){
            }
        }
        return s;
    }
    
    /**
     * Returns the download record registered for this message, or null when there is none.
     */
    public DFile isDownLoaded(MessageDto messageDto){
        return getDownloader().getDFileByOuterId(String.valueOf(messageDto.getId()));
    }
}
