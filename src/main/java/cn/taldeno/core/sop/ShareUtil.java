/*
 * Shows a bottom popup with a grid of share targets and sends the current Share to whichever
 * target is tapped. The single instance from getInstance() first needs setShare(), then
 * show(context, parent). show() builds the static popup once and rebuilds four-column rows from
 * the visible ShareView entries on every call. Each generated cell's click reaches onClick(),
 * which handles cancel and SMS directly. Every other cell goes through BigDataShare(), which may
 * first load and save the thumbnail image. onSuccess() then picks the WeChat SDK path, QQ through
 * Umeng, an ACTION_SEND intent to a fixed package, or the registered ShareClickListener, all by
 * view id.
 */
package cn.taldeno.core.sop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.taldeno.core.R;
import cn.taldeno.core.activity.BaseCommonActivity;
import cn.taldeno.core.application.BaseApplication;
import cn.taldeno.core.constant.CorePreferences;
import cn.taldeno.core.image.ImageViewLoadListener;
import cn.taldeno.core.sop.bean.Share;
import cn.taldeno.core.sop.bean.ShareType;
import cn.taldeno.core.sop.message.SystemMessage;
import cn.taldeno.core.sop.weixin.WXEntryApp;
import cn.taldeno.core.util.FileUtil;
import cn.taldeno.core.util.ViewUtil;

import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.UMQQSsoHandler;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * ShareUtil分享管理类。
 */
@Deprecated
public class ShareUtil implements View.OnClickListener, PreferenceManager.OnActivityResultListener {
    /**
     * One grid entry: its label, the view id given to the generated TextView (this id is what
     * onClick and onSuccess route on), and the drawable shown above the label.
     */
    class ShareView {
        /**
         * Starts true; show() skips entries whose flag is false, and the setXxxDisable methods
         * write it.
         */
        boolean show;
        int id;
        String text;
        int logo;

        public ShareView(String text, int id, int logo) {
            this.show = true;
            this.text = text;
            this.id = id;
            this.logo = logo;
        }
    }

    private static final String TAG = "ShareUtil";
    private LinearLayout share_container;
    private List<ShareView> shareViews = new ArrayList<ShareView>();
    /**
     * Shows whatever toastText holds when a message arrives. weixinApi() posts through it instead
     * of toasting directly. The no-argument Handler constructor binds it to the looper of the
     * thread that constructs ShareUtil.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Toast.makeText(context, toastText, Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * The order of these additions fixes the list indexes 0 to 7 that the setXxxDisable methods
     * write to. Reordering or inserting entries would make those setters hide the wrong target.
     */
    public ShareUtil() {
        shareViews.add(new ShareView("好友", R.id.friend, R.drawable.sop_fy_friend_logo));
        shareViews.add(new ShareView("朋友圈", R.id.friend_circle, R.drawable.sop_wx_friend_circle_logo));
        shareViews.add(new ShareView("微信", R.id.weixin, R.drawable.sop_wx_friend_logo));
        shareViews.add(new ShareView("QQ", R.id.qq, R.drawable.sop_qq_logo));
        shareViews.add(new ShareView("QQ空间", R.id.qqzone, R.drawable.sop_qqzone_logo));
        shareViews.add(new ShareView("新浪微博", R.id.sina_weibo, R.drawable.sop_sina_logo));
        shareViews.add(new ShareView("腾讯微博", R.id.tencent_weibo, R.drawable.sop_tencent_weibo_logo));
        shareViews.add(new ShareView("短信", R.id.system_msg, R.drawable.sop_message_logo));
    }

    public static Object syncObj = new Object();
    /**
     * Static, so every caller of getInstance() shares the same instance and the same context and
     * share fields.
     */
    private static ShareUtil shareUtil;
    /**
     * Static and created only on the first show(), so contentView, share_container, cancelButton
     * and dp20 are also set up only on that first call and reused afterwards.
     */
    private static PopupWindow shareWindow;
    private Context context;

    private String toastText;
    private Share share;
    private Button cancelButton;
    private View contentView;

    private ShareClickListener shareClickListene;

    /**
     * 20dp converted to pixels once. Rows take half of it as top and bottom padding, and cells
     * take a quarter as drawable padding.
     */
    private int dp20;

