/*
 * Plain holder pairing an error message with the Throwable that caused it.
 */
package com.taltavik.platform;

class ErrorReport {
    public String message;
    public Throwable cause;
}
