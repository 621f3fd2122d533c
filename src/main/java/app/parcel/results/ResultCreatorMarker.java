/*
 * Declares an empty final class with no fields or methods.
 */
package app.parcel.results;

public final class ResultCreatorMarker {
}
