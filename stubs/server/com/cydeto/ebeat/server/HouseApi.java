package com.cydeto.ebeat.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.List;

/**
 * The backend stand-in's locked-house and senior-citizen masters (stubs/server): the
 * records the station's SHO adds and edits (S41F01_SHO, S42F01_SHO) and lists a page at a time
 * (S44F01_SHO, S45F01_SHO), the pickers and single views of the checks (S15F01, S16F01 and their
 * SHO twins), and the records an unregistered check with "register" ticked adds.
 *
 * Table "lockedHouses", under the keys of LockedHouseMasterResponse.Data: id, identification,
 * address, fromDate, toDate (yyyy-MM-dd, or absent when not given; the app sends dd-MM-yyyy),
 * locLat, locLng (text, as sent); and policeStationId, createdById, createdBy, createdDate,
 * updatedDate.
 * Table "seniorCitizens", under the keys of SeniorCitizenMasterResponse.Data: id, personName, age,
 * nbPerson, mobileNo, address, locLat, locLng; tillDate (yyyy-MM-dd, only on a record a check
 * registered); and policeStationId, createdById, createdBy, createdDate, updatedDate.
 * The officers' pickers (getLockedHouse, getSeniorCitizens) leave out a record whose toDate /
 * tillDate has passed; the SHO's lists show every record of his station.
 *
 * Checks (TaskApi, taskTypeId 10 locked house, 11 senior citizen) call resolve(): a registered
 * check (registerTypeId 1) gets its record's fields copied into the task's detail, as the task
 * lists read them; an unregistered one (registerTypeId 2) has its tillDate kept as yyyy-MM-dd (as
 * S19F01 and TaskListAdapterSho hand it back to the check screens), and with isRegister 1 its
 * entered details become a record of the master until tillDate (the locked house from the day of
 * the check), linked from the detail by "registeredId" so a later edit of the task updates it.
 *
 * Replies: LockedHouseListResponse / SeniorCitizenListResponse (with searchName, the text the
 * picker filters on) for the pickers, ViewLockedHouseResponse / ViewSeniorCitizenResponse,
 * LockedHouseMasterResponse / SeniorCitizenMasterResponse (statusCode as text, totalRec) for the
 * SHO's lists, GenericResponse for the submits.
 */
class HouseApi {

    static final String HOUSES = "lockedHouses";
    static final String CITIZENS = "seniorCitizens";
    /** Rows a page of the SHO's lists holds (the lists' Pagination counts 10). */
    private static final int PER_PAGE = 10;
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    private static final String[] HOUSE_KEYS = {"id", "identification", "address", "fromDate", "toDate", "locLat", "locLng"};
    private static final String[] CITIZEN_KEYS = {"id", "personName", "age", "nbPerson", "mobileNo", "address", "locLat", "locLng"};

    static void register(Backend b) {
        Store store = b.store();

        // The checks' pickers: the current records of the caller's station
        b.secured("api/mobileFo/getLockedHouse", call -> {
            JsonArray data = new JsonArray();
            for (JsonObject row : current(store, call.session, HOUSES, "toDate")) {
                JsonObject entry = copy(row, "id", "identification", "address");
                entry.addProperty("searchName", Store.str(row, "identification") + " " + Store.str(row, "address"));
                data.add(entry);
            }
            return Backend.reply("200", data.size() == 0 ? "No data found" : "Locked house list", data);
        });

        b.secured("api/mobileFo/getSeniorCitizens", call -> {
            JsonArray data = new JsonArray();
            for (JsonObject row : current(store, call.session, CITIZENS, "tillDate")) {
                JsonObject entry = copy(row, CITIZEN_KEYS);
                entry.addProperty("searchName", Store.str(row, "personName") + " " + Store.str(row, "address"));
                data.add(entry);
            }
            return Backend.reply("200", data.size() == 0 ? "No data found" : "Senior citizen list", data);
        });

        b.secured("api/mobileFo/viewLockedHouse", call -> {
            JsonObject row = record(store, call.session, HOUSES, call.str("lockedHouseId"));
            return row == null ? Backend.reply("404", "No such locked house") : Backend.reply("200", "Locked house", copy(row, HOUSE_KEYS));
        });

        b.secured("api/mobileFo/viewSeniorCitizen", call -> {
            JsonObject row = record(store, call.session, CITIZENS, call.str("seniorCitizenId"));
            return row == null ? Backend.reply("404", "No such senior citizen") : Backend.reply("200", "Senior citizen", copy(row, CITIZEN_KEYS));
        });

        // The SHO's masters
        b.secured("api/mobileSho/getLockedHouseList", call -> list(rows(store, call.session, HOUSES), call, "Locked house list"));
        b.secured("api/mobileSho/getSeniorCitizenList", call -> list(rows(store, call.session, CITIZENS), call, "Senior citizen list"));

        b.secured("api/mobileSho/addLockedHouseSubmit", call -> {
            JsonObject row = new JsonObject();
            String problem = fillHouse(call, station(call), row);
            if (problem != null) return Backend.reply("400", problem);
            add(store, call.session, HOUSES, row);
            return Backend.reply("200", "Locked house added successfully");
        });

        b.secured("api/mobileSho/editLockedHouseSubmit", call -> {
            JsonObject row = managed(store, call, HOUSES, "lockedHouseId");
            JsonObject changed = row.deepCopy();
            String problem = fillHouse(call, true, changed);
            if (problem != null) return Backend.reply("400", problem);
            replace(row, changed);
            return Backend.reply("200", "Locked house updated successfully");
        });

        b.secured("api/mobileSho/addSeniorCitizenSubmit", call -> {
            JsonObject row = new JsonObject();
            String problem = fillCitizen(call, station(call), row);
            if (problem != null) return Backend.reply("400", problem);
            add(store, call.session, CITIZENS, row);
            return Backend.reply("200", "Senior citizen added successfully");
        });

        b.secured("api/mobileSho/editSeniorCitizenSubmit", call -> {
            JsonObject row = managed(store, call, CITIZENS, "seniorCitizenId");
            JsonObject changed = row.deepCopy();
            String problem = fillCitizen(call, true, changed);
            if (problem != null) return Backend.reply("400", problem);
            replace(row, changed);
            return Backend.reply("200", "Senior citizen updated successfully");
        });
    }

