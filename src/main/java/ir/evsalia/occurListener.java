/*
 * Single-method callback with no arguments that a caller invokes to signal an event.
 */
package ir.evsalia;

public interface occurListener {
    void occur();
}
