// Backend stand-in: a small working replacement of the app's server, which can't be had here.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

/**
 * The account requests: getCheckCode, login, the profile updates (name, sex, head portrait), the
 * consumer's patients (getPatientByConsumer, addPatient, updatePatient, deletePatient, isDelete),
 * versionMsg and advice. Patients are kept in the consumer's "patients"; one that a health file
 * names (same consumer phone and patient name) may be neither changed nor deleted.
 */
final class AccountRequests {
    private AccountRequests() {
    }

    static void register(Map<String, Handler> routes, Backend state) {
        routes.put("getCheckCode", request -> checkCode(state, request));
        routes.put("login", request -> login(state, request));
        routes.put("updateConsumerName", request -> updateConsumer(state, request, "consumerName", request.param("consumerName")));
        routes.put("updateConsumerSex", request -> updateConsumer(state, request, "sex", (int) request.longParam("consumerSex", 0)));
        routes.put("updateHeadPortrait.html", request -> headPortrait(state, request));
        routes.put("getPatientByConsumer", request -> patients(state, request));
        routes.put("addPatient", request -> addPatient(state, request));
        routes.put("updatePatient", request -> updatePatient(state, request));
        routes.put("deletePatient", request -> deletePatient(state, request));
        routes.put("isDelete", request -> isDelete(state, request));
        routes.put("versionMsg", request -> versionMsg(state, request));
        routes.put("advice.html", request -> advice(state, request));
    }

    /** §3.1: a new 4-digit code for the phone, kept as the text message the user would get. */
    static String checkCode(Backend state, Request request) {
        String code = String.valueOf(ThreadLocalRandom.current().nextInt(1000, 10000));
        state.checkCodes.put(request.param("phone"), code);
        JSONObject reply = new JSONObject(true);
        reply.put("code", code);
        return reply.toJSONString();
    }

    /** §3.2: the consumer (created on first use) with a new token, as the app's UserInfo. */
    static String login(Backend state, Request request) {
        JSONObject consumer = state.consumer(request.param("phone"));
        state.newToken(consumer);
        JSONObject reply = new JSONObject(true);
        for (String key : new String[] {"token", "consumerId", "consumerName", "path", "consumerPhone", "sex", "collectDoctors"}) {
            reply.put(key, consumer.get(key));
        }
        reply.put("patients", patientList(state, consumer));
        return reply.toJSONString();
    }

    /** §3.3, §3.4: one profile field. */
    static String updateConsumer(Backend state, Request request, String key, Object value) {
        JSONObject consumer = state.consumerFor(request);
        if (consumer == null) {
            return Backend.RELOGIN;
        }
        consumer.put(key, value);
        return Backend.SUCCESS;
    }

    /** §3.5: the uploaded head portrait becomes the consumer's path. */
    static String headPortrait(Backend state, Request request) {
        JSONObject consumer = state.consumerFor(request);
        if (consumer == null) {
            return Backend.RELOGIN;
        }
        if (request.file("file") == null) {
            return Backend.FAILURE;
        }
        String url = state.storeUpload(request.fileName("file"), request.file("file"));
        consumer.put("path", url);
        JSONObject reply = new JSONObject(true);
        reply.put("result", "success");
        reply.put("headPath", url);
        return reply.toJSONString();
    }

    /** §3.18. */
    static String patients(Backend state, Request request) {
        JSONObject consumer = state.consumerFor(request);
        if (consumer == null) {
            return Backend.RELOGIN;
        }
        JSONObject reply = new JSONObject(true);
        reply.put("patients", patientList(state, consumer));
        return reply.toJSONString();
    }

    /** §3.19: the new patient as the app's Patients, with "result":"success". */
    static String addPatient(Backend state, Request request) {
        JSONObject consumer = state.consumerFor(request);
        if (consumer == null) {
            return Backend.RELOGIN;
        }
        JSONObject patient = new JSONObject(true);
        patient.put("patientId", "p" + state.uniqueTime());
        fill(patient, request);
        consumer.getJSONArray("patients").add(patient);
        return saved(state, consumer, patient);
    }

