// Backend stand-in: a small working replacement of the app's server, which can't be had here.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** The doctor search and follow list requests: getHotMark, getDoctorFuzzy, getAttention. */
final class DoctorRequests {
    /** Doctors per page of getAttention (count = page). */
    static final int FOLLOW_PAGE = 6;
    /** Doctors per page of getDoctorFuzzy (count = page). */
    static final int SEARCH_PAGE = 20;

    private DoctorRequests() {
    }

    static void register(Map<String, Handler> routes, Backend state) {
        routes.put("getHotMark", request -> hotMark(state));
        routes.put("getDoctorFuzzy", request -> doctorFuzzy(state, request));
        routes.put("getAttention", request -> attention(state, request));
    }

    /**
     * §3.10: tags getDoctorFuzzy finds: the departments that have doctors, then each doctor's first
     * specialty (its strengths up to the first 、 or ，).
     */
    static String hotMark(Backend state) {
        Set<String> marks = new LinkedHashSet<>();
        List<JSONObject> doctors = Backend.objects(state.doctors);
        for (JSONObject doctor : doctors) {
            marks.add(doctor.getString("specialistDepartment"));
        }
        for (JSONObject doctor : doctors) {
            String first = String.valueOf(doctor.getString("specialistStrongth")).split("[、，。\\\\]")[0];
            if (!first.isEmpty() && !"null".equals(first)) {
                marks.add(first);
            }
        }
        JSONObject reply = new JSONObject(true);
        reply.put("markList", new JSONArray(new ArrayList<>(marks)));
        return reply.toJSONString();
    }

    /** §3.9: the doctors whose name, hospital, department or strengths contain fuzzyStr, one page. */
    static String doctorFuzzy(Backend state, Request request) {
        String keyword = request.param("fuzzyStr");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject doctor : Backend.objects(state.doctors)) {
            for (String key : new String[]{"specialistName", "specialistHospital", "specialistDepartment", "specialistStrongth"}) {
                String text = doctor.getString(key);
                if (keyword != null && !keyword.isEmpty() && text != null && text.contains(keyword)) {
                    found.add(doctor);
                    break;
                }
            }
        }
        return doctorList(found, request.longParam("count", 0), SEARCH_PAGE);
    }

    /** §3.13: the consumer's followed doctors (collectDoctors, in follow order), one page; reLogin for a bad token. */
    static String attention(Backend state, Request request) {
        JSONObject consumer = state.consumerFor(request);
        if (consumer == null) {
            return Backend.RELOGIN;
        }
        List<JSONObject> followed = new ArrayList<>();
        for (Object id : consumer.getJSONArray("collectDoctors")) {
            JSONObject doctor = state.doctor(String.valueOf(id));
            if (doctor != null) {
                followed.add(doctor);
            }
        }
        return doctorList(followed, request.longParam("count", 0), FOLLOW_PAGE);
    }

    /** {"doctorList":[DoctorMsg…]}: page `page` of `size` doctors, [] past the end. */
    private static String doctorList(List<JSONObject> doctors, long page, int size) {
        JSONArray list = new JSONArray();
        for (long i = Math.max(0, page) * size; i < doctors.size() && list.size() < size; i++) {
            list.add(Backend.doctorMsg(doctors.get((int) i)));
        }
        JSONObject reply = new JSONObject(true);
        reply.put("doctorList", list);
        return reply.toJSONString();
    }
}
