/*
 * A single no-argument action whose execute method returns nothing.
 */
package app.guide.callback;

public interface Callback {

    void execute();
}
