package com.cydeto.ebeat.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The backend stand-in's station masters (stubs/server): the beat zone master (S49F01_SHO,
 * S50F01_SHO, ZonePicker). Replies use the field names of the app's reply classes
 * (GenericResponse, ZoneMasterResponse).
 *
 * Table "zones" (ZoneMasterResponse.LocationsData): id, zoneName, detail [{locName, locLat,
 * locLng}] (the rows in the order sent), policeStationId, createdById, createdDate.
 */
class LookoutApi {

    static void register(Backend b) {
        Store store = b.store();

        b.secured("api/mobileSho/addBeatZoneMasterSubmit", call -> {
            JsonArray names = array(call, "locName"), lats = array(call, "locLat"), lngs = array(call, "locLng");
            if (call.str("zoneName").isEmpty() || names.size() == 0
                    || names.size() != lats.size() || names.size() != lngs.size()) {
                return Backend.reply("400", "Zone name and its locations are required");
            }
            JsonArray detail = new JsonArray();
            for (int i = 0; i < names.size(); i++) {
                JsonObject loc = new JsonObject();
                loc.add("locName", names.get(i));
                loc.add("locLat", lats.get(i));
                loc.add("locLng", lngs.get(i));
                detail.add(loc);
            }
            JsonObject zone = new JsonObject();
            zone.addProperty("zoneName", call.str("zoneName"));
            zone.add("detail", detail);
            stamp(call, zone);
            store.insert("zones", "id", zone);
            return Backend.reply("200", "Zone added to master successfully");
        });

        // The zones of the caller's station, for the list and for the beat forms' ZonePicker
        b.secured("api/mobileSho/getBeatZoneMasterList", call -> {
            JsonArray data = new JsonArray();
            for (JsonObject zone : station(store, call.session, "zones")) data.add(zone);
            return Backend.reply("200", "Zone list", data);
        });
    }

    /**
     * The rows of the caller's station: an officer's or SHO's current station, an admin's
     * stations in his access (unlike Store.visible, an officer sees the station's rows).
     */
    static List<JsonObject> station(Store store, Store.Session s, String table) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : store.table(table)) {
            String ps = Store.str(row, "policeStationId");
            if (s.roleTypeId() == 1 ? store.inScope(s, ps) : ps.equals(s.policeStationId)) rows.add(row);
        }
        return rows;
    }

    /** The station, creator and date of a new row. */
    private static void stamp(Backend.Call call, JsonObject row) {
        row.addProperty("policeStationId", call.session.policeStationId);
        row.addProperty("createdById", call.session.userId());
        row.addProperty("createdDate", Store.now());
    }

    /** A body field sent as a JSON array (a single value gives one element). */
    private static JsonArray array(Backend.Call call, String key) {
        JsonElement e = call.body.get(key);
        if (e == null || e.isJsonNull()) return new JsonArray();
        if (e.isJsonArray()) return e.getAsJsonArray();
        JsonArray one = new JsonArray();
        one.add(e);
        return one;
    }
}
