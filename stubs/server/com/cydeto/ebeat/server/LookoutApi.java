package com.cydeto.ebeat.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The backend stand-in's station lookouts and masters (stubs/server): the beat zone master
 * (S49F01_SHO, S50F01_SHO, ZonePicker), the vehicle and person block lists (S30F01, S31F01,
 * S32F01_SHO), adding a PVR to the station (S36F01_SHO) and the user login monitoring (S38F02_SHO,
 * S38F01_SHO, S51F01_ADM). Replies use the field names of the app's reply classes
 * (GenericResponse, ZoneMasterResponse, BadCheckCategoryList, VehicleBlockListResponse,
 * PersonBlockListResponse, PoliceVerificationResponseSHO, DashboardSummaryResponse,
 * UserListResponse, UserLoginListResponse).
 *
 * Tables (each row also has policeStationId, createdById and createdDate "yyyy-MM-dd HH:mm:ss"):
 * - "zones" (ZoneMasterResponse.LocationsData): id, zoneName, detail [{locName, locLat, locLng,
 *   locOrder}] (the rows in the order sent, each with the order typed for it).
 * - "blockedVehicles" (as S30F01 sends them): id, vehicleNo, engineNo, chassisNo, makeModel,
 *   color, specialFeature, blockingReason, vehicleTypeId, and vehicleTypeName (from the seed's
 *   "vehicleType" list).
 * - "blockedPersons" (as S31F01 sends them): id, personName, age (a number), gender (Male,
 *   Female, Others), fatherName, address, idProofType (Aadhaar, PAN, Voter Id, Driving License),
 *   idNumber, dob: sent as dd-MM-yyyy, kept as yyyy-MM-dd as the replies give it, null when none.
 * - "pvrs" (PVRs added to a station, as S36F01_SHO sends them; PoliceVerificationResponse.Data):
 *   pvrId, policeVerificationId, pvrNumber, personName, address, appMobile, status, searchName,
 *   pvrType. The PVR requests themselves come from outside (the verification portal): the seed's
 *   "pvrRequests" list, the same fields plus policeStationId.
 */
class LookoutApi {

    /** Rows a paged block list sends at a time (S32F01_SHO's pager counts 10 a page). */
    private static final int PER_PAGE = 10;
    private static final String[] VEHICLE_FIELDS = {"vehicleNo", "engineNo", "chassisNo", "makeModel", "color",
            "specialFeature", "blockingReason", "vehicleTypeId"};
    private static final String[] PERSON_FIELDS = {"personName", "age", "gender", "fatherName", "address",
            "idProofType", "idNumber", "dob"};
    private static final String[] PVR_FIELDS = {"policeVerificationId", "searchName", "pvrNumber", "personName",
            "pvrType", "appMobile", "status", "address"};

