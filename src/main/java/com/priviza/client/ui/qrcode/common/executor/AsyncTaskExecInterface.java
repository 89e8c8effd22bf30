package com.priviza.client.ui.qrcode.common.executor;

import android.os.AsyncTask;

public interface AsyncTaskExecInterface {

  /**
   * execute Async
   * @param task AsyncTask
   * @param params params
   * @param <T> <T>
   */
  <T> void execute(AsyncTask<T, ?, ?> task, T... params);

}
