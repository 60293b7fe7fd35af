// Backend stand-in: a small working replacement of the app's server, which can't be had here.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import static java.util.Objects.requireNonNull;

/**
 * The server's whole state, shared by all hosts: the tables of backend-data.json plus what requests
 * add, all in memory. Handlers run one at a time holding this object's lock; code outside a handler
 * (a test) should synchronize on it too.
 */
public final class Backend {
    /** Reply bodies the app looks for by substring. */
    public static final String RELOGIN = "{\"result\":\"reLogin\"}";
    public static final String SUCCESS = "{\"result\":\"success\"}";
    public static final String FAILURE = "{\"result\":\"failure\"}";
    public static final String UPLOAD_BASE = "http://www.medservice.example/files/upload/";

    /** Tables of the data file (fields as there). Doctors also carry specialistHospital/Department names. */
    public final JSONArray hospitals, departments, doctors, banners, stores, assistants, healthFiles, messages;
    public final JSONObject version;
    /** Consumers by phone, each shaped like the app's UserInfo plus its current token; see consumer(phone). */
    public final Map<String, JSONObject> consumers = new LinkedHashMap<>();

    /** Chat (ChatRequests), each by consumerId: the messages per assistantId in msgTime order, the
     * assistantId assigned per doctor/company key, the assistants' messages receivemessage has yet to hand out. */
    public final Map<String, Map<String, List<JSONObject>>> chats = new LinkedHashMap<>();
    public final Map<String, Map<String, String>> chatAssistants = new LinkedHashMap<>();
    public final Map<String, Map<String, List<JSONObject>>> chatUndelivered = new LinkedHashMap<>();

    /** Account (AccountRequests): the last check code sent to each phone; the suggestions received. */
    public final Map<String, String> checkCodes = new LinkedHashMap<>();
    public final JSONArray advices = new JSONArray();

    /** Appointments (AppointmentRequests): every booking in the order made, as described there. */
    public final List<JSONObject> appointments = new ArrayList<>();

    private final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    private int consumerCount;
    private long lastTime;

    Backend(JSONObject data) {
        hospitals = data.getJSONArray("hospitals");
        departments = data.getJSONArray("departments");
        doctors = data.getJSONArray("doctors");
        banners = data.getJSONArray("banners");
        stores = data.getJSONArray("stores");
        assistants = data.getJSONArray("assistants");
        healthFiles = data.getJSONArray("healthFiles");
        messages = data.getJSONArray("messages");
        version = data.getJSONObject("version");
        for (JSONObject doctor : objects(doctors)) {
            String hospital = doctor.getString("hospitalId");
            String department = doctor.getString("departmentId");
            doctor.put("specialistHospital", requireNonNull(find(hospitals, "id", hospital), hospital).get("name"));
            doctor.put("specialistDepartment", requireNonNull(find(departments, "id", department), department).get("name"));
        }
    }

    /** A fresh state from the data file. */
    static Backend load() throws IOException {
        return new Backend(JSON.parseObject(new String(resource("backend-data.json"), StandardCharsets.UTF_8),
                Feature.OrderedField));
    }

    /** A file shipped beside the server: classpath /server/NAME, else stubs/server/NAME. */
    static byte[] resource(String name) throws IOException {
        try (InputStream in = Backend.class.getResourceAsStream("/server/" + name)) {
            return in != null ? in.readAllBytes() : Files.readAllBytes(Paths.get("stubs", "server", name));
        }
    }

    /** The elements of a table (the same objects, so changes stick). */
    public static List<JSONObject> objects(JSONArray table) {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < table.size(); i++) {
            list.add(table.getJSONObject(i));
        }
        return list;
    }

    /** The first element whose key has this value, or null. */
    public static JSONObject find(JSONArray table, String key, Object value) {
        for (JSONObject entry : objects(table)) {
            if (value != null && value.equals(entry.get(key))) {
                return entry;
            }
        }
        return null;
    }

    /** A copy without the server-only keys given. */
    public static JSONObject without(JSONObject object, String... keys) {
        JSONObject copy = new JSONObject(new LinkedHashMap<>(object));
        for (String key : keys) {
            copy.remove(key);
        }
        return copy;
    }

    /** The doctor with this specialistId, or null. */
    public JSONObject doctor(String specialistId) {
        return find(doctors, "specialistId", specialistId);
    }

    /** A doctor as the app's DoctorMsg (without the server's hospitalId/departmentId). */
    public static JSONObject doctorMsg(JSONObject doctor) {
        return without(doctor, "hospitalId", "departmentId");
    }

    /** The consumer with this phone, created on first use with a new consumerId and no token. */
    public JSONObject consumer(String phone) {
        return consumers.computeIfAbsent(phone, key -> {
            JSONObject consumer = new JSONObject(true);
            consumer.put("consumerId", "c" + (++consumerCount));
            consumer.put("consumerName", "");
            consumer.put("path", "");
            consumer.put("consumerPhone", key);
            consumer.put("sex", 0);
            consumer.put("collectDoctors", new JSONArray());
            consumer.put("patients", new JSONArray());
            return consumer;
        });
    }

    /** Gives the consumer a new token, which ends any earlier login. */
    public String newToken(JSONObject consumer) {
        String token = UUID.randomUUID().toString().replace("-", "");
        consumer.put("token", token);
        return token;
    }

    /**
     * The consumer whose current token is the request's token (and whose id is its consumerId, when
     * sent), or null for a missing or stale token: the handler then answers RELOGIN.
     */
    public JSONObject consumerFor(Request request) {
        String token = request.param("token");
        String consumerId = request.param("consumerId");
        for (JSONObject consumer : consumers.values()) {
            if (token != null && token.equals(consumer.getString("token"))
                    && (consumerId == null || consumerId.equals(consumer.getString("consumerId")))) {
                return consumer;
            }
        }
        return null;
    }

    /** Now in ms, later than any earlier answer: for unique msgTime/newsTime. */
    public synchronized long uniqueTime() {
        lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
        return lastTime;
    }

    /** Keeps an uploaded file; returns its URL (/files/upload/N.ext, typed by the extension of fileName). */
    public synchronized String storeUpload(String fileName, byte[] data) {
        String name = String.valueOf(fileName).toLowerCase();
        String extension = name.substring(name.lastIndexOf('.') + 1);
        boolean known = name.contains(".") && extension.matches("[a-z0-9]{1,5}");
        String file = (uploads.size() + 1) + "." + (known ? extension : "jpg");
        uploads.put("/files/upload/" + file, data);
        return UPLOAD_BASE + file;
    }

    /** An uploaded file by its path, or null. */
    byte[] upload(String path) {
        return uploads.get(path);
    }
}
