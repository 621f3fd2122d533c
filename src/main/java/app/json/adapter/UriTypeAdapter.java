package app.json.adapter;

import com.welvilio.common.gson.JsonIOException;
import com.welvilio.common.gson.TypeAdapter;
import com.welvilio.common.gson.stream.JsonReader;
import com.welvilio.common.gson.stream.JsonToken;
import com.welvilio.common.gson.stream.JsonWriter;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

public final class UriTypeAdapter extends TypeAdapter<URI> {
    public final void write(JsonWriter jsonWriter, URI uri) throws IOException {
        jsonWriter.value(uri == null ? null : uri.toASCIIString());
    }

    public final URI read(JsonReader jsonReader) throws IOException {
        if (jsonReader.peek() == JsonToken.NULL) {
            jsonReader.nextNull();
            return null;
        }
        try {
            String nextString = jsonReader.nextString();
            if ("null".equals(nextString)) {
                return null;
            }
            return new URI(nextString);
        } catch (URISyntaxException e) {
            throw new JsonIOException(e);
        }
    }
}
