/*
 * Declares an empty class with no fields, methods or behaviour.
 */
package app.common2;

public class BaseMarker {
}