    /**
     * A locked-house (10) or senior-citizen (11) check's detail, as TaskApi stores it: the
     * registered record's fields copied in, or the unregistered one's tillDate as yyyy-MM-dd and,
     * with isRegister 1, its details put into the master until that date. Called by TaskApi.
     */
    static void resolve(Store store, Store.Session s, JsonObject task) {
        boolean house = Store.str(task, "taskTypeId").equals("10");
        String table = house ? HOUSES : CITIZENS;
        JsonObject detail = task.getAsJsonObject("detail");
        if (Store.str(detail, "registerTypeId").equals("1")) {
            JsonObject row = store.find(table, "id", Store.str(detail, house ? "lockedHouseId" : "seniorCitizenId"));
            if (row == null) return;
            for (String key : house ? HOUSE_KEYS : CITIZEN_KEYS) {
                if (!key.equals("id") && row.has(key)) detail.add(key, row.get(key));
            }
            return;
        }
        String till = date(Store.str(detail, "tillDate"));
        if (till != null) detail.addProperty("tillDate", till);
        if (!Store.str(detail, "isRegister").equals("1") || till == null || till.isEmpty()) return;
        JsonObject row = store.find(table, "id", Store.str(detail, "registeredId"));
        boolean added = row == null;
        if (added) {
            row = new JsonObject();
            if (house) row.addProperty("fromDate", Store.today());
        }
        for (String key : house ? HOUSE_KEYS : CITIZEN_KEYS) {
            if (detail.has(key) && !key.equals("id") && !key.endsWith("Date")) row.addProperty(key, Store.str(detail, key));
        }
        row.addProperty(house ? "toDate" : "tillDate", till);
        if (added) {
            row.addProperty("policeStationId", Store.str(task, "policeStationId"));
            add(store, s, table, row);
            detail.addProperty("registeredId", Store.str(row, "id"));
        } else {
            row.addProperty("updatedDate", Store.now());
        }
    }

    /** Reads S41F01_SHO's form into the row; returns what is wrong with it, or null. */
    private static String fillHouse(Backend.Call call, boolean hasStation, JsonObject row) {
        if (!hasStation) return "No police station";
        String from = date(call.str("fromDate")), to = date(call.str("toDate"));
        if (from == null || to == null) return "Invalid date";
        if (!from.isEmpty() && !to.isEmpty() && to.compareTo(from) < 0) return "The to date is before the from date";
        String problem = text(call, row, "identification", "address");
        if (problem != null) return problem;
        row.add("fromDate", null);
        row.add("toDate", null);
        if (!from.isEmpty()) row.addProperty("fromDate", from);
        if (!to.isEmpty()) row.addProperty("toDate", to);
        return position(call, row);
    }