    /**
     * Lazily creates the instance on first use, with no locking, so it should be called from one
     * thread.
     */
    public static ShareUtil getInstance() {
        if (shareUtil == null) {
            shareUtil = new ShareUtil();
        }
        return shareUtil;
    }

    /**
     * Stores context for the later click handling, builds the popup on the first call only, and
     * then regenerates the grid on every call, so visibility changes made since the last call take
     * effect.
     */
    public void show(final Context context, View parent) {
        this.context = context;
        if (shareWindow == null) {
            BaseApplication mApplication = (BaseApplication) context.getApplicationContext();
            contentView = LayoutInflater.from(mApplication).inflate(R.layout.sop_share_poplayout,
                    null);
            shareWindow = new PopupWindow(contentView, LayoutParams.FILL_PARENT,
                    LayoutParams.FILL_PARENT);
            shareWindow.setFocusable(true);
            shareWindow.setTouchable(true);
            shareWindow.setBackgroundDrawable(context.getApplicationContext().getResources()
                    .getDrawable(android.R.color.transparent));
            shareWindow.setOutsideTouchable(false);

            share_container = (LinearLayout) contentView.findViewById(R.id.share_container);
            
            // 设置显示宽度为屏幕宽度
            WindowManager wm = (WindowManager) context.getApplicationContext().getSystemService(
                    Context.WINDOW_SERVICE);
            // The usable width is the display width minus the screen_width dimension resource; it
            // is only used to size the cancel button.
            int screenWidth = (int) (wm.getDefaultDisplay().getWidth() - context.getResources()
                    .getDimension(R.dimen.screen_width));

            // 设置取消按钮
            cancelButton = (Button) contentView.findViewById(R.id.share_poplayout_cancel);
            // Keeps the button at a 49:388 height-to-width ratio. For example, screenWidth 776
            // gives 776 / 388.0 * 49 = 98 px. The double division keeps the ratio from truncating
            // to zero.
            cancelButton.getLayoutParams().height = (int) ((screenWidth / 388.0) * 49);
            cancelButton.setOnClickListener(this);

            // 设置阴影处理 阴影触碰事件处理
            View shadow = contentView.findViewById(R.id.share_shadow);
            // Tapping the shaded area outside the grid closes the popup, because outside touches
            // are turned off above.
            shadow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareWindow.dismiss();
                }
            });

            dp20 = ViewUtil.dip2pix(mApplication.getMetrics(), 20.0F);
        }
        // Removes the rows from the previous call so that repeated show() calls do not stack
        // duplicate rows.
        share_container.removeAllViews();

        // 设置四列风格
        int i = 0;
        int j = 0;
        LinearLayout tempLayout = null;

        for (ShareView shareView : shareViews) {
            if (i % 4 == 0 && shareView.show) {
                if (tempLayout != null)
                    share_container.addView(tempLayout);
                tempLayout = new LinearLayout(context);
                tempLayout
                        .setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                tempLayout.setOrientation(LinearLayout.HORIZONTAL);
                // A weight sum of 4 with each cell at weight 1 gives every cell a quarter of the
                // row, even in a last row with fewer than four cells.
                tempLayout.setWeightSum((float) 4);
                tempLayout.setPadding(0, dp20 / 2, 0, dp20 / 2);
            }
            if (shareView.show) {
                tempLayout.addView(this.createTextView(shareView));
                i++;
            } else {
                j++;
            }

            if (i + j == shareViews.size()) {
                if (tempLayout != null) {
                    share_container.addView(tempLayout);
                }
            }
        }

        // If the popup is already showing, only its contents are refreshed; it is not shown a
        // second time.
        if (!shareWindow.isShowing())
            shareWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 设置是否禁用 好友选项
     */
    public void setFriendDisable(boolean friend) {
        // The argument is stored as the show flag, so passing false hides the first entry. This
        // takes effect on the next show().
        shareViews.get(0).show = friend;
    }

    /**
     * 设置是否禁用 朋友圈选项
     */
    public void setFriendCircleDisable(boolean friendCircle) {
        shareViews.get(1).show = friendCircle;
    }

    /**
     * 设置是否禁用 微信选项
     */
    public void setWeixinDisable(boolean weixin) {
        shareViews.get(2).show = weixin;
    }

    /**
     * 设置是否禁用 QQ选项
     */
    public void setQQDisable(boolean weixin) {
        shareViews.get(3).show = weixin;
    }

    /**
     * 设置是否禁用 qq空间选项
     */
    public void setQqzoneDisable(boolean qqzone) {
        shareViews.get(4).show = qqzone;
    }

    /**
     * 设置是否禁用 新浪微博选项
     */
    public void setSinaWeiboDisable(boolean sinaWeibo) {
        shareViews.get(5).show = sinaWeibo;
    }

    /**
     * 设置是否禁用 腾讯微博选项
     */
    public void setTencentWeiboDisable(boolean tencentWeibo) {
        shareViews.get(6).show = tencentWeibo;
    }

    /**
     * 设置是否禁用 短信选项
     */
    public void setSmsDisable(boolean sms) {
        shareViews.get(7).show = sms;
    }

    @Override
    public void onClick(View v) {
        // Cancel just closes the popup. The SMS entry sends share.getSystemMsg() at once with no
        // image step. Every other cell id goes through BigDataShare, so share must be set before
        // any click.
        if (v.getId() == R.id.share_poplayout_cancel) {
            shareWindow.dismiss();
        } else if (v.getId() == R.id.system_msg) {
            SystemMessage.sendMsg(context, this.share.getSystemMsg());
            shareWindow.dismiss();
        } else {

            BigDataShare(v);
        }
    }

    /**
     * 初始化微信分享
     */
    private void initWeiXin() {
        // 以网页类型分享
         WXWebpageObject obj = new WXWebpageObject();
         // Overwrites any media object already on the share with a web page object for webpageUrl
         // and marks the type WEBPAGE.
         obj.webpageUrl = share.getWebpageUrl();
         share.setMediaObject(obj);
         share.setShareType(ShareType.WEBPAGE);
    }

    /**
     * 微信分享
     */
    public void weixinApi() {
        // The API object is built with the app id from Constants. When the app is missing, the
        // toast goes through the handler and nothing is sent; otherwise share and api are handed
        // to WXEntryApp.
        IWXAPI api = WXAPIFactory.createWXAPI(context, Constants.WEIXIN_APP_ID);
        if (!api.isWXAppInstalled()) {
            toastText = context.getString(R.string.not_install_weixin);
            handler.sendMessage(handler.obtainMessage());
            return;
        }
        new WXEntryApp(context, share, api);
    }

    private synchronized void tencentWeiboApi() {
    }

    private boolean validateTencentWeibo() {
        return true;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Always returns false, reporting every activity result as not handled.
        return false;
    }

    /**
     * 设置分享的实体对象
     * 
     * @param share
     */
    public void setShare(Share share) {
        // Used by every click path and by shareToApp and shareQQByUM, so it must be set before the
        // popup is clicked.
        this.share = share;
    }

    /**
     * 获取可分享图片的应用列表
     * 
     * @param context
     *            程序上下文
     * @return
     */
    public static List<ResolveInfo> getShareList(Context context) {

        // Finds every activity that accepts ACTION_SEND for an image MIME type. The flags value 0
        // applies no extra match filter.
        Intent shareIntent = new Intent(Intent.ACTION_SEND, null);
        shareIntent.addCategory(Intent.CATEGORY_DEFAULT);
        shareIntent.setType("image/*");
        PackageManager packageManager = context.getPackageManager();
        return packageManager.queryIntentActivities(shareIntent, 0);
    }

    /**
     * 分享到定的应用程序
     * 
     * @param context
     *            程序上下文
     * @param packageName
     *            包名
     * @param contentText
     *            消息
     * @return 布尔值
     */
    public boolean shareToApp(Context context, String packageName, String appName,
            String contentText, String appDowload, String url) {
        // Returns false with no toast when no app accepts images. Returns false with a toast when
        // packageName is not among them. Otherwise it uses the first matching activity and returns
        // true after starting it.
        List<ResolveInfo> resInfo = getShareList(context);
        if (null != resInfo && resInfo.size() != 0) {
            ResolveInfo ri = null;
            boolean hasApp = false;
            for (ResolveInfo info : resInfo) {
                if (packageName.equals(info.activityInfo.packageName)) {
                    hasApp = true;
                    ri = info;
                    break;
                }
            }
            if (!hasApp) {
                Toast.makeText(context, "您还没有安装该应用哦，请先下载安装后再分享", Toast.LENGTH_SHORT).show();
                return false;
            }
            Intent i = new Intent(Intent.ACTION_SEND);
            // The image stream is attached only when the share has a local file path, such as one
            // saved by BigDataShare.
            if (!TextUtils.isEmpty(share.getFilePath())) {
                Uri uri = null;
                try {
                    uri = Uri.fromFile(new File(share.getFilePath()));
                } catch (Exception e) {
                    // A failed Uri is only logged, and the intent is still sent with text only.
                    CorePreferences.ERROR(e);
                }
                if (uri != null) {
                    i.putExtra(Intent.EXTRA_STREAM, uri);
                }
            }
            i.setType("image/*");
            i.putExtra(Intent.EXTRA_TEXT, contentText);
            // The same text goes in both EXTRA_TEXT and the sms_body extra, for receivers that
            // read either key.
            i.putExtra("sms_body", contentText);
            i.setClassName(ri.activityInfo.packageName, ri.activityInfo.name);
            // NEW_TASK is required when startActivity is called from a Context that is not an
            // Activity.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Replaces the stored context; later clicks and BigDataShare read this value.
     */
    public void setActivity(Context activity) {
        context = activity;
    }

    /**
     * Needs context to be a BaseCommonActivity, since it is cast without a check. A remote
     * thumbnail is fetched only when thumbUrl is set and no local file exists yet; otherwise the
     * share is dispatched at once.
     */
    public void BigDataShare(final View view) {
        final BaseCommonActivity activity = (BaseCommonActivity) context;
        activity.getmApplication();

        if (!TextUtils.isEmpty(share.getThumbUrl()) && TextUtils.isEmpty(share.getFilePath())) {
            // A bitmap returned directly is handled after this call, and one delivered later
            // arrives through imageLoaded. Both run the same steps: save the full image as
            // filePath, write the bytes from Util.compressImage to a temp file as filePath_thumb,
            // then dispatch.
            Bitmap bitmap = ((BaseCommonActivity) context).getImageLoader()
                    .loadDrawableFromUrl(share.getThumbUrl(), new ImageViewLoadListener() {

                        @Override
                        public void imageLoading() {
                            activity.showLoadingDialog(R.string.text_share_loading);
                        }

                        @Override
                        public void imageLoadedFailure() {
                            // On a failed load the loading dialog is closed and a toast is shown,
                            // and nothing is dispatched.
                            activity.dismissLoadingDialog();
                            Toast.makeText(activity, "分享信息生成失败,请重试", Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public void imageLoaded(Bitmap bitmap, String imageUrl) {
                            activity.dismissLoadingDialog();
                            // A null or recycled bitmap dispatches nothing. A save error is only
                            // printed, and the share is still dispatched with whatever paths were
                            // set before the error.
                            if (bitmap != null && !bitmap.isRecycled()) {
                                try {
                                    File orignFile = FileUtil.saveImage(bitmap);
                                    share.setFilePath(orignFile.getAbsolutePath());
                                    byte[] datas = Util.compressImage(bitmap, 20);
                                    File thumFile = FileUtil.createTempFile();
                                    OutputStream os = new BufferedOutputStream(
                                            new FileOutputStream(thumFile.getAbsolutePath()));
                                    try {
                                        os.write(datas);
                                        os.flush();
                                    } finally {
                                        os.close();
                                    }
                                    share.setFilePath_thumb(thumFile.getAbsolutePath());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                onSuccess(view);
                            }
                        }
                    }, 4);
            // Same save-then-dispatch sequence as in imageLoaded, for a bitmap the loader hands
            // back directly.
            if (bitmap != null && !bitmap.isRecycled()) {
                try {
                    File orignFile = FileUtil.saveImage(bitmap);
                    share.setFilePath(orignFile.getAbsolutePath());
                    byte[] datas = Util.compressImage(bitmap, 20);
                    File thumFile = FileUtil.createTempFile();
                    OutputStream os = new BufferedOutputStream(new FileOutputStream(
                            thumFile.getAbsolutePath()));
                    try {
                        os.write(datas);
                        os.flush();
                    } finally {
                        os.close();
                    }
                    share.setFilePath_thumb(thumFile.getAbsolutePath());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                onSuccess(view);
            }
        } else {
            onSuccess(view);
        }
    }

    private void onSuccess(View v) {
        // The WeChat entry turns off friend-circle mode and builds a web page object only when the
        // type is unset or already WEBPAGE, so other share types keep their own media.
        if (v.getId() == R.id.weixin) {
            share.setFriendCircle(false);
            if (share.getShareType() == null || share.getShareType() == ShareType.WEBPAGE)
                initWeiXin();
            weixinApi();
        } else if (v.getId() == R.id.sina_weibo) {
            shareToApp(context, "com.sina.weibo", "", share.getSystemMsg(), "", "");
        } else if (v.getId() == R.id.friend_circle) {
            // The friend-circle entry always rebuilds the web page object, whatever share type was
            // set.
            share.setFriendCircle(true);
            initWeiXin();
            weixinApi();
        } else if (v.getId() == R.id.qqzone) {
            shareToApp(context, "com.qzone", "", share.getSystemMsg(), "", "");
        } else if (v.getId() == R.id.tencent_weibo) {
            shareToApp(context, "com.tencent.WBlog", "", share.getSystemMsg(), "", "");
        } else if (v.getId() == R.id.tencent_weibo) {
            shareToApp(context, "com.tencent.WBlog", "", share.getSystemMsg(), "", "");
        } else if (v.getId() == R.id.qq) {
            shareQQByUM(context);
        } else if (this.share_container != null) {
            if (shareClickListene != null) {
                shareClickListene.onShareClick(v, this.share);
            }
        }
        // The popup is closed after every route, whether or not sending succeeded.
        if (null != shareWindow)
            shareWindow.dismiss();
    }

    /**
     * 分享QQ通过友盟
     * 
     * @param context
     */
    private void shareQQByUM(final Context context) {
        // 添加QQ平台
        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler((Activity) context, Constants.QQ_APP_ID,
                Constants.QQ_APP_KEY);
        // The cast means context must be an Activity here. The QQ app id and key come from
        // Constants.
        qqSsoHandler.addToSocialSDK();

        UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
        QQShareContent qqshareContent = new QQShareContent();
        qqshareContent.setTitle(share.getTitle());
        qqshareContent.setShareContent(share.getDescription());
        // An image is attached only for a local file, and a target link only when webpageUrl is
        // not empty.
        if (!TextUtils.isEmpty(share.getFilePath())) {
            qqshareContent.setShareMedia(new UMImage(context, new File(share.getFilePath())));
        }
        if (!TextUtils.isEmpty(share.getWebpageUrl())) {
            qqshareContent.setTargetUrl(share.getWebpageUrl());
        }
        mController.setShareMedia(qqshareContent);

        mController.postShare(context, SHARE_MEDIA.QQ, new SocializeListeners.SnsPostListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
                // Only error code -101 produces a toast, with a not-authorized label; success and
                // every other code give no message.
                if (eCode == -101) {
                    String eMsg = "没有授权";
                    Toast.makeText(context, "分享失败[" + eCode + "] " + eMsg, Toast.LENGTH_SHORT)
                            .show();
                }
            }
        });
    }

    /**
     * The cell takes the ShareView's id so clicks can be routed, a width of 0 with weight 1 for a
     * quarter of the row, and the logo drawn above the text.
     */
    private TextView createTextView(ShareView shareView) {
        TextView tv = new TextView(context);
        tv.setId(shareView.id);
        tv.setText(shareView.text);
        tv.setCompoundDrawablesWithIntrinsicBounds(0, shareView.logo, 0, 0);
        tv.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        tv.setCompoundDrawablePadding(dp20 / 4);
        tv.setTextAppearance(context, R.style.share_name);
        tv.setOnClickListener(this);
        tv.setGravity(Gravity.CENTER_HORIZONTAL);
        return tv;
    }

    /**
     * 
     * 分享的回调接口
     * 
     * 
     */
    public interface ShareClickListener {
        /**
         * 点击分享事件
         * 
         * @param view
         *            事件产生的界面
         * @param share
         *            消息
         */
        public void onShareClick(View view, Share share);

    }

    /**
     * Returns the listener that onSuccess calls for cells it does not route to a built-in target.
     */
    public ShareClickListener getShareClickListene() {
        return shareClickListene;
    }

    /**
     * Replaces any earlier listener; null means those cells do nothing apart from closing the
     * popup.
     */
    public void setShareClickListene(ShareClickListener shareClickListene) {
        this.shareClickListene = shareClickListene;
    }

}
