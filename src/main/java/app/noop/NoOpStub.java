/*
 * Declares an abstract class whose single static method returns immediately without doing
 * anything.
 */
package app.noop;

public abstract class NoOpStub {
    public static void doNothing() {}
}
