package remote;

import java.util.HashMap;
import java.util.Map;

import model.RequestParams;

/**
 * Turns request parameters into the map the AI service reads, tagged with the calling package.
 */
public class RequestParamsConverter {
    private final RequestParams params;

    public RequestParamsConverter(RequestParams params) {
        this.params = params;
    }

    public Map<String, Object> toMap(String callerPackage) {
        Map<String, Object> map = new HashMap<>(params.getValues());
        map.put("package_name", callerPackage);
        return map;
    }
}
