package com.cydeto.ebeat.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.List;

/**
 * The backend stand-in's bad-character master and the lookups of the bad-character check and the
 * incident report (stubs/server): the categories (seed list "badCharacterCategory"), the bad
 * characters that a station's SHO records (S43F01_SHO) and lists (S46F01_SHO), the choice and
 * view of one for a check (S12F01, S12F01_SHO), and the incident types (seed list
 * "incidentType", S13F01).
 *
 * Table "badCharacters", one row per person, under the keys of BadCheckMasterResponse.Data:
 * id, badCategoryId, badCategoryName, personName, historySheetNumber, address, dob ("yyyy-MM-dd",
 * or "" when none was given; the form sends dd-MM-yyyy), age (as sent), locLat, locLng (text, as
 * sent), isPhoto, photoUpload (the latest photo: [{fileName, fileExt, fileSize, filePathName,
 * fileUrl}], empty without one); and policeStationId (the SHO's station), createdById,
 * createdBy, createdDate, updatedDate.
 *
 * Replies: BadCheckCategoryList (id, displayName) for the lookups and getBadCharacter,
 * ViewBadCheckResponse for viewBadCharacter, GenericResponse for the submits,
 * BadCheckMasterResponse (statusCode as text; totalRec, perPage) for the SHO's list.
 * The checks themselves are tasks (TaskApi): resolve() copies a bad character into a check's
 * detail and incident() names an incident report's type and persons.
 */
class BadCharacterApi {

    /** Rows a page of the SHO's list holds (S46F01_SHO's Pagination counts 10). */
    private static final int PER_PAGE = 10;
    private static final DateTimeFormatter APP_DATE = DateTimeFormatter.ofPattern("dd-MM-yyyy");

    static void register(Backend b) {
        Store store = b.store();

        b.secured("api/mobileFo/getBadCharacterCategory", call ->
                Backend.reply("200", "Bad character category", store.list("badCharacterCategory")));

        b.secured("api/mobileFo/getIncidentType", call -> Backend.reply("200", "Incident type", store.list("incidentType")));

        // The bad characters of a category in the caller's area, for the check's name dropdown
        b.secured("api/mobileFo/getBadCharacter", call -> {
            JsonArray data = new JsonArray();
            for (JsonObject row : rows(store, call.session)) {
                if (Store.str(row, "badCategoryId").equals(call.str("badCategoryId"))) {
                    JsonObject entry = new JsonObject();
                    entry.addProperty("id", Store.str(row, "id"));
                    entry.addProperty("displayName", Store.str(row, "personName"));
                    data.add(entry);
                }
            }
            return Backend.reply("200", data.size() == 0 ? "No bad character found" : "Bad character", data);
        });

        b.secured("api/mobileFo/viewBadCharacter", call -> {
            JsonObject row = badCharacter(store, call.session, call.str("badCharacterId"));
            if (row == null) return Backend.reply("404", "No such bad character");
            JsonObject data = new JsonObject();
            for (String key : new String[]{"personName", "dob", "address", "historySheetNumber", "locLat", "locLng"}) {
                data.addProperty(key, Store.str(row, key));
            }
            data.add("photoUpload", row.get("photoUpload").deepCopy());
            return Backend.reply("200", "Bad character", data);
        });

        // A new record of the SHO's station
        b.secured("api/mobileSho/addBadCharacterSubmitFile", call -> {
            if (call.session.policeStationId.isEmpty()) return Backend.reply("403", "No police station");
            JsonObject row = new JsonObject();
            row.add("photoUpload", new JsonArray());
            String problem = fill(b, call, row);
            if (problem != null) return Backend.reply("400", problem);
            row.addProperty("policeStationId", call.session.policeStationId);
            row.addProperty("createdById", call.session.userId());
            row.addProperty("createdBy", AreaApi.fullName(call.session.user));
            row.addProperty("createdDate", Store.now());
            store.insert("badCharacters", "id", row);
            return Backend.reply("200", "Bad character added successfully");
        });

        // A changed record; without a new photo the old one stays
        b.secured("api/mobileSho/editBadCharacterSubmitFile", call -> {
            JsonObject row = badCharacter(store, call.session, call.str("badCharacterId"));
            if (row == null || call.session.roleTypeId() == 3) return Backend.reply("404", "No such bad character");
            JsonObject changed = row.deepCopy();
            String problem = fill(b, call, changed);
            if (problem != null) return Backend.reply("400", problem);
            for (String key : changed.keySet()) row.add(key, changed.get(key));
            row.addProperty("updatedDate", Store.now());
            return Backend.reply("200", "Bad character updated successfully");
        });

        b.secured("api/mobileSho/getBadCharacterList", call -> {
            List<JsonObject> rows = rows(store, call.session);
            boolean paged = call.body.has("isPagination") && call.body.get("isPagination").getAsBoolean();
            int page = call.str("page").isEmpty() ? 1 : Integer.parseInt(call.str("page"));
            int from = paged ? (Math.max(page, 1) - 1) * PER_PAGE : 0;
            int to = paged ? Math.min(rows.size(), from + PER_PAGE) : rows.size();
            JsonArray data = new JsonArray();
            for (int i = from; i < to; i++) data.add(rows.get(i));
            JsonObject reply = Backend.reply("200", rows.isEmpty() ? "Bad character list - no data found" : "Bad character list", data);
            reply.addProperty("totalRec", rows.size());
            reply.addProperty("perPage", paged ? PER_PAGE : rows.size());
            return reply;
        });
    }

