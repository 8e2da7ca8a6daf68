package com.lidroid.xutils.exception;

/**
 * Stand-in for xUtils 2: a failed DbUtils operation.
 */
public class DbException extends Exception {
    private static final long serialVersionUID = 1L;

    public DbException(String detailMessage) {
        super(detailMessage);
    }

    public DbException(Throwable cause) {
        super(cause);
    }
}
