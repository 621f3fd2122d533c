package app.json.adapter;

import com.welvilio.common.gson.JsonSyntaxException;
import com.welvilio.common.gson.TypeAdapter;
import com.welvilio.common.gson.stream.JsonReader;
import com.welvilio.common.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

public final class AtomicIntegerTypeAdapter extends TypeAdapter<AtomicInteger> {
    public final void write(JsonWriter jsonWriter, AtomicInteger atomicInteger) throws IOException {
        jsonWriter.value(atomicInteger.get());
    }

    public final AtomicInteger read(JsonReader jsonReader) throws IOException {
        try {
            return new AtomicInteger(jsonReader.nextInt());
        } catch (NumberFormatException e) {
            throw new JsonSyntaxException(e);
        }
    }
}
