// Backend stand-in: a small working replacement of the app's server, which can't be had here.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Comparator;
import java.util.List;
import java.util.Map;

/** The requests the splash screen sends: hospitalsAndDepartments, homePage, mySystemMessage. */
final class SplashRequests {
    /** How many doctors the home page recommends: the best rated. */
    static final int RECOMMENDED = 4;

    private SplashRequests() {
    }

    static void register(Map<String, Handler> routes, Backend state) {
        routes.put("hospitalsAndDepartments", request -> hospitalsAndDepartments(state));
        routes.put("homePage", request -> homePage(state));
        routes.put("mySystemMessage", request -> mySystemMessage(state, request));
    }

    /** §3.6: {"hospitals":[[id,name],…],"departments":[[id,name],…]}. */
    static String hospitalsAndDepartments(Backend state) {
        JSONObject reply = new JSONObject(true);
        reply.put("hospitals", pairs(state.hospitals));
        reply.put("departments", pairs(state.departments));
        return reply.toJSONString();
    }

    private static JSONArray pairs(JSONArray table) {
        JSONArray pairs = new JSONArray();
        for (JSONObject entry : Backend.objects(table)) {
            JSONArray pair = new JSONArray();
            pair.add(entry.getString("id"));
            pair.add(entry.getString("name"));
            pairs.add(pair);
        }
        return pairs;
    }

    /** §3.7: the banners and the best rated doctors as a HomeBean. */
    static String homePage(Backend state) {
        JSONArray cycle = new JSONArray();
        for (JSONObject banner : Backend.objects(state.banners)) {
            JSONObject item = new JSONObject(true);
            item.put("imageUrl", banner.getString("imageUrl"));
            item.put("topicUrl", banner.getString("topicUrl"));
            cycle.add(item);
        }
        List<JSONObject> doctors = Backend.objects(state.doctors);
        doctors.sort(Comparator.comparingDouble((JSONObject d) -> d.getDoubleValue("specialistStar")).reversed());
        JSONArray recommended = new JSONArray();
        for (JSONObject doctor : doctors.subList(0, Math.min(RECOMMENDED, doctors.size()))) {
            recommended.add(Backend.doctorMsg(doctor));
        }
        JSONObject reply = new JSONObject(true);
        reply.put("homeCycle", cycle);
        reply.put("recommendSpecialist", recommended);
        return reply.toJSONString();
    }

    /**
     * §3.32: the messages newer than lastTime, oldest first. Public messages go to everyone, a
     * message with consumerPhone only to that consumer. A token that is sent must be current.
     */
    static String mySystemMessage(Backend state, Request request) {
        String phone = null;
        if (request.param("token") != null) {
            JSONObject consumer = state.consumerFor(request);
            if (consumer == null) {
                return Backend.RELOGIN;
            }
            phone = consumer.getString("consumerPhone");
        }
        long lastTime = request.longParam("lastTime", 0);
        List<JSONObject> messages = Backend.objects(state.messages);
        messages.sort(Comparator.comparingLong(m -> m.getLongValue("newsTime")));
        JSONArray content = new JSONArray();
        for (JSONObject message : messages) {
            String owner = message.getString("consumerPhone");
            if (message.getLongValue("newsTime") > lastTime && (owner == null || owner.equals(phone))) {
                content.add(Backend.without(message, "consumerPhone"));
            }
        }
        JSONObject reply = new JSONObject(true);
        reply.put("content", content);
        return reply.toJSONString();
    }
}
