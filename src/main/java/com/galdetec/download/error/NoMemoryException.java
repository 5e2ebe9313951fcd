package com.galdetec.download.error;

/**
 * 存储空间不足
 */
public class NoMemoryException extends Exception {

    private static final long serialVersionUID = 1L;

    public NoMemoryException(String message) {
        super(message);
    }
}