    /** Reads S42F01_SHO's form into the row; returns what is wrong with it, or null. */
    private static String fillCitizen(Backend.Call call, boolean hasStation, JsonObject row) {
        if (!hasStation) return "No police station";
        String problem = text(call, row, "personName", "age", "nbPerson", "mobileNo", "address");
        if (problem != null) return problem;
        if (!call.str("age").matches("\\d{1,3}") || !call.str("nbPerson").matches("\\d{1,3}")) return "Invalid age or number of persons";
        if (!call.str("mobileNo").matches("\\d{10}")) return "Invalid mobile number";
        return position(call, row);
    }

    /** Copies the sent text fields into the row; each is required. */
    private static String text(Backend.Call call, JsonObject row, String... keys) {
        for (String key : keys) {
            if (call.str(key).trim().isEmpty()) return key + " is required";
            row.addProperty(key, call.str(key).trim());
        }
        return null;
    }

    private static String position(Backend.Call call, JsonObject row) {
        try {
            Double.parseDouble(call.str("locLat"));
            Double.parseDouble(call.str("locLng"));
        } catch (NumberFormatException e) {
            return "Invalid latitude or longitude";
        }
        row.addProperty("locLat", call.str("locLat"));
        row.addProperty("locLng", call.str("locLng"));
        return null;
    }

    /** dd-MM-yyyy (as the app sends it) or yyyy-MM-dd as yyyy-MM-dd; "" for none, null when unreadable. */
    private static String date(String text) {
        if (text.isEmpty()) return "";
        try {
            return text.matches("\\d{4}-\\d{2}-\\d{2}") ? LocalDate.parse(text).toString() : LocalDate.parse(text, DAY).toString();
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    private static boolean station(Backend.Call call) {
        return !call.session.policeStationId.isEmpty();
    }

    private static void add(Store store, Store.Session s, String table, JsonObject row) {
        if (!row.has("policeStationId")) row.addProperty("policeStationId", s.policeStationId);
        row.addProperty("createdById", s.userId());
        row.addProperty("createdBy", AreaApi.fullName(s.user));
        row.addProperty("createdDate", Store.now());
        store.insert(table, "id", row);
    }

    private static void replace(JsonObject row, JsonObject changed) {
        for (String key : changed.keySet()) row.add(key, changed.get(key));
        row.addProperty("updatedDate", Store.now());
    }

    /** The record the call names under idKey, when the caller is an SHO who may see it. */
    private static JsonObject managed(Store store, Backend.Call call, String table, String idKey) {
        if (call.session.roleTypeId() != 2) throw new Backend.Refused(403, "Only the station's SHO may do this");
        JsonObject row = record(store, call.session, table, call.str(idKey));
        if (row == null) throw new Backend.Refused(404, "No such record");
        return row;
    }

    private static JsonObject record(Store store, Store.Session s, String table, String id) {
        JsonObject row = store.find(table, "id", id);
        return row != null && seen(store, s, row) ? row : null;
    }

    /** The records of the caller's area: his station's, an admin's those in his access. */
    private static List<JsonObject> rows(Store store, Store.Session s, String table) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : store.table(table)) {
            if (seen(store, s, row)) rows.add(row);
        }
        return rows;
    }

    /** The records of the caller's area whose end date (endKey) is not past. */
    private static List<JsonObject> current(Store store, Store.Session s, String table, String endKey) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : rows(store, s, table)) {
            String end = Store.str(row, endKey);
            if (end.isEmpty() || end.compareTo(Store.today()) >= 0) rows.add(row);
        }
        return rows;
    }

    private static boolean seen(Store store, Store.Session s, JsonObject row) {
        String ps = Store.str(row, "policeStationId");
        return s.roleTypeId() == 1 ? store.inScope(s, ps) : ps.equals(s.policeStationId);
    }

    /** A master list: statusCode "200", totalRec, and the page asked for (all when not paged). */
    private static JsonObject list(List<JsonObject> rows, Backend.Call call, String message) {
        boolean paged = call.body.has("isPagination") && call.body.get("isPagination").getAsBoolean();
        int page = call.str("page").isEmpty() ? 1 : Math.max(1, Integer.parseInt(call.str("page")));
        int from = paged ? (page - 1) * PER_PAGE : 0;
        int to = paged ? Math.min(rows.size(), from + PER_PAGE) : rows.size();
        JsonArray data = new JsonArray();
        for (int i = from; i < to; i++) data.add(rows.get(i));
        JsonObject reply = Backend.reply("200", rows.isEmpty() ? message + " - no data found" : message, data);
        reply.addProperty("totalRec", rows.size());
        return reply;
    }

    private static JsonObject copy(JsonObject row, String... keys) {
        JsonObject out = new JsonObject();
        for (String key : keys) {
            if (row.has(key)) out.add(key, row.get(key));
        }
        return out;
    }
}
