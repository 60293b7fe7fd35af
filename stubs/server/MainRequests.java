// Backend stand-in: a small working replacement of the app's server, which can't be had here.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The main screen's requests: specialistPage, district, attentDoctor, cancelAttention. */
final class MainRequests {
    /** Doctors per page of specialistPage (loadCount = page). */
    static final int EXPERT_PAGE = 5;

    private MainRequests() {
    }

    static void register(Map<String, Handler> routes, Backend state) {
        routes.put("specialistPage", request -> specialistPage(state, request));
        routes.put("district", request -> district(state));
        routes.put("attentDoctor", request -> follow(state, request, true));
        routes.put("cancelAttention", request -> follow(state, request, false));
    }

    /** §3.8: one page of the doctors of hospitalId or departmentId (all when neither is sent). */
    static String specialistPage(Backend state, Request request) {
        String hospitalId = request.param("hospitalId");
        String departmentId = request.param("departmentId");
        List<JSONObject> matching = new ArrayList<>();
        for (JSONObject doctor : Backend.objects(state.doctors)) {
            if ((hospitalId == null || hospitalId.equals(doctor.getString("hospitalId")))
                    && (departmentId == null || departmentId.equals(doctor.getString("departmentId")))) {
                matching.add(doctor);
            }
        }
        int from = (int) Math.min(matching.size(), Math.max(0, request.longParam("loadCount", 0)) * EXPERT_PAGE);
        JSONArray content = new JSONArray();
        for (JSONObject doctor : matching.subList(from, Math.min(matching.size(), from + EXPERT_PAGE))) {
            content.add(Backend.doctorMsg(doctor));
        }
        JSONObject reply = new JSONObject(true);
        reply.put("content", content);
        return reply.toJSONString();
    }

    /** §3.24: the stores as a StoreContent. */
    static String district(Backend state) {
        JSONObject reply = new JSONObject(true);
        reply.put("district", state.stores);
        return reply.toJSONString();
    }

    /**
     * §3.11-12: adds doctorId to (or removes it from) the consumer's collectDoctors; doing it twice
     * changes nothing. reLogin for a bad token, failure for an unknown doctor.
     */
    static String follow(Backend state, Request request, boolean follow) {
        JSONObject consumer = state.consumerFor(request);
        if (consumer == null) {
            return Backend.RELOGIN;
        }
        String doctorId = request.param("doctorId");
        if (state.doctor(doctorId) == null) {
            return Backend.FAILURE;
        }
        JSONArray follows = consumer.getJSONArray("collectDoctors");
        follows.remove(doctorId);
        if (follow) {
            follows.add(doctorId);
        }
        return Backend.SUCCESS;
    }
}
