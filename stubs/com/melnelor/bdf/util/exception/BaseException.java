// Stand-in for the framework's unchecked business exception.
package com.melnelor.bdf.util.exception;

public class BaseException extends RuntimeException {
    public BaseException(String message) {
        super(message);
    }
}
