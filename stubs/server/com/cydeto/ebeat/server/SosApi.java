package com.cydeto.ebeat.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The backend stand-in's SOS paths (stubs/server): an SOS raised from any home (BottomNavHelper,
 * reply SOSNotificationResponse) and the alerts list of S17F01 (reply SosAlertResponse).
 * One row per SOS in table "sosAlerts" with
 * sosAlertId, userId (who raised it), policeStationId (his current station; "" for an admin),
 * createdDate and alertDate (both "yyyy-MM-dd HH:mm:ss"), officeName (his name), officeMobile (his
 * mobile number), lat and lan (the position sent, as text; "lan" is the longitude, as the app
 * reads it), location (the place text sent, or "lat, lng" when the app sends none), locUrl (as
 * sent) and alerted (the user ids of those alerted).
 */
class SosApi {

    static void register(Backend b) {
        Store store = b.store();

        // Stores the alert at the position sent and tells whom it alerted: the SHOs and officers
        // of the caller's station (an admin's: the SHOs of his area)
        b.secured("api/mobileFo/sosAlert", call -> {
            if (call.str("lat").isEmpty() || call.str("lng").isEmpty()) {
                return Backend.reply("400", "Position required");
            }
            JsonObject user = call.session.user;
            List<JsonObject> alerted = alerted(store, call.session);
            JsonObject alert = new JsonObject();
            alert.addProperty("userId", call.session.userId());
            alert.addProperty("policeStationId", call.session.policeStationId);
            alert.addProperty("createdDate", Store.now());
            alert.addProperty("alertDate", Store.str(alert, "createdDate"));
            alert.addProperty("officeName", AreaApi.fullName(user));
            alert.addProperty("officeMobile", Store.str(user, "mobileNo"));
            alert.addProperty("lat", call.str("lat"));
            alert.addProperty("lan", call.str("lng"));
            alert.addProperty("location", call.str("location").isEmpty()
                    ? call.str("lat") + ", " + call.str("lng") : call.str("location"));
            alert.addProperty("locUrl", call.str("locUrl"));
            JsonArray ids = new JsonArray();
            List<String> mobiles = new ArrayList<>();
            List<String> names = new ArrayList<>();
            for (JsonObject u : alerted) {
                ids.add(Store.str(u, "userId"));
                mobiles.add(Store.str(u, "mobileNo"));
                names.add(AreaApi.fullName(u) + " (" + Store.str(u, "roleName") + ")");
            }
            alert.add("alerted", ids);
            store.insert("sosAlerts", "sosAlertId", alert);

            JsonObject data = new JsonObject();
            // No one to alert: "to" stays null, as the app reads it
            if (!alerted.isEmpty()) {
                data.addProperty("to", String.join(",", mobiles));
            }
            data.addProperty("title", "SOS - " + AreaApi.fullName(user));
            data.addProperty("message", AreaApi.fullName(user) + " needs help at " + Store.str(alert, "location")
                    + (alerted.isEmpty() ? ". No one to alert." : ". Alerted: " + String.join(", ", names) + "."));
            return Backend.reply("200", "SOS alert sent", data);
        });

        // The alerts of the caller's station, newest first (an admin: those of his area)
        b.secured("api/mobileFo/getSosAlertList", call -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject alert : store.table("sosAlerts")) {
                String ps = Store.str(alert, "policeStationId");
                if (call.session.roleTypeId() == 1 ? store.inScope(call.session, ps) : ps.equals(call.session.policeStationId)) {
                    rows.add(alert);
                }
            }
            // Rows are stored in order, so the reverse is newest first even within one second
            Collections.reverse(rows);
            JsonArray data = new JsonArray();
            for (JsonObject alert : rows) data.add(alert);
            return Backend.reply("200", "SOS alerts", data);
        });
    }

    /** The active users to alert, the caller left out: those of his station, or an admin's SHOs. */
    private static List<JsonObject> alerted(Store store, Store.Session s) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject u : store.users()) {
            int role = u.get("roleTypeId").getAsInt();
            if (Store.str(u, "userId").equals(s.userId()) || role == 1
                    || (u.has("active") && !u.get("active").getAsBoolean())) {
                continue;
            }
            for (String ps : store.policeStationIds(u)) {
                boolean ours = s.roleTypeId() == 1 ? role == 2 && store.inScope(s, ps) : ps.equals(s.policeStationId);
                if (ours) {
                    list.add(u);
                    break;
                }
            }
        }
        return list;
    }
}
