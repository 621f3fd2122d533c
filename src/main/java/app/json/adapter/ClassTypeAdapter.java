package app.json.adapter;

import com.welvilio.common.gson.TypeAdapter;
import com.welvilio.common.gson.stream.JsonReader;
import com.welvilio.common.gson.stream.JsonWriter;

import java.io.IOException;

public final class ClassTypeAdapter extends TypeAdapter<Class> {
    public final void write(JsonWriter jsonWriter, Class cls) throws IOException {
        StringBuilder sb = new StringBuilder("Attempted to serialize java.lang.Class: ");
        sb.append(cls.getName());
        sb.append(". Forgot to register a type adapter?");
        throw new UnsupportedOperationException(sb.toString());
    }

    public final Class read(JsonReader jsonReader) throws IOException {
        throw new UnsupportedOperationException(
                "Attempted to deserialize a java.lang.Class. Forgot to register a type adapter?");
    }
}
