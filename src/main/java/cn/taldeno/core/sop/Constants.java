/*
 * Holds mutable static WeChat and QQ app identifiers, which the setters overwrite at runtime.
 */
package cn.taldeno.core.sop;

public class Constants {
    public static String WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID";
    /**
     * Stays null until setQQ_APP_ID_Direct is called.
     */
    public static String QQ_APP_ID;
    public static String QQ_APP_KEY;

    public static void setWEIXIN_APP_ID_Direct(String app_id) {
        WEIXIN_APP_ID = app_id;
    }

    public static void setQQ_APP_ID_Direct(String app_id) {
        QQ_APP_ID = app_id;
    }

    public static void setQQ_APP_KEY_Direct(String app_key) {
        QQ_APP_KEY = app_key;
    }
}
