// Backend stand-in: a small working replacement of the app's server, which can't be had here.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The appointment requests: appointment (from the expert, list, status, store and health-file
 * screens), getMyAppointment, myAppointment, cancelAppointment; and healthFile. A booking is kept in
 * Backend.appointments as {appointmentId, consumerId, appointmentName, appointmentSex,
 * appointmentPhone, createTime, status (0 submitted, 1 cancelled, 2 confirmed), doctorId or
 * companyId}. Confirming is the back office's step: it sets status 2, the time agreed
 * (predictTime, ms) and the station that serves it (companyId).
 */
final class AppointmentRequests {
    /** Bookings a consumer may submit a day; more answer countOut. */
    static final int DAILY_LIMIT = 3;
    /** Bookings per page of getMyAppointment (count = page). */
    static final int PAGE = 5;
    static final int SUBMITTED = 0, CANCELLED = 1, CONFIRMED = 2;

    private AppointmentRequests() {
    }

    static void register(Map<String, Handler> routes, Backend state) {
        routes.put("appointment", request -> appointment(state, request));
        routes.put("getMyAppointment", request -> myAppointments(state, request));
        routes.put("myAppointment", request -> currentAppointment(state, request));
        routes.put("cancelAppointment", request -> cancel(state, request));
        routes.put("healthFile", request -> healthFile(state, request));
    }

    /** §3.14: a new submitted booking, for the doctor or store when one is named; countOut past the day's limit. */
    static String appointment(Backend state, Request request) {
        JSONObject consumer = state.consumerFor(request);
        if (consumer == null) {
            return Backend.RELOGIN;
        }
        String doctorId = request.param("doctorId");
        String companyId = request.param("companyId");
        if ((doctorId != null && state.doctor(doctorId) == null)
                || (companyId != null && Backend.find(state.stores, "districtId", companyId) == null)) {
            return Backend.FAILURE;
        }
        String today = day(System.currentTimeMillis());
        int todays = 0;
        for (JSONObject booking : bookings(state, consumer)) {
            if (day(booking.getLongValue("createTime")).equals(today)) {
                todays++;
            }
        }
        if (todays >= DAILY_LIMIT) {
            return "{\"result\":\"countOut\"}";
        }
        JSONObject booking = new JSONObject(true);
        booking.put("appointmentId", "a" + (state.appointments.size() + 1));
        booking.put("consumerId", consumer.getString("consumerId"));
        for (String key : new String[] {"appointmentName", "appointmentSex", "appointmentPhone", "doctorId", "companyId"}) {
            booking.put(key, request.param(key));
        }
        booking.put("createTime", state.uniqueTime());
        booking.put("status", SUBMITTED);
        state.appointments.add(booking);
        return Backend.SUCCESS;
    }

    /** §3.15: the consumer's bookings, newest first, one page, grouped by the month they were made in. */
    static String myAppointments(Backend state, Request request) {
        JSONObject consumer = state.consumerFor(request);
        if (consumer == null) {
            return Backend.RELOGIN;
        }
        List<JSONObject> bookings = bookings(state, consumer);
        int from = (int) Math.min(bookings.size(), Math.max(0, request.longParam("count", 0)) * PAGE);
        JSONArray content = new JSONArray();
        JSONObject group = null;
        for (JSONObject booking : bookings.subList(from, Math.min(bookings.size(), from + PAGE))) {
            String month = format(booking.getLongValue("createTime"), "yyyy年M月");
            if (group == null || !month.equals(group.getString("predictMonth"))) {
                group = new JSONObject(true);
                group.put("predictMonth", month);
                group.put("pridictArray", new JSONArray());
                content.add(group);
            }
            group.getJSONArray("pridictArray").add(appoint(state, booking));
        }
        JSONObject reply = new JSONObject(true);
        reply.put("content", content);
        return reply.toJSONString();
    }

