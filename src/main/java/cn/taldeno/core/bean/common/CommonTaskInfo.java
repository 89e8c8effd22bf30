/*
 * Mutable pair of a status code and a typed payload, filled through the setters and read back by
 * whoever consumes the task result.
 */
package cn.taldeno.core.bean.common;

/**
 * 后台任务的结果: result 为任务状态码, data 为任务取得的数据
 */
public class CommonTaskInfo<T> {

	private int result;

	private T data;

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}
}
