package com.cydeto.ebeat.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * The backend stand-in's lookups of places and officers (stubs/server): the cascading area
 * dropdowns under api/Mainadmin/ (LockedHouseListResponse: id, name), answered from the seed's
 * state → zone → range → district → subdivision → police station tree and limited to what the
 * caller may see, the field officers of a station for the admin's report filter, and the SHO's
 * officer list (BadCheckCategoryList: id, displayName).
 */
class AreaApi {

    static void register(Backend b) {
        Store store = b.store();

        b.secured("api/Mainadmin/getState", call -> places(store, call, "stateId", null));
        b.secured("api/Mainadmin/getZone", call -> places(store, call, "zoneId", "stateId"));
        b.secured("api/Mainadmin/getRange", call -> places(store, call, "rangeId", "zoneId"));
        b.secured("api/Mainadmin/getDistrictDd", call -> places(store, call, "districtId", "rangeId"));
        b.secured("api/Mainadmin/getSubdivision", call -> places(store, call, "subdivisionId", "districtId"));
        b.secured("api/Mainadmin/getPoliceStationDd", call -> places(store, call, "policeStationId", "subdivisionId"));

        // The field officers of one station, for the admin's report filter
        b.secured("api/Mainadmin/getReportUserFo", call -> {
            JsonArray data = new JsonArray();
            String ps = call.str("searchPoliceStation");
            for (JsonObject user : store.users()) {
                if (officerOf(store, user, ps) && store.inScope(call.session, ps)) {
                    JsonObject row = new JsonObject();
                    row.addProperty("id", Store.str(user, "userId"));
                    row.addProperty("name", fullName(user));
                    data.add(row);
                }
            }
            return Backend.reply("200", "Field officers", data);
        });

        // The SHO's field officers at his current station
        b.secured("api/mobileSho/getFoList", call -> {
            JsonArray data = new JsonArray();
            for (JsonObject user : store.users()) {
                if (officerOf(store, user, call.session.policeStationId)) {
                    JsonObject row = new JsonObject();
                    row.addProperty("id", Store.str(user, "userId"));
                    row.addProperty("displayName", fullName(user));
                    data.add(row);
                }
            }
            return Backend.reply("200", "Field officers", data);
        });
    }

    /** The places of a level under the given parent (its id in the request), that the caller may see. */
    private static JsonObject places(Store store, Backend.Call call, String levelKey, String parentKey) {
        Map<String, String> mine = store.chain(call.session);
        JsonArray data = new JsonArray();
        for (JsonObject place : store.places(levelKey)) {
            String id = Store.str(place, "id");
            // A parent named at another level (searchType "district", searchId), as S38F02_SHO's
            // station pick sends it; the access-driven first load (mobileFilter true) takes every
            // place the caller may see
            String searchType = call.str("searchType");
            if (!searchType.isEmpty()) {
                if (!call.str("searchId").equals(store.chain(levelKey, id).get(searchType + "Id"))) continue;
            } else if (parentKey != null && !"true".equals(call.str("mobileFilter"))
                    && !Store.str(place, parentKey).equals(call.str(parentKey))) continue;
            // Every level that both the place and the caller's own place fix must agree
            boolean seen = true;
            for (Map.Entry<String, String> level : store.chain(levelKey, id).entrySet()) {
                String own = mine.get(level.getKey());
                if (own != null && !own.equals(level.getValue())) seen = false;
            }
            if (!seen) continue;
            JsonObject row = new JsonObject();
            row.addProperty("id", id);
            row.addProperty("name", Store.str(place, "name"));
            data.add(row);
        }
        return Backend.reply("200", "List", data);
    }

    /** An active field officer of the station. */
    static boolean officerOf(Store store, JsonObject user, String policeStationId) {
        return user.get("roleTypeId").getAsInt() == 3 && (!user.has("active") || user.get("active").getAsBoolean())
                && store.policeStationIds(user).contains(policeStationId);
    }

    static String fullName(JsonObject user) {
        return (Store.str(user, "firstName") + " " + Store.str(user, "lastName")).trim();
    }
}
