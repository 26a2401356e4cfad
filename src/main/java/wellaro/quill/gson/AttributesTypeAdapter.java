package wellaro.quill.gson;

import androidx.appcompat.app.v_2;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.reflect.TypeToken;

import scanning.OsgiPackageScanner;

import scanners.ScanStrategy;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lombok.SneakyThrows;

import text.StringChecks;

import registry.AttributeRegistration;

import model.Attribute;

import sun.reflect.generics.reflectiveObjects.ParameterizedTypeImpl;

/**
 * Gson adapter between a JSON object of attributes and a list of Attribute. Keys are looked up in
 * a registry that is built once, when the class loads.
 */
public class AttributesTypeAdapter implements JsonSerializer<List<Attribute>>, JsonDeserializer<List<Attribute>> {
    /**
     * Other adapters pass this token to the context so that Gson routes List<Attribute> here. A
     * plain List.class would lose the element type.
     */
    public static Type attributesType = new TypeToken<List<Attribute>>() {
    }.getType();
    public static final Map<String, AttributeRegistration> attributeRegistry = new HashMap<>();

    static {
        // Any scanning or registration failure becomes an Error, so the class fails to load
        // instead of running with a partial registry.
        try {
            OsgiPackageScanner scanner = new OsgiPackageScanner(
                    "wellaro.quill.attribute", new ScanStrategy[0]);
            for (Class clazz : (Set<Class>) scanner.findSubclasses(Attribute.class)) {
                registerAttribute(clazz);
            }
        } catch (Exception e) {
            throw new Error("Cannot register attributes", e);
        }
    }

    @SneakyThrows
    public static void registerAttribute(
            Class clazz) {
        // Takes the first type argument of the generic superclass. A subclass whose superclass is
        // not parameterized fails here with ClassCastException.
        Type type = ((ParameterizedType) clazz.getGenericSuperclass()).getActualTypeArguments()[0];

        if (type instanceof Class) {
            Class<?> argumentType = (Class<?>) type;
            // Each attribute class must declare a public constructor taking one argument of that
            // type, because it is invoked here with null.
            Object attribute = clazz.getConstructor(argumentType).newInstance(new Object[]{null});
            v_2.a(attribute);
        } else if (type instanceof ParameterizedTypeImpl) {
            ParameterizedTypeImpl argumentType = (ParameterizedTypeImpl) type;
            // For a generic type argument, the constructor is looked up by its raw type.
            Object attribute = clazz.getConstructor(argumentType.getRawType()).newInstance(new Object[]{null});
            v_2.a(attribute);
        }
    }

    @Override
    public List<Attribute> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        // JSON null gives a null list rather than an empty one.
        if (json == null || json instanceof JsonNull) {
            return null;
        }

        if (!json.isJsonObject()) {
            throw new JsonParseException("Attributes should be an object");
        }

        List<Attribute> attributes = new ArrayList<>();

        for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject().entrySet()) {
            String key = entry.getKey();
            JsonElement value = entry.getValue();
            // Keys without a registration are skipped silently.
            AttributeRegistration attributeRegistryValue = attributeRegistry.get(key);

            if (attributeRegistryValue != null) {
                // Empty-string primitives are not handed to value deserialization.
                if (!(value instanceof JsonPrimitive) || !StringChecks.isEmpty(value.getAsString())) {
                    context.deserialize(value, (Type) attributeRegistryValue.getValueType());
                }
                v_2.a(attributeRegistryValue.getAttribute());
                throw null;
            }
        }

        return attributes;
    }

    @Override
    public JsonElement serialize(List<Attribute> src, Type typeOfSrc, JsonSerializationContext context) {
        // A null list is written as JSON null, matching deserialize.
        if (src == null) {
            return JsonNull.INSTANCE;
        }

        JsonObject jsonObject = new JsonObject();

        for (Attribute attribute : src) {
            v_2.a(attribute);
            throw null;
        }

        return jsonObject;
    }
}
