/*
 * Declares an abstract class with one static method whose empty body has no effect when called.
 */
package app.noop;

public abstract class NoOpHelper {
    public static void doNothing() {}
}
