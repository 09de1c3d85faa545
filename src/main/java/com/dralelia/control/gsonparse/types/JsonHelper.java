/*
 * Lazily created singleton that deserializes a JSON string with Gson, choosing the target type
 * from a numeric command.
 */
package com.dralelia.control.gsonparse.types;

public class JsonHelper<T> extends JsonHelperBase {


    private static JsonHelper instance;

    private JsonHelper() {
        super.ensureInitialized();
    }

    public static JsonHelper getInstance() {
        if (instance == null)
            instance = new JsonHelper();

        return instance;
    }

    public Object parseJson(int command, String json) {
        super.ensureInitialized();
        // The runtime class of the result depends on command, so callers cast it themselves.
        Object data = gson.fromJson(json, typeResolver.getType2(command));

        return data;
    }


}
