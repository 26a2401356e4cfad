/*
 * Converts between a JSON object of named attributes and a List<Attribute>, one element per key,
 * in both directions for Gson. Deserialization walks the object's entries and has the Gson context
 * turn each value into a plain Java value. Serialization writes each attribute back as a key whose
 * value the context serializes.
 */
package wellaro.quill.gson;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import model.Attribute;

/**
 * Gson adapter between a JSON object of attributes and a list of Attribute, one per key, its
 * value read as a plain JSON value (string, number, boolean, object or array).
 */
public class AttributesTypeAdapter implements JsonSerializer<List<Attribute>>, JsonDeserializer<List<Attribute>> {
    /**
     * Shared token for List<Attribute>. OperationTypeAdapter passes it to the Gson context so that
     * attribute and embed lists go through whatever adapter is registered for that type.
     */
    public static Type attributesType = new TypeToken<List<Attribute>>() {
    }.getType();

    @Override
    public List<Attribute> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        if (json == null || json instanceof JsonNull) {
            return null;
        }

        if (!json.isJsonObject()) {
            throw new JsonParseException("Attributes should be an object");
        }

        List<Attribute> attributes = new ArrayList<>();

        for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject().entrySet()) {
            // Deserializing as Object.class leaves the value's shape to Gson's default object
            // handling rather than a fixed attribute type; the list keeps the entry order of the
            // JsonObject.
            attributes.add(new Attribute(entry.getKey(), context.deserialize(entry.getValue(), Object.class)));
        }

        return attributes;
    }

    @Override
    public JsonElement serialize(List<Attribute> src, Type typeOfSrc, JsonSerializationContext context) {
        if (src == null) {
            return JsonNull.INSTANCE;
        }

        JsonObject jsonObject = new JsonObject();

        for (Attribute attribute : src) {
            // If two attributes share a name, JsonObject.add replaces the earlier value, so only
            // the last one is written.
            jsonObject.add(attribute.getName(), context.serialize(attribute.getValue()));
        }

        return jsonObject;
    }
}
