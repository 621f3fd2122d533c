/*
 * Gson adapter that stores an AtomicBoolean as a plain JSON boolean and rebuilds it on read.
 */
package app.json.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

public final class AtomicBooleanTypeAdapter extends TypeAdapter<AtomicBoolean> {
    public final void write(JsonWriter jsonWriter, AtomicBoolean atomicBoolean) throws IOException {
        jsonWriter.value(atomicBoolean.get());
    }

    public final AtomicBoolean read(JsonReader jsonReader) throws IOException {
        // nextBoolean throws IllegalStateException when the next token is not a boolean, so a
        // quoted "true" is rejected.
        return new AtomicBoolean(jsonReader.nextBoolean());
    }
}
