package com.cydeto.ebeat.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The backend stand-in's location master (stubs/server): the location categories and
 * subcategories (seed lists "locationCategory", "locationSubcategory"), the locations that SHOs
 * and officers add and the SHO approves, rejects, edits or deletes, and the lookups the premises
 * check, LocationPicker and ExploreArea make of the approved ones.
 *
 * Table "locations", one row per location, under the keys of LocationResponse.LocationData:
 * id, name, landMark, locCategoryId, locCategoryName, locSubcategoryId, locSubcategoryName,
 * locLat, locLng (text, as sent), policeStation, subdivision, district (names of the station
 * the location belongs to); and policeStationId (the adder's station), locationStatus
 * (approvalPending until the station's SHO acts, then approved or rejected; deleted once the SHO
 * deletes an approved one), createdById, createdBy, createdDate, updatedDate.
 *
 * Replies: BadCheckCategoryList (id, displayName) for the dropdowns and getLocation,
 * LatLngResponse for viewLocation, GenericResponse for the submits, LocationResponse (statusCode
 * read as a number; totalRec, perPage) for the lists, ExploreAreaResponse for getLocationDetail.
 * A premises-check task (TaskApi) names its location by locationId; resolve() copies the
 * location's names into the task's detail.
 */
class LocationApi {

    static final String PENDING = "approvalPending";
    static final String APPROVED = "approved";
    /** Rows a page of the admin's list holds. */
    private static final int PER_PAGE = 10;

    static void register(Backend b) {
        Store store = b.store();

        b.secured("api/mobileFo/getLocationCategory", call -> Backend.reply("200", "Location category", store.list("locationCategory")));

        b.secured("api/mobileFo/getLocationSubcategory", call -> {
            JsonArray data = new JsonArray();
            for (JsonElement e : store.list("locationSubcategory")) {
                JsonObject sub = e.getAsJsonObject();
                if (Store.str(sub, "locCategoryId").equals(call.str("locCategoryId"))) data.add(entry(sub, "displayName"));
            }
            return Backend.reply("200", "Location subcategory", data);
        });

        // The approved locations of a category and subcategory, for the premises check's search
        b.secured("api/mobileFo/getLocation", call -> {
            JsonArray data = new JsonArray();
            for (JsonObject row : rows(store, call.session, APPROVED)) {
                if (Store.str(row, "locCategoryId").equals(call.str("locCategoryId"))
                        && Store.str(row, "locSubcategoryId").equals(call.str("locSubcategoryId"))) {
                    data.add(entry(row, "name"));
                }
            }
            return Backend.reply("200", "Location", data);
        });

        b.secured("api/mobileFo/viewLocation", call -> {
            JsonObject row = location(store, call.session, call.str("locationId"));
            if (row == null) return Backend.reply("404", "No such location");
            JsonObject data = new JsonObject();
            for (String key : new String[]{"id", "name", "locLat", "locLng"}) data.addProperty(key, Store.str(row, key));
            return Backend.reply("200", "Location", data);
        });

        // A new location, waiting for the approval of its station's SHO
        b.secured("api/mobileSho/addLocationSubmit", call -> {
            if (call.session.policeStationId.isEmpty()) return Backend.reply("403", "No police station");
            JsonObject row = new JsonObject();
            String problem = fill(store, call, row);
            if (problem != null) return Backend.reply("400", problem);
            row.addProperty("policeStationId", call.session.policeStationId);
            Map<String, String> chain = store.chain("policeStationId", call.session.policeStationId);
            row.addProperty("policeStation", placeName(store, "policeStationId", chain.get("policeStationId")));
            row.addProperty("subdivision", placeName(store, "subdivisionId", chain.get("subdivisionId")));
            row.addProperty("district", placeName(store, "districtId", chain.get("districtId")));
            row.addProperty("locationStatus", PENDING);
            row.addProperty("createdById", call.session.userId());
            row.addProperty("createdBy", AreaApi.fullName(call.session.user));
            row.addProperty("createdDate", Store.now());
            store.insert("locations", "id", row);
            return Backend.reply("200", "Location added successfully");
        });

        b.secured("api/mobileSho/editLocationSubmit", call -> {
            JsonObject row = managed(store, call, "locationId", null);
            JsonObject changed = row.deepCopy();
            String problem = fill(store, call, changed);
            if (problem != null) return Backend.reply("400", problem);
            for (Map.Entry<String, JsonElement> field : changed.entrySet()) row.add(field.getKey(), field.getValue());
            row.addProperty("updatedDate", Store.now());
            return Backend.reply("200", "Location updated successfully");
        });

        b.secured("api/mobileSho/locationApproveSubmit", call -> {
            managed(store, call, "locationId", PENDING).addProperty("locationStatus", APPROVED);
            return Backend.reply("200", "Location approved successfully");
        });

        b.secured("api/mobileSho/locationRejectSubmit", call -> {
            managed(store, call, "locationId", PENDING).addProperty("locationStatus", "rejected");
            return Backend.reply("200", "Location rejected successfully");
        });

        b.secured("api/mobileSho/locationDelete", call -> {
            managed(store, call, "locId", APPROVED).addProperty("locationStatus", "deleted");
            return Backend.reply("200", "Location deleted successfully");
        });

        // The pending ones (S34F01_SHO) or the approved ones (S33F01_SHO, LocationPicker)
        b.secured("api/mobileSho/getLocationList", call -> {
            String status = call.str("searchType").isEmpty() ? APPROVED : call.str("searchType");
            return list(rows(store, call.session, status), 1, false);
        });

        // The admin's list: every location added in his area, a page at a time
        b.secured("api/Officer/getLocationList", call -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject row : rows(store, call.session, null)) {
                if (!Store.str(row, "locationStatus").equals("deleted")) rows.add(row);
            }
            int page = call.str("page").isEmpty() ? 1 : Integer.parseInt(call.str("page"));
            return list(rows, page, call.body.has("isPagination") && call.body.get("isPagination").getAsBoolean());
        });

        // ExploreArea: the approved locations of a category and subcategory in the caller's area
        b.secured("api/mobileSho/getLocationDetail", call -> {
            JsonArray data = new JsonArray();
            for (JsonObject row : rows(store, call.session, APPROVED)) {
                if (Store.str(row, "locCategoryId").equals(call.str("locCategoryId"))
                        && Store.str(row, "locSubcategoryId").equals(call.str("locSubcategoryId"))) {
                    JsonObject place = new JsonObject();
                    for (String key : new String[]{"id", "name", "landMark", "locLat", "locLng"}) place.addProperty(key, Store.str(row, key));
                    data.add(place);
                }
            }
            return Backend.reply("200", data.size() == 0 ? "No location found" : "Location detail", data);
        });
    }

    /**
     * Copies a premises check's location into the task's detail (locationName, category and
     * subcategory ids and names), for the task lists and reports; called by TaskApi.
     */
    static void resolve(Store store, JsonObject detail) {
        JsonObject row = store.find("locations", "id", Store.str(detail, "locationId"));
        if (row == null) return;
        detail.addProperty("locationName", Store.str(row, "name"));
        for (String key : new String[]{"locCategoryId", "locCategoryName", "locSubcategoryId", "locSubcategoryName"}) {
            detail.addProperty(key, Store.str(row, key));
        }
    }

    /**
     * Reads the form of AddNewLocation_SHO into the row; returns what is wrong with it, or null.
     */
    private static String fill(Store store, Backend.Call call, JsonObject row) {
        JsonObject category = lookup(store, "locationCategory", call.str("locCategoryId"));
        JsonObject sub = lookup(store, "locationSubcategory", call.str("locSubcategoryId"));
        if (category == null || sub == null || !Store.str(sub, "locCategoryId").equals(call.str("locCategoryId"))) {
            return "Invalid category or subcategory";
        }
        if (call.str("name").trim().isEmpty()) return "Location name is required";
        try {
            Double.parseDouble(call.str("locLat"));
            Double.parseDouble(call.str("locLng"));
        } catch (NumberFormatException e) {
            return "Invalid latitude or longitude";
        }
        row.addProperty("name", call.str("name").trim());
        row.addProperty("landMark", call.str("landMark"));
        row.addProperty("locCategoryId", call.str("locCategoryId"));
        row.addProperty("locCategoryName", Store.str(category, "displayName"));
        row.addProperty("locSubcategoryId", call.str("locSubcategoryId"));
        row.addProperty("locSubcategoryName", Store.str(sub, "displayName"));
        row.addProperty("locLat", call.str("locLat"));
        row.addProperty("locLng", call.str("locLng"));
        return null;
    }

    /** The location the call names under idKey, when the caller is the SHO of its station and it has the status wanted (null: any but deleted). */
    private static JsonObject managed(Store store, Backend.Call call, String idKey, String status) {
        if (call.session.roleTypeId() != 2) throw new Backend.Refused(403, "Only the station's SHO may do this");
        JsonObject row = location(store, call.session, call.str(idKey));
        String now = Store.str(row, "locationStatus");
        if (row == null || now.equals("deleted") || (status != null && !now.equals(status))) {
            throw new Backend.Refused(404, "No such location");
        }
        return row;
    }

    /** The location with this id, when the caller may see it. */
    private static JsonObject location(Store store, Store.Session s, String id) {
        JsonObject row = store.find("locations", "id", id);
        return row != null && seen(store, s, row) ? row : null;
    }

    /** The locations of the caller's area with this status (null: any). */
    private static List<JsonObject> rows(Store store, Store.Session s, String status) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : store.table("locations")) {
            if (seen(store, s, row) && (status == null || status.equals(Store.str(row, "locationStatus")))) rows.add(row);
        }
        return rows;
    }

    /** An officer or SHO sees the locations of his current station, an admin those in his access. */
    private static boolean seen(Store store, Store.Session s, JsonObject row) {
        String ps = Store.str(row, "policeStationId");
        return s.roleTypeId() == 1 ? store.inScope(s, ps) : ps.equals(s.policeStationId);
    }

    /** LocationResponse: statusCode as a number, the rows of the page (all when not paged). */
    private static JsonObject list(List<JsonObject> rows, int page, boolean paged) {
        JsonArray data = new JsonArray();
        int from = paged ? (Math.max(page, 1) - 1) * PER_PAGE : 0;
        int to = paged ? Math.min(rows.size(), from + PER_PAGE) : rows.size();
        for (int i = from; i < to; i++) data.add(rows.get(i));
        JsonObject reply = new JsonObject();
        reply.addProperty("statusCode", 200);
        reply.addProperty("message", rows.isEmpty() ? "Location List - no data found" : "Location List");
        reply.addProperty("totalRec", rows.size());
        reply.addProperty("perPage", paged ? PER_PAGE : rows.size());
        reply.add("data", data);
        return reply;
    }

    private static JsonObject lookup(Store store, String list, String id) {
        for (JsonElement e : store.list(list)) {
            if (Store.str(e.getAsJsonObject(), "id").equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    /** {id, displayName} of a row, the name taken from nameKey. */
    private static JsonObject entry(JsonObject row, String nameKey) {
        JsonObject entry = new JsonObject();
        entry.addProperty("id", Store.str(row, "id"));
        entry.addProperty("displayName", Store.str(row, nameKey));
        return entry;
    }

    private static String placeName(Store store, String levelKey, String id) {
        JsonObject place = id == null ? null : store.place(levelKey, id);
        return place == null ? "" : Store.str(place, "name");
    }
}
