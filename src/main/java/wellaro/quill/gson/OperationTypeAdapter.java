/*
 * Maps one delta operation between its JSON object form and a DeleteOperation, InsertOperation or
 * RetainOperation. Deserialization looks for the keys delete, insert and retain in that order, so
 * the first one present decides the type. It reads the optional attributes object through
 * AttributesTypeAdapter.attributesType. Serialization writes the single matching key, plus
 * attributes only when there are some, so an operation with empty attributes and one with none
 * produce the same JSON.
 */
package wellaro.quill.gson;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import model.Attribute;

import operation.DeleteOperation;
import operation.InsertOperation;
import operation.Operation;
import operation.RetainOperation;

public class OperationTypeAdapter implements JsonSerializer<Operation>, JsonDeserializer<Operation> {
    @Override
    public Operation deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {

        if (json == null || json instanceof JsonNull) {
            return null;
        }

        if (!json.isJsonObject()) {
            throw new JsonParseException("Operation should be an object");
        }

        JsonObject jsonObject = json.getAsJsonObject();

        // Delete is tested first, so {"delete": 2, "retain": 3} becomes DeleteOperation(2) and the
        // retain key is ignored.
        JsonElement deleteLength = jsonObject.get("delete");
        if (deleteLength != null) {
            List<Attribute> attributes = context.deserialize(jsonObject.get("attributes"),
                    AttributesTypeAdapter.attributesType);

            // An empty attributes object is normalised to null, matching serialize, which omits
            // empty attribute lists. Absent or null attributes also arrive here as null.
            if (attributes != null && attributes.isEmpty()) {
                attributes = null;
            }

            // Objects and arrays are rejected here. A non-numeric primitive such as "abc" fails in
            // getAsInt with NumberFormatException, which the catch below turns into the same parse
            // error.
            if (!deleteLength.isJsonPrimitive()) {
                throw new JsonParseException("Delete length should be an integer value");
            }

            try {
                return new DeleteOperation(deleteLength.getAsInt(), attributes);
            } catch (NumberFormatException e) {
                throw new JsonParseException("Delete length should be an integer value");
            }
        }

        JsonElement insertValue = jsonObject.get("insert");
        if (insertValue != null) {
            List<Attribute> attributes = context.deserialize(jsonObject.get("attributes"),
                    AttributesTypeAdapter.attributesType);

            if (attributes != null && attributes.isEmpty()) {
                attributes = null;
            }

            // Any primitive is read as text through getAsString, so {"insert": 5} becomes the text
            // "5" and {"insert": ""} is rejected.
            if (insertValue.isJsonPrimitive()) {
                if (!StringUtils.isNotEmpty(insertValue.getAsString())) {
                    throw new JsonParseException(
                            "Insert operation should contain not empty text or embedded object");
                }

                return new InsertOperation(
                        insertValue.getAsString(), attributes);
            } else if (insertValue.isJsonObject()) {
                // A JSON object insert is an embed, parsed with the same key-to-value rules as
                // attributes.
                List<Attribute> embed = context.deserialize(insertValue,
                        AttributesTypeAdapter.attributesType);

                return new InsertOperation(
                        embed, attributes);
            } else {
                // Arrays land here, and so does an explicit "insert": null, because get returns
                // JsonNull for it rather than null.
                throw new JsonParseException(
                        "Insert operation should contain not empty text or embedded object");
            }

        }

        JsonElement retainLength = jsonObject.get("retain");
        if (retainLength != null) {
            List<Attribute> attributes = context.deserialize(jsonObject.get("attributes"),
                    AttributesTypeAdapter.attributesType);

            if (attributes != null && attributes.isEmpty()) {
                attributes = null;
            }

            if (!retainLength.isJsonPrimitive()) {
                throw new JsonParseException("Retain length should be an integer value");
            }

            try {
                int length = retainLength.getAsInt();

                // Zero and negative lengths are turned into a NumberFormatException so they share
                // the catch below; "retain": 0 and "retain": -3 both end in a JsonParseException.
                if (length <= 0) {
                    throw new NumberFormatException();
                }

                return new RetainOperation(length, attributes);
            } catch (NumberFormatException e) {
                throw new JsonParseException("Retain length should be an integer value");
            }
        }

        // Reached when none of the three keys is present, for instance for {} or for an object
        // holding only attributes.
        throw new JsonParseException("Operation is undefined");
    }

    @Override
    public JsonElement serialize(Operation src,
            Type typeOfSrc, JsonSerializationContext context) {
        if (src == null) {
            return JsonNull.INSTANCE;
        }

        JsonObject jsonObject = new JsonObject();

        if (src instanceof DeleteOperation) {
            jsonObject.add("delete", new JsonPrimitive(src.getLength()));

            // Empty attribute lists are left out, since deserialize maps an empty attributes
            // object to null anyway.
            if (src.getAttributes() != null && !src.getAttributes().isEmpty()) {
                jsonObject.add("attributes",
                        context.serialize(src.getAttributes(), AttributesTypeAdapter.attributesType));
            }

            return jsonObject;
        }

        if (src instanceof InsertOperation) {
            InsertOperation insert = (InsertOperation) src;

            // Text must be non-empty, matching what deserialize accepts. An embed
            // must be non-empty.
            if (StringUtils.isNotEmpty(insert.getText())) {
                jsonObject.add("insert", new JsonPrimitive(insert.getText()));
            } else if (insert.getEmbed() != null && !insert.getEmbed().isEmpty()) {
                jsonObject.add("insert", context.serialize(insert.getEmbed(), AttributesTypeAdapter.attributesType));
            } else {
                // do not serialize empty operations
                return JsonNull.INSTANCE;
            }

            if (insert.getAttributes() != null && !insert.getAttributes().isEmpty()) {
                jsonObject.add("attributes",
                        context.serialize(insert.getAttributes(), AttributesTypeAdapter.attributesType));
            }

            return jsonObject;
        }

        if (src instanceof RetainOperation) {
            jsonObject.add("retain", new JsonPrimitive(src.getLength()));

            if (src.getAttributes() != null && !src.getAttributes().isEmpty()) {
                jsonObject.add("attributes",
                        context.serialize(src.getAttributes(), AttributesTypeAdapter.attributesType));
            }

            return jsonObject;
        }

        // Any other Operation subtype is written as an empty object, which deserialize rejects as
        // undefined.
        return jsonObject;
    }
}