    /**
     * A bad-character check (task type 6) names the person by badCharacterId: copies the record's
     * personName, age, dob, historySheetNumber, address and category into the task's detail, as
     * the task lists (S19F01, TaskListAdapterSho) and views read them; called by TaskApi.
     */
    static void resolve(Store store, JsonObject detail) {
        JsonObject row = store.find("badCharacters", "id", Store.str(detail, "badCharacterId"));
        if (row == null) return;
        for (String key : new String[]{"personName", "age", "dob", "historySheetNumber", "address", "badCategoryId", "badCategoryName"}) {
            detail.addProperty(key, Store.str(row, key));
        }
    }

    /**
     * An incident report (task type 4): the type's name as incidentTypeName, and the persons sent
     * as name[], mobile[], address[] (one value or a list each) as "detail": [{name, mobile,
     * address}], the layout of TaskReportResponse / TaskViewResponse; called by TaskApi.
     */
    static void incident(Store store, JsonObject detail) {
        JsonObject type = lookup(store, "incidentType", Store.str(detail, "incidentType"));
        detail.addProperty("incidentTypeName", Store.str(type, "displayName"));
        List<String> names = values(detail.get("name[]")), mobiles = values(detail.get("mobile[]")), addresses = values(detail.get("address[]"));
        JsonArray persons = new JsonArray();
        for (int i = 0; i < names.size(); i++) {
            JsonObject person = new JsonObject();
            person.addProperty("name", names.get(i));
            person.addProperty("mobile", i < mobiles.size() ? mobiles.get(i) : "");
            person.addProperty("address", i < addresses.size() ? addresses.get(i) : "");
            persons.add(person);
        }
        detail.add("detail", persons);
    }

    /** Reads the form of S43F01_SHO into the row, the photo too when one is sent; returns what is wrong with it, or null. */
    private static String fill(Backend b, Backend.Call call, JsonObject row) {
        JsonObject category = lookup(b.store(), "badCharacterCategory", call.str("badCategoryId"));
        if (category == null) return "Invalid category";
        for (String key : new String[]{"personName", "historySheetNumber", "address"}) {
            if (call.str(key).trim().isEmpty()) return key + " is required";
        }
        String dob = call.str("dob").trim();
        try {
            Double.parseDouble(call.str("locLat"));
            Double.parseDouble(call.str("locLng"));
            if (dob.matches("\\d{2}-\\d{2}-\\d{4}")) dob = LocalDate.parse(dob, APP_DATE).toString();
            else if (!dob.isEmpty()) dob = LocalDate.parse(dob).toString();
        } catch (NumberFormatException e) {
            return "Invalid latitude or longitude";
        } catch (DateTimeParseException e) {
            return "Invalid date of birth";
        }
        row.addProperty("badCategoryId", call.str("badCategoryId"));
        row.addProperty("badCategoryName", Store.str(category, "displayName"));
        for (String key : new String[]{"personName", "historySheetNumber", "address", "age", "locLat", "locLng"}) {
            row.addProperty(key, call.str(key).trim());
        }
        row.addProperty("dob", dob);
        for (Backend.Part part : call.files) {
            if (!part.name.equals("photoUpload")) continue;
            String name = part.fileName == null || part.fileName.isEmpty() ? "photo.jpg" : part.fileName;
            String url = b.keep(part);
            JsonObject file = new JsonObject();
            file.addProperty("fileName", name);
            file.addProperty("fileExt", name.contains(".") ? name.substring(name.lastIndexOf('.') + 1) : "");
            file.addProperty("fileSize", part.data.length);
            file.addProperty("filePathName", url.substring(b.url().length()));
            file.addProperty("fileUrl", url);
            JsonArray photos = new JsonArray();
            photos.add(file);
            row.add("photoUpload", photos);
        }
        row.addProperty("isPhoto", row.getAsJsonArray("photoUpload").size() > 0);
        return null;
    }

    /** The bad character with this id, when the caller may see it. */
    private static JsonObject badCharacter(Store store, Store.Session s, String id) {
        JsonObject row = store.find("badCharacters", "id", id);
        return row != null && seen(store, s, row) ? row : null;
    }

    private static List<JsonObject> rows(Store store, Store.Session s) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : store.table("badCharacters")) {
            if (seen(store, s, row)) rows.add(row);
        }
        return rows;
    }

    /** An officer or SHO sees the records of his current station, an admin those in his access. */
    private static boolean seen(Store store, Store.Session s, JsonObject row) {
        String ps = Store.str(row, "policeStationId");
        return s.roleTypeId() == 1 ? store.inScope(s, ps) : ps.equals(s.policeStationId);
    }

    private static JsonObject lookup(Store store, String list, String id) {
        for (JsonElement e : store.list(list)) {
            if (Store.str(e.getAsJsonObject(), "id").equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    /** A multipart field as a list: absent gives none, one value one, a repeated name all. */
    private static List<String> values(JsonElement sent) {
        List<String> values = new ArrayList<>();
        if (sent == null || sent.isJsonNull()) return values;
        if (sent.isJsonArray()) {
            for (JsonElement e : sent.getAsJsonArray()) values.add(e.getAsString());
        } else {
            values.add(sent.getAsString());
        }
        return values;
    }
}
