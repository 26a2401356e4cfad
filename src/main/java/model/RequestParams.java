package model;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Named parameters of one AI request (for example the language of the text).
 */
public class RequestParams {
    final Map<String, Object> values = new LinkedHashMap<>();

    public RequestParams put(String name, Object value) {
        values.put(name, value);
        return this;
    }

    public Map<String, Object> getValues() {
        return values;
    }
}
