/*
 * Holds one process-wide enabled flag, false by default, plus a single shared instance.
 */
package app.state;

public final class SharedState {
    public static final SharedState instance = new SharedState();
    public static boolean enabled;
}
