/*
 * Declares an empty class with no fields, methods or behaviour.
 */
package app.upload2;

public final class UploadMarker {
}
