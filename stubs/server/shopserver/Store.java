package shopserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Consumer;

/**
 * The stand-in server's shared state: accounts, SMS and captcha codes, uploaded files and the
 * seed data of stubs/seed.json. Each routes class keeps its own records.
 */
public final class Store {
    public final JsonObject seed;
    public final List<User> users = new ArrayList<>();
    /** The latest SMS code sent to each mobile. */
    public final Map<String, String> smsCodes = new HashMap<>();
    /** The country code that each mobile's latest SMS code was sent to. */
    public final Map<String, String> smsCountries = new HashMap<>();
    /** The text drawn for each captcha seed, the latest last. */
    public final Map<String, String> captchas = new LinkedHashMap<>();
    /** Files stored by uploads, by path. */
    public final Map<String, byte[]> files = new HashMap<>();
    /** Run on a user before memberInfo sends it, so each routes class can fill its counts. */
    public final List<Consumer<User>> memberInfoHooks = new ArrayList<>();
    /** Run on every new account, so each routes class can give it what a new member gets. */
    public final List<Consumer<User>> newUserHooks = new ArrayList<>();
    /** The paths of requests that came over plain http with a session key or an SMS or pay code in them. */
    public final List<String> cleartextSecrets = Collections.synchronizedList(new ArrayList<>());
    final SecureRandom random = new SecureRandom();
    private int lastId = 1000;

    Store() throws IOException {
        try (Reader in = new InputStreamReader(new FileInputStream("stubs/seed.json"), StandardCharsets.UTF_8)) {
            seed = JsonParser.parseReader(in).getAsJsonObject();
        }
    }

    /** A fresh id, unique across every kind of record. */
    public int nextId() {
        return ++lastId;
    }

    /** Unix seconds, as the app's time fields hold them. */
    public static String now() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /** Amounts as the app shows them and the accounts keep them: two decimals, e.g. "12.50". */
    static String money(BigDecimal value) {
        return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** The number in the text, or zero when it holds none. */
    static BigDecimal decimal(String text) {
        try {
            return new BigDecimal(text.trim());
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    /** A text field of a seed record, or "" when the record has none. */
    static String str(JsonObject o, String name) {
        return o.has(name) ? o.get(name).getAsString() : "";
    }

    public String newCode(int digits) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < digits; i++) sb.append(random.nextInt(10));
        return sb.toString();
    }

    public User userByKey(String key) {
        if (key == null || key.isEmpty()) return null;
        for (User u : users) if (key.equals(u.key)) return u;
        return null;
    }

    public User userByMobile(String mobile) {
        for (User u : users) if (u.mobile.equals(mobile)) return u;
        return null;
    }

    public User userByUsername(String username) {
        for (User u : users) if (username.equals(u.username)) return u;
        return null;
    }

    /** Stores a new account; the member id doubles as its ID number ("username"). */
    public User addUser(String countryCode, String mobile, String password) {
        User u = new User();
        u.member_id = String.valueOf(nextId());
        u.username = u.member_id;
        u.country_code = countryCode;
        u.mobile = mobile;
        u.password = password;
        u.wx_nickname = mobile;
        u.reg_time = now();
        users.add(u);
        for (Consumer<User> hook : newUserHooks) hook.accept(u);
        return u;
    }

    /** An uploaded file, or a plain placeholder picture for any other image path. */
    Reply file(String path) {
        byte[] stored = files.get(path);
        if (stored != null) return Reply.bytes("image/png", stored);
        String p = path.toLowerCase(Locale.ROOT);
        if (p.endsWith(".png") || p.endsWith(".jpg") || p.endsWith(".jpeg") || p.endsWith(".gif")) {
            return Reply.bytes("image/png", Png.solid(64, 64, 0xDDDDDD));
        }
        return Reply.status(404, "text/plain", "not found: " + path);
    }
}
