package com.framework.exception;

/**
 * 需要提示给用户 (或开发者) 的错误.
 */
public class DialogException extends Exception {

    public DialogException(String message) {
        super(message);
    }
}