    static void register(Backend b) {
        Store store = b.store();

        b.secured("api/mobileSho/addBeatZoneMasterSubmit", call -> {
            JsonArray names = array(call, "locName"), lats = array(call, "locLat"), lngs = array(call, "locLng"),
                    orders = array(call, "locOrder");
            if (call.str("zoneName").isEmpty() || names.size() == 0
                    || names.size() != lats.size() || names.size() != lngs.size() || names.size() != orders.size()) {
                return Backend.reply("400", "Zone name and its locations are required");
            }
            JsonArray detail = new JsonArray();
            for (int i = 0; i < names.size(); i++) {
                JsonObject loc = new JsonObject();
                loc.add("locName", names.get(i));
                loc.add("locLat", lats.get(i));
                loc.add("locLng", lngs.get(i));
                loc.add("locOrder", orders.get(i));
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

        // ---- block lists ----

        b.secured("api/Admin/getVehicleType", call -> Backend.reply("200", "Vehicle types", store.list("vehicleType")));

        b.secured("api/mobileSho/addBlocklistVehicle", call -> {
            JsonObject row = new JsonObject();
            String refused = vehicle(store, call, row);
            if (refused != null) return Backend.reply("400", refused);
            stamp(call, row);
            store.insert("blockedVehicles", "id", row);
            return Backend.reply("200", "Vehicle added to the block list");
        });

        b.secured("api/mobileSho/editBlocklistVehicle", call -> {
            JsonObject row = mine(store, call, "blockedVehicles", "blockedVehicleId");
            if (row == null) return Backend.reply("404", "No such blocked vehicle");
            String refused = vehicle(store, call, row);
            return refused != null ? Backend.reply("400", refused) : Backend.reply("200", "Blocked vehicle modified");
        });

        b.secured("api/mobileSho/getBlockedVehicleList", call -> page(store, call, "blockedVehicles"));

        b.secured("api/mobileSho/addBlocklistPerson", call -> {
            JsonObject row = new JsonObject();
            String refused = person(call, row);
            if (refused != null) return Backend.reply("400", refused);
            stamp(call, row);
            store.insert("blockedPersons", "id", row);
            return Backend.reply("200", "Person added to the block list");
        });

        b.secured("api/mobileSho/editBlocklistPerson", call -> {
            JsonObject row = mine(store, call, "blockedPersons", "blockedPersonId");
            if (row == null) return Backend.reply("404", "No such blocked person");
            String refused = person(call, row);
            return refused != null ? Backend.reply("400", refused) : Backend.reply("200", "Blocked person modified");
        });

        b.secured("api/mobileSho/getBlockedPersonList", call -> page(store, call, "blockedPersons"));

        // ---- PVR ----

        // A verification request of the caller's station, found by its number
        b.secured("api/mobileSho/pvrSearch", call -> {
            JsonObject found = pvrRequest(store, call.session, "pvrNumber", call.str("pvrNumber").trim());
            JsonObject inner = found == null
                    ? Backend.reply("404", "No PVR with this number at your police station")
                    : Backend.reply("200", "PVR found", found);
            return Backend.reply("200", "PVR search", inner);
        });

        b.secured("api/mobileSho/addPVRSubmit", call -> {
            JsonObject request = pvrRequest(store, call.session, "policeVerificationId", call.str("policeVerificationId"));
            if (request == null) return Backend.reply("404", "No such PVR at your police station");
            for (JsonObject added : station(store, call.session, "pvrs")) {
                if (Store.str(added, "policeVerificationId").equals(call.str("policeVerificationId"))) {
                    return Backend.reply("409", "PVR already added to this police station");
                }
            }
            JsonObject pvr = new JsonObject();
            for (String key : PVR_FIELDS) pvr.addProperty(key, call.str(key));
            stamp(call, pvr);
            store.insert("pvrs", "pvrId", pvr);
            return Backend.reply("200", "PVR added to police station");
        });

        // ---- user login monitoring ----

        // Users of the area by account state and sign-in, for the summary tiles
        b.secured("api/Officer/getUserSummary", call -> Backend.reply("200", "User summary", userSummary(store, users(store, call))));

        // The active users of the area (S51F01_ADM) or of one station (S38F01_SHO's total tile)
        b.secured("api/Officer/getUserList", call -> {
            JsonArray data = new JsonArray();
            for (JsonObject user : users(store, call)) {
                if (SessionApi.active(user)) data.add(userRow(store, user));
            }
            return Backend.reply("200", "User list", data);
        });

        // The active users of a station by sign-in: notLogin, loginActive or loginInactive
        b.secured("api/Officer/getUserloginList", call -> {
            JsonArray data = new JsonArray();
            for (JsonObject user : users(store, call)) {
                if (SessionApi.active(user) && loginState(store, user).equals(call.str("searchType"))) data.add(userRow(store, user));
            }
            return Backend.reply("200", "User login list", data);
        });
    }

    /** Copies S30F01's fields into the row; returns why it is refused, or null. */
    private static String vehicle(Store store, Backend.Call call, JsonObject row) {
        String typeName = null;
        for (JsonElement e : store.list("vehicleType")) {
            if (Store.str(e.getAsJsonObject(), "id").equals(call.str("vehicleTypeId"))) {
                typeName = Store.str(e.getAsJsonObject(), "displayName");
            }
        }
        if (typeName == null) return "Unknown vehicle type";
        if (call.str("vehicleNo").isEmpty() && call.str("engineNo").isEmpty() && call.str("chassisNo").isEmpty()) {
            return "Registration, engine or chassis number required";
        }
        for (String key : VEHICLE_FIELDS) row.addProperty(key, call.str(key));
        row.addProperty("vehicleTypeName", typeName);
        return null;
    }

    /** Copies S31F01's fields into the row (dob dd-MM-yyyy kept as yyyy-MM-dd); returns why it is refused, or null. */
    private static String person(Backend.Call call, JsonObject row) {
        if (call.str("personName").isEmpty() || call.str("idNumber").isEmpty()) return "Name and ID number required";
        for (String key : PERSON_FIELDS) {
            JsonElement value = call.body.get(key);
            row.add(key, value == null ? JsonNull.INSTANCE : value);
        }
        String[] dob = call.str("dob").split("-");
        row.add("dob", dob.length == 3 ? new JsonPrimitive(dob[2] + "-" + dob[1] + "-" + dob[0]) : JsonNull.INSTANCE);
        return null;
    }

    /** The row of the caller's station that the request names by idKey, or null. */
    private static JsonObject mine(Store store, Backend.Call call, String table, String idKey) {
        for (JsonObject row : station(store, call.session, table)) {
            if (Store.str(row, "id").equals(call.str(idKey))) return row;
        }
        return null;
    }

    /** A block list of the caller's station, newest first, one page when isPagination is true. */
    private static JsonObject page(Store store, Backend.Call call, String table) {
        List<JsonObject> rows = station(store, call.session, table);
        Collections.reverse(rows);
        int from = 0, to = rows.size();
        if (call.body.has("isPagination") && call.body.get("isPagination").getAsBoolean()) {
            int page = Math.max(1, call.body.has("page") ? call.body.get("page").getAsInt() : 1);
            from = Math.min(rows.size(), (page - 1) * PER_PAGE);
            to = Math.min(rows.size(), from + PER_PAGE);
        }
        JsonObject reply = Backend.reply("200", "Block list");
        reply.addProperty("totalRec", rows.size());
        reply.addProperty("perPage", PER_PAGE);
        // No "data" is the app's empty result
        if (from < to) {
            JsonArray data = new JsonArray();
            for (JsonObject row : rows.subList(from, to)) data.add(row);
            reply.add("data", data);
        }
        return reply;
    }

    /** The caller's station's PVR request whose key field equals value, or null. */
    private static JsonObject pvrRequest(Store store, Store.Session s, String key, String value) {
        for (JsonElement e : store.list("pvrRequests")) {
            JsonObject request = e.getAsJsonObject();
            if (Store.str(request, "policeStationId").equals(s.policeStationId)
                    && !value.isEmpty() && Store.str(request, key).equalsIgnoreCase(value)) {
                JsonObject found = request.deepCopy();
                found.remove("policeStationId");
                return found;
            }
        }
        return null;
    }

    /**
     * The officers and SHOs (not admins) of the stations the caller may see, limited to the area
     * the request's filters name (searchState ... searchPoliceStation; "0" or "" = all).
     */
    private static List<JsonObject> users(Store store, Backend.Call call) {
        String[] filters = {"searchState", "searchZone", "searchRange", "searchDistrict", "searchPoliceStation"};
        String[] levels = {"stateId", "zoneId", "rangeId", "districtId", "policeStationId"};
        List<JsonObject> users = new ArrayList<>();
        for (JsonObject user : store.users()) {
            if (user.get("roleTypeId").getAsInt() == 1) continue;
            boolean seen = false;
            for (String ps : store.policeStationIds(user)) {
                boolean in = call.session.roleTypeId() == 1 ? store.inScope(call.session, ps) : ps.equals(call.session.policeStationId);
                Map<String, String> chain = store.chain("policeStationId", ps);
                for (int i = 0; i < filters.length; i++) {
                    String wanted = call.str(filters[i]);
                    if (!wanted.isEmpty() && !wanted.equals("0") && !wanted.equals(chain.get(levels[i]))) in = false;
                }
                seen |= in;
            }
            if (seen) users.add(user);
        }
        return users;
    }

    /** The counts of the users by account state and sign-in (also SessionApi's dashboard's). */
    static JsonObject userSummary(Store store, List<JsonObject> users) {
        int active = 0, inactive = 0, notLogin = 0, loginActive = 0, loginInactive = 0;
        for (JsonObject user : users) {
            if (!SessionApi.active(user)) {
                inactive++;
                continue;
            }
            active++;
            switch (loginState(store, user)) {
                case "loginActive": loginActive++; break;
                case "loginInactive": loginInactive++; break;
                default: notLogin++;
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("userActive", String.valueOf(active));
        data.addProperty("userInactive", String.valueOf(inactive));
        data.addProperty("notLogin", String.valueOf(notLogin));
        data.addProperty("loginActive", String.valueOf(loginActive));
        data.addProperty("loginInactive", String.valueOf(loginInactive));
        return data;
    }

    /** Signed in now (loginActive), signed in before but not now (loginInactive), or never (notLogin). */
    private static String loginState(Store store, JsonObject user) {
        String userId = Store.str(user, "userId");
        return store.signedIn(userId) ? "loginActive" : store.everSignedIn(userId) ? "loginInactive" : "notLogin";
    }

    /** A user as UserListResponse.UserData and UserLoginListResponse.UserLoginListData read him. */
    private static JsonObject userRow(Store store, JsonObject user) {
        List<String> stations = store.policeStationIds(user);
        Map<String, String> chain = stations.isEmpty() ? Collections.emptyMap() : store.chain("policeStationId", stations.get(0));
        JsonObject row = new JsonObject();
        row.addProperty("userId", Store.str(user, "userId"));
        row.addProperty("firstName", Store.str(user, "firstName"));
        row.addProperty("role", Store.str(user, "roleName"));
        row.addProperty("rank", Store.str(user, "rankName"));
        row.addProperty("gpfCpsNo", Store.str(user, "gpfCpsNo"));
        row.addProperty("phone", Store.str(user, "mobileNo"));
        row.addProperty("district", name(store, "districtId", chain.get("districtId")));
        row.addProperty("subdivision", name(store, "subdivisionId", chain.get("subdivisionId")));
        StringBuilder names = new StringBuilder();
        for (String ps : stations) names.append(names.length() > 0 ? ", " : "").append(name(store, "policeStationId", ps));
        row.addProperty("policeStation", names.toString());
        return row;
    }

    private static String name(Store store, String levelKey, String id) {
        JsonObject place = id == null ? null : store.place(levelKey, id);
        return place == null ? "" : Store.str(place, "name");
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
