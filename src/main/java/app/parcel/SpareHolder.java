/*
 * Declares an empty class with no fields, methods or behaviour.
 */
package app.parcel;

public final class SpareHolder {
}
