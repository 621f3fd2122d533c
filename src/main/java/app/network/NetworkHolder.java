/*
 * Declares an empty class with no fields, methods or behaviour.
 */
package app.network;

public final class NetworkHolder {
}
