package cn.taldeno.core.inter;

import android.content.DialogInterface;

/**
 * 对话框确定事件监听器接口
 *
 */
@Deprecated
public interface DialogOnPositiveListener {
    /**
     * 确定事件
     * @param dialog
     */
    public void onPositive(DialogInterface dialog);
}
