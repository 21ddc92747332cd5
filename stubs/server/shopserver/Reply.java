package shopserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** One response of the stand-in server, and the small builders that make its JSON. */
public final class Reply {
    private static final Gson GSON = new Gson();
    private static final Gson NULLS = new GsonBuilder().serializeNulls().create();

    final int status;
    final String contentType;
    final byte[] body;

    private Reply(int status, String contentType, byte[] body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
    }

    public static Reply status(int status, String contentType, String body) {
        return new Reply(status, contentType, body.getBytes(StandardCharsets.UTF_8));
    }

    /** A JSON reply of any map, list or bean, in UTF-8 as Volley reads it from the header. */
    public static Reply json(Object value) {
        return status(200, "application/json; charset=utf-8", GSON.toJson(value));
    }

    /** The same with null values written out as JSON nulls, for screens that test a field for the text "null". */
    public static Reply jsonWithNulls(Object value) {
        return status(200, "application/json; charset=utf-8", NULLS.toJson(value));
    }

    /** JSON object from alternating keys and values, in order; null values are left out. */
    public static Reply json(Object... keysAndValues) {
        return json(obj(keysAndValues));
    }

    public static Reply html(String html) {
        return status(200, "text/html; charset=utf-8", html);
    }

    public static Reply bytes(String contentType, byte[] body) {
        return new Reply(200, contentType, body);
    }

    public static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return m;
    }

    public static List<Object> list(Object... items) {
        return new ArrayList<>(Arrays.asList(items));
    }

    /** The usual refusal: code 100 and the message under "error". */
    public static Reply error(String message) {
        return json("code", 100, "error", message);
    }

    /** The usual success: code 200 and the message under "datas". */
    public static Reply ok(String message) {
        return json("code", 200, "datas", message);
    }
}