    /** A booking as the app's Appoint: the doctor's or store's fields, and once confirmed where and when. */
    private static JSONObject appoint(Backend state, JSONObject booking) {
        JSONObject doctor = state.doctor(booking.getString("doctorId"));
        JSONObject store = Backend.find(state.stores, "districtId", booking.getString("companyId"));
        JSONObject appoint = new JSONObject(true);
        appoint.put("sourcePage", doctor != null ? 1 : store != null ? 2 : 0);
        appoint.put("appointmentName", booking.getString("appointmentName"));
        appoint.put("appointmentTime", format(booking.getLongValue("createTime"), "yyyy-MM-dd HH:mm"));
        appoint.put("predictStatic", booking.getIntValue("status"));
        if (doctor != null) {
            for (String key : new String[] {"iconUrl", "specialistId", "specialistName", "specialistDepartment",
                    "specialistLevel", "specialistHospital"}) {
                appoint.put(key, doctor.get(key));
            }
        } else if (store != null) {
            appoint.put("iconUrl", store.getString("homeImage"));
            appoint.put("companyId", store.getString("districtId"));
            appoint.put("serviceName", store.getString("serviceName"));
            appoint.put("servicePhone", store.getString("servicePhone"));
        }
        if (booking.getIntValue("status") == CONFIRMED && store != null) {
            appoint.put("predictTime", format(booking.getLongValue("predictTime"), "yyyy-MM-dd HH:mm"));
            appoint.put("predictService", store.getString("serviceName"));
            appoint.put("predictAddress", store.getString("serviceLocation"));
            appoint.put("predictMobile", store.getString("servicePhone"));
            appoint.put("predictLatitude", store.getDoubleValue("latitude"));
            appoint.put("predictLongitude", store.getDoubleValue("longitude"));
        }
        return appoint;
    }

    /** §3.16: the latest booking still open: waiting, or confirmed with its station and time; else none. */
    static String currentAppointment(Backend state, Request request) {
        JSONObject consumer = state.consumerFor(request);
        if (consumer == null) {
            return Backend.RELOGIN;
        }
        JSONObject reply = new JSONObject(true);
        reply.put("result", "noAppointment");
        for (JSONObject booking : bookings(state, consumer)) {
            int status = booking.getIntValue("status");
            if (status == SUBMITTED || status == CONFIRMED) {
                reply.put("result", status == SUBMITTED ? "waitAppointment" : "succeedAppointment");
                reply.put("appointmentId", booking.getString("appointmentId"));
                JSONObject store = Backend.find(state.stores, "districtId", booking.getString("companyId"));
                if (status == CONFIRMED && store != null) {
                    reply.put("companyName", store.getString("serviceName"));
                    reply.put("iconImage", store.getString("homeImage"));
                    reply.put("companyLocation", store.getString("serviceLocation"));
                    reply.put("companyPhone", store.getString("servicePhone"));
                    reply.put("appointmentTime", booking.getLongValue("predictTime"));
                    reply.put("latitude", store.getDoubleValue("latitude"));
                    reply.put("longitude", store.getDoubleValue("longitude"));
                }
                break;
            }
        }
        return reply.toJSONString();
    }

    /** §3.17: cancels an open booking of the consumer the token names. */
    static String cancel(Backend state, Request request) {
        JSONObject consumer = state.consumerFor(request);
        if (consumer == null) {
            return Backend.RELOGIN;
        }
        for (JSONObject booking : bookings(state, consumer)) {
            if (booking.getString("appointmentId").equals(request.param("appointmentId"))
                    && booking.getIntValue("status") != CANCELLED) {
                booking.put("status", CANCELLED);
                return Backend.SUCCESS;
            }
        }
        return Backend.FAILURE;
    }

    /** §3.23: the consumer's health files (those with their phone); exactly {"content":[]} when none. */
    static String healthFile(Backend state, Request request) {
        JSONObject consumer = state.consumerFor(request);
        if (consumer == null) {
            return Backend.RELOGIN;
        }
        JSONArray content = new JSONArray();
        for (JSONObject file : Backend.objects(state.healthFiles)) {
            if (consumer.getString("consumerPhone").equals(file.getString("consumerPhone"))) {
                content.add(Backend.without(file, "consumerPhone"));
            }
        }
        JSONObject reply = new JSONObject(true);
        reply.put("content", content);
        return reply.toJSONString();
    }

    /** The consumer's bookings, newest first. */
    private static List<JSONObject> bookings(Backend state, JSONObject consumer) {
        List<JSONObject> bookings = new ArrayList<>();
        for (JSONObject booking : state.appointments) {
            if (booking.getString("consumerId").equals(consumer.getString("consumerId"))) {
                bookings.add(booking);
            }
        }
        bookings.sort((a, b) -> Long.compare(b.getLongValue("createTime"), a.getLongValue("createTime")));
        return bookings;
    }

    private static String day(long millis) {
        return format(millis, "yyyy-MM-dd");
    }

    private static String format(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }
}
