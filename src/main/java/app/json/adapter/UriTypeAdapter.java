/*
 * Gson adapter that maps java.net.URI to its ASCII string form and back, carrying null through in
 * both directions.
 */
package app.json.adapter;

import com.google.gson.JsonIOException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

public final class UriTypeAdapter extends TypeAdapter<URI> {
    public final void write(JsonWriter jsonWriter, URI uri) throws IOException {
        // toASCIIString percent-encodes non-ASCII characters, so the written string is pure ASCII.
        jsonWriter.value(uri == null ? null : uri.toASCIIString());
    }

    public final URI read(JsonReader jsonReader) throws IOException {
        if (jsonReader.peek() == JsonToken.NULL) {
            jsonReader.nextNull();
            return null;
        }
        try {
            String nextString = jsonReader.nextString();
            // The literal string "null" is read as a null URI, the same as a JSON null token.
            if ("null".equals(nextString)) {
                return null;
            }
            return new URI(nextString);
        } catch (URISyntaxException e) {
            // Malformed text such as "a b" raises URISyntaxException, which is rethrown as
            // JsonIOException.
            throw new JsonIOException(e);
        }
    }
}
