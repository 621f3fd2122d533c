/*
 * Gson adapter that stores an AtomicInteger as a plain JSON number and wraps the parsed value on
 * read.
 */
package app.json.adapter;

import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

public final class AtomicIntegerTypeAdapter extends TypeAdapter<AtomicInteger> {
    public final void write(JsonWriter jsonWriter, AtomicInteger atomicInteger) throws IOException {
        jsonWriter.value(atomicInteger.get());
    }

    public final AtomicInteger read(JsonReader jsonReader) throws IOException {
        try {
            // nextInt throws NumberFormatException for values such as 1.5 or numbers beyond int
            // range. Wrapping it in JsonSyntaxException reports the problem to Gson callers as
            // malformed JSON.
            return new AtomicInteger(jsonReader.nextInt());
        } catch (NumberFormatException e) {
            throw new JsonSyntaxException(e);
        }
    }
}
