package cn.taldeno.core.inter;

import android.content.DialogInterface;

/**
 * 对话框确认事件监听器接口
 *
 */
public interface ConfirmDialogListener {
    /**
     * 确定事件
     *
     * @param dialog
     */
    public void onPositive(DialogInterface dialog);

    /**
     * 取消事件
     *
     * @param dialog
     */
    public void onNegative(DialogInterface dialog);
}
