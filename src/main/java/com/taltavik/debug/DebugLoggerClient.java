/*
 * Inherits DebugLogger's panel, scrolling and touch handling without changing anything.
 */
package com.taltavik.debug;

public class DebugLoggerClient extends DebugLogger {
}
