/*
 * Declares an empty final class with no fields or methods.
 */
package app.parcel.stats;

public final class StatsCreatorMarker {
}
