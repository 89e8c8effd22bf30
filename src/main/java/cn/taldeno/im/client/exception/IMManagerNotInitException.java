package cn.taldeno.im.client.exception;

/**
 * IMManager 异常封装类
 * 
 */
public class IMManagerNotInitException extends RuntimeException{
	
	private static final long serialVersionUID = 1L;

	/**
     * Constructs a new {@code IMManagerNotInitException}
     */
    public IMManagerNotInitException() {
    }

    /**
     * Constructs a new {@code IMManagerNotInitException} that includes the
     * current stack trace.
     *
     * @param detailMessage
     *            the detail message for this exception.
     */
    public IMManagerNotInitException(String detailMessage) {
        super(detailMessage);
    }

    /**
     * Constructs a new {@code IMManagerNotInitException} with the current
     * stack trace and the specified cause.
     *
     * @param throwable
     *            the cause of this exception.
     */
    public IMManagerNotInitException(Throwable throwable) {
        super(throwable);
    }

    /**
     * Constructs a new {@code IMManagerNotInitException} with the current
     * stack trace, the specified detail message and the specified cause.
     *
     * @param detailMessage
     *            the detail message for this exception.
     * @param throwable
     *            the cause of this exception.
     */
    public IMManagerNotInitException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