    /** The reply to an add or update: success, with the patient as the app sees it. */
    private static String saved(Backend state, JSONObject consumer, JSONObject patient) {
        JSONObject reply = new JSONObject(true);
        reply.put("result", "success");
        reply.putAll(shown(state, consumer, patient));
        return reply.toJSONString();
    }

    /** §3.21. */
    static String updatePatient(Backend state, Request request) {
        JSONObject consumer = state.consumerFor(request);
        if (consumer == null) {
            return Backend.RELOGIN;
        }
        JSONObject patient = Backend.find(consumer.getJSONArray("patients"), "patientId", request.param("patientId"));
        if (patient == null || hasHealthFile(state, consumer, patient)) {
            return Backend.FAILURE;
        }
        fill(patient, request);
        return saved(state, consumer, patient);
    }

    /** §3.22. */
    static String deletePatient(Backend state, Request request) {
        JSONObject consumer = state.consumerFor(request);
        if (consumer == null) {
            return Backend.RELOGIN;
        }
        JSONArray patients = consumer.getJSONArray("patients");
        JSONObject patient = Backend.find(patients, "patientId", request.param("patientId"));
        if (patient == null || hasHealthFile(state, consumer, patient)) {
            return Backend.FAILURE;
        }
        patients.remove(patient);
        return Backend.SUCCESS;
    }

    /** §3.20: "yes" while no health file names the patient. */
    static String isDelete(Backend state, Request request) {
        JSONObject consumer = state.consumerFor(request);
        if (consumer == null) {
            return Backend.RELOGIN;
        }
        JSONObject patient = Backend.find(consumer.getJSONArray("patients"), "patientId", request.param("patientId"));
        JSONObject reply = new JSONObject(true);
        reply.put("revisable", patient == null || hasHealthFile(state, consumer, patient) ? "no" : "yes");
        return reply.toJSONString();
    }

    /** §3.33: {} unless the app's version (vision) is older than the offered one. */
    static String versionMsg(Backend state, Request request) {
        if (request.longParam("vision", 0) >= state.version.getLongValue("appVersion")) {
            return "{}";
        }
        return state.version.toJSONString();
    }

    /** §3.34: the suggestion text with its image, if one came. */
    static String advice(Backend state, Request request) {
        JSONObject advice = new JSONObject(true);
        advice.put("content", request.param("content"));
        if (request.file("file") != null) {
            advice.put("image", state.storeUpload(request.fileName("file"), request.file("file")));
        }
        state.advices.add(advice);
        return Backend.SUCCESS;
    }

    /** The patient fields of an add/update form (request names → Patients names). */
    private static void fill(JSONObject patient, Request request) {
        patient.put("patientName", request.param("patientName"));
        patient.put("patientSex", (int) request.longParam("patientSex", 0));
        patient.put("patientBorn", request.param("patientBirthday"));
        patient.put("patientPhone", request.param("patientMobile"));
        patient.put("patientRelation", (int) request.longParam("patientRelationship", -1));
    }

    private static JSONArray patientList(Backend state, JSONObject consumer) {
        JSONArray list = new JSONArray();
        for (JSONObject patient : Backend.objects(consumer.getJSONArray("patients"))) {
            list.add(shown(state, consumer, patient));
        }
        return list;
    }

    /** A patient as the app sees it: with revisable. */
    private static JSONObject shown(Backend state, JSONObject consumer, JSONObject patient) {
        JSONObject copy = Backend.without(patient);
        copy.put("revisable", hasHealthFile(state, consumer, patient) ? "no" : "yes");
        return copy;
    }

    private static boolean hasHealthFile(Backend state, JSONObject consumer, JSONObject patient) {
        for (JSONObject file : Backend.objects(state.healthFiles)) {
            if (consumer.getString("consumerPhone").equals(file.getString("consumerPhone"))
                    && patient.getString("patientName") != null
                    && patient.getString("patientName").equals(file.getString("patientName"))) {
                return true;
            }
        }
        return false;
    }
}
