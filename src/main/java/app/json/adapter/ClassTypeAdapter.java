/*
 * Gson adapter that refuses to convert java.lang.Class in either direction, so any Class value
 * that reaches Gson fails with an exception instead of producing output.
 */
package app.json.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public final class ClassTypeAdapter extends TypeAdapter<Class> {
    public final void write(JsonWriter jsonWriter, Class cls) throws IOException {
        StringBuilder sb = new StringBuilder("Attempted to serialize java.lang.Class: ");
        // The message names the class involved, for example java.lang.String, to show which value
        // reached the adapter.
        sb.append(cls.getName());
        sb.append(". Forgot to register a type adapter?");
        throw new UnsupportedOperationException(sb.toString());
    }

    public final Class read(JsonReader jsonReader) throws IOException {
        throw new UnsupportedOperationException(
                "Attempted to deserialize a java.lang.Class. Forgot to register a type adapter?");
    }
}
