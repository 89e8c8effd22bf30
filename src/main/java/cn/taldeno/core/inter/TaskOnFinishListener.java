package cn.taldeno.core.inter;

/**
 * 异步任务运行(完成)监听器接口
 *
 */
public interface TaskOnFinishListener<T> {
    /**
     * 任务成功执行完毕回调函数
     *
     * @param result
     */
    public void onSuccess(T result);

    /**
     * 任务运行异常
     */
    public void onError();
}
