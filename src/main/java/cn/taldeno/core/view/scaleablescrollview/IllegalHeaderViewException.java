/*
 * Unchecked exception for an unacceptable header view; callers need not declare or catch it.
 */
package cn.taldeno.core.view.scaleablescrollview;

public class IllegalHeaderViewException extends RuntimeException {

	/**
	 * Leaves both message and cause null.
	 */
	public IllegalHeaderViewException() {
	}

	public IllegalHeaderViewException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);

	}

	public IllegalHeaderViewException(String detailMessage) {
		super(detailMessage);

	}

	public IllegalHeaderViewException(Throwable throwable) {
		super(throwable);

	}

}
