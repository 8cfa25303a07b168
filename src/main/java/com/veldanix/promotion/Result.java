package com.veldanix.promotion;

/**
 * The outcome of a download: Success with its data, Error with its cause, or TimeOut.
 */
public abstract class Result<T> {

    private Result() {
    }

    public static final class Success<T> extends Result<T> {
        public T data;

        public Success(T data) {
            this.data = data;
        }
    }

    public static final class Error<T> extends Result<T> {
        public Exception exception;

        public Error(Exception exception) {
            this.exception = exception;
        }
    }

    public static final class TimeOut<T> extends Result<T> {
    }
}
