/*
 * Turns a JSON object of the form {"ops": [...]} into a Delta and back. Each array element is
 * handed to the Gson context as an Operation, so the per-operation JSON rules live in
 * OperationTypeAdapter. The result is then replayed onto a fresh Delta through its insert,
 * insertEmbed, retain and delete methods. Serialization does the reverse, iterating the Delta's
 * operations into an ops array.
 */
package wellaro.quill.gson;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

import org.apache.commons.lang3.StringUtils;

import delta.Delta;

import operation.DeleteOperation;
import operation.InsertOperation;
import operation.Operation;
import operation.RetainOperation;

public class DeltaTypeAdapter implements JsonSerializer<Delta>, JsonDeserializer<Delta> {
    @Override
    public Delta deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        if (json == null || json instanceof JsonNull) {
            return null;
        }

        if (!json.isJsonObject()) {
            throw new JsonParseException("Delta should be an object");
        }

        Delta delta = new Delta();
        JsonElement opsElement = json.getAsJsonObject().get("ops");

        // A delta object without an ops key is read as an empty Delta rather than as an error.
        if (opsElement == null) {
            return delta;
        }

        if (!opsElement.isJsonArray()) {
            throw new JsonParseException("Operations in Delta should be an array");
        }

        JsonArray opsArray = opsElement.getAsJsonArray();

        for (int i = 0; i < opsArray.size(); i++) {
            JsonElement operationElement = opsArray.get(i);

            // Null slots are skipped. They appear when serialize writes an empty insert, which
            // OperationTypeAdapter emits as JSON null.
            if (operationElement == null || operationElement instanceof JsonNull) {
                continue;
            }

            if (!operationElement.isJsonObject()) {
                throw new JsonParseException("Operation in Delta should be an object");
            }

            Operation operation = context.deserialize(operationElement, Operation.class);

            // this can actually throw if passed operation contains an invalid object
            if (operation instanceof InsertOperation) {
                InsertOperation insert = (InsertOperation) operation;
                // Text takes precedence over an embed. An insert carrying neither non-empty text
                // nor a non-empty embed is dropped without error.
                if (StringUtils.isNotEmpty(insert.getText())) {
                    delta.insert(insert.getText(), insert.getAttributes());
                } else if (insert.getEmbed() != null && !insert.getEmbed().isEmpty()) {
                    delta.insertEmbed(insert.getEmbed(), insert.getAttributes());
                }
            } else if (operation instanceof RetainOperation) {
                delta.retain(operation.getLength(), operation.getAttributes());
            } else if (operation instanceof DeleteOperation) {
                delta.delete(operation.getLength(), operation.getAttributes());
            }
        }

        return delta;
    }

    @Override
    public JsonElement serialize(Delta src, Type typeOfSrc, JsonSerializationContext context) {
        if (src == null) {
            return JsonNull.INSTANCE;
        }

        JsonObject jsonObject = new JsonObject();
        JsonArray ops = new JsonArray();

        for (Operation operation : src) {
            // Passing Operation.class routes every element through the adapter registered for
            // Operation, which then picks the delete, insert or retain shape.
            ops.add(context.serialize(operation, Operation.class));
        }

        jsonObject.add("ops", ops);

        return jsonObject;
    }
}
