package com.cydeto.ebeat.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The backend stand-in's beats (stubs/server): the beat lists of the officer (mobileFo), the SHO
 * (mobileSho) and the admin (Officer), the beat's life (approve, start, extend, end, cancel), the
 * counts the homes and lists show, and a beat's task summary computed from table "tasks"; and
 * a beat made or modified through BeatCreate / BeatCreateSHO (addBeatSubmit,
 * editBeatSubmit, getBeatEdit: both roles call the mobileFo paths).
 * Replies use the JSON field names of BeatResponse, BeatReportResponse, BeatTaskSummary,
 * BeatEditResponse and GenericResponse (statusCode as text).
 *
 * Table "beats", one row a beat (the layout addBeatSubmit / editBeatSubmit / getBeatEdit keep):
 * - beatId: given by the store.
 * - beatTypeId: "2".."10" as BeatCreate and BeatCreateSHO send it; beatTypeName: its name as the
 *   report filters (S27F01) list them: 2 Route Beat, 3 Traffic Beat, 4 Zone Beat, 5 Check Post
 *   Beat, 6 Picketing Beat, 7 Investigation Beat, 8 Transport Point Beat, 9 Night Beat, 10 Crime
 *   Beat.
 * - beatStatus: "Pending" (an officer's own beat, waiting for the SHO's approval), "Assigned"
 *   (approved, or made by an SHO or admin; not started), "Active" (started), "Completed" (ended),
 *   "Cancelled", "Auto closed" (its end time passed while Assigned or Active).
 * - userIds: the officers it is for, always an array: BeatCreate's userId (one id) or
 *   BeatCreateSHO's userId array.
 * - policeStationId: the station of the session that made it.
 * - createdById, createdBy (name), createdDate "yyyy-MM-dd HH:mm:ss", isSelf (true when an
 *   officer made it).
 * - As the app sends them, only the keys of the beat's type (TYPE_KEYS; the keys the form's
 *   fall-through from types 3 and 5 adds are not kept): startDate / endDate "dd-MM-yyyy",
 *   startTime / endTime "HH:mm", startLocation, startLocationLat, startLocationLng, endLocation,
 *   endLocationLat, endLocationLng, location, lat, lng, beatArea, beatAreaLat, beatAreaLng,
 *   beatZoneId, crimeNo, isGmap, locId.
 * - modifiedById, modifiedDate (after editBeatSubmit; the status stays as it was).
 * - approvedById, approvedDate, approveComment (after approval).
 * - startedDate, startedLat, startedLng (where the officer started it); endedDate, endedLat,
 *   endedLng (where he ended it).
 * - extensions: [{extendHour (minutes, as sent), extendComment, extendedDate}]; each one moves
 *   endDate / endTime on.
 * - cancelReason, cancelledById, cancelledDate; autoClosedDate.
 *
 * A beat's point is startLocationLat/Lng, else lat/lng, else beatAreaLat/Lng; its end point
 * endLocationLat/Lng. Its start is startDate + startTime (createdDate when the type has no
 * dates), its end endDate + endTime (none for types 7 and 8).
 */
class BeatApi {

    static final String PENDING = "Pending";
    static final String ASSIGNED = "Assigned";
    static final String ACTIVE = "Active";
    static final String COMPLETED = "Completed";
    static final String CANCELLED = "Cancelled";
    static final String AUTO_CLOSED = "Auto closed";

    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm");
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final String NO_DATA = "Beat List - no data found";
    /** Beat type names, by the type ids the forms send (r1..r9 give 2..10). */
    private static final Map<String, String> TYPE_NAMES = new LinkedHashMap<>();
    /** The keys each type sends (generateCreateRequestBody), all needed; isGmap and locId go with a place. */
    private static final Map<String, String[]> TYPE_KEYS = new LinkedHashMap<>();
    private static final String[] OPTIONAL_KEYS = {"isGmap", "locId"};
    /** Task kinds of BeatTaskSummary's keys, by task type id (the seed's "taskType" list). */
    private static final Map<String, String> TASK_KEYS = new LinkedHashMap<>();

    static {
        TASK_KEYS.put("1", "person-check");
        TASK_KEYS.put("2", "vehicle-check");
        TASK_KEYS.put("3", "premises-check");
        TASK_KEYS.put("4", "incident-report");
        TASK_KEYS.put("6", "bad-character-check");
        TASK_KEYS.put("8", "imei-check");
        TASK_KEYS.put("9", "person-vehicle-check");
        TASK_KEYS.put("10", "locked-house");
        TASK_KEYS.put("11", "senior-citizens");
        String[] names = {"Route Beat", "Traffic Beat", "Zone Beat", "Check Post Beat", "Picketing Beat",
                "Investigation Beat", "Transport Point Beat", "Night Beat", "Crime Beat"};
        for (int i = 0; i < names.length; i++) TYPE_NAMES.put(String.valueOf(i + 2), names[i]);
        String[] route = {"startDate", "startTime", "endDate", "endTime", "startLocation", "startLocationLat",
                "startLocationLng", "endLocation", "endLocationLat", "endLocationLng"};
        TYPE_KEYS.put("2", route);
        TYPE_KEYS.put("9", route);
        TYPE_KEYS.put("10", route);
        TYPE_KEYS.put("3", new String[]{"startDate", "startTime", "endDate", "endTime", "location", "lat", "lng"});
        TYPE_KEYS.put("4", new String[]{"startDate", "startTime", "endDate", "endTime", "beatZoneId"});
        TYPE_KEYS.put("5", new String[]{"startDate", "startTime", "endDate", "endTime", "startLocation", "startLocationLat", "startLocationLng"});
        TYPE_KEYS.put("6", new String[]{"startDate", "startTime", "endDate", "endTime", "beatArea", "beatAreaLat", "beatAreaLng"});
        TYPE_KEYS.put("7", new String[]{"crimeNo"});
        TYPE_KEYS.put("8", new String[]{"location", "lat", "lng"});
    }

    static void register(Backend b) {
        Store store = b.store();

        b.secured("api/mobileFo/getBeatList", call -> beatList(store, call, false));
        b.secured("api/mobileSho/getBeatList", call -> beatList(store, call, true));

        // The admin's list (S07F01_ADM): rows with the station, subdivision and district names
        b.secured("api/Officer/getBeatList", call -> {
            closeOverdue(store);
            JsonArray data = new JsonArray();
            for (JsonObject beat : store.visible(call.session, "beats")) {
                if (inStationList(call.str("searchType"), beat)) data.add(reportRow(store, beat));
            }
            JsonObject reply = Backend.reply("200", "Beat list", data);
            reply.addProperty("status", true);
            reply.addProperty("totalRec", data.size());
            reply.addProperty("perPage", data.size());
            return reply;
        });

        b.secured("api/mobileFo/beatStartSubmit", call -> {
            JsonObject beat = beat(store, call);
            if (beat == null) return Backend.reply("404", "No such beat");
            if (!ASSIGNED.equals(status(beat))) return Backend.reply("409", "This beat can't be started: it is " + status(beat));
            for (JsonObject other : store.visible(call.session, "beats")) {
                if (ACTIVE.equals(status(other)) && Store.assignedTo(other, call.session.userId())) {
                    return Backend.reply("409", "You can't activate new beat as some beat is already in active!");
                }
            }
            beat.addProperty("beatStatus", ACTIVE);
            beat.addProperty("startedDate", Store.now());
            beat.add("startedLat", call.body.get("lat"));
            beat.add("startedLng", call.body.get("lng"));
            return Backend.reply("200", "Beat started successfully");
        });

        b.secured("api/mobileFo/beatExtendSubmit", call -> {
            JsonObject beat = beat(store, call);
            if (beat == null) return Backend.reply("404", "No such beat");
            if (!ACTIVE.equals(status(beat))) return Backend.reply("409", "Only an active beat can be extended");
            if (call.str("extendComment").isEmpty()) return Backend.reply("400", "Please enter the comment");
            int minutes;
            try {
                minutes = Integer.parseInt(call.str("extendHour"));
            } catch (NumberFormatException e) {
                minutes = 0;
            }
            if (minutes < 30 || minutes > 120) return Backend.reply("400", "Please enter the extent time");
            LocalDateTime end = end(beat);
            if (end == null) return Backend.reply("409", "This beat has no end time");
            end = end.plusMinutes(minutes);
            beat.addProperty("endDate", end.format(DAY));
            beat.addProperty("endTime", end.format(TIME));
            JsonObject extension = new JsonObject();
            extension.addProperty("extendHour", call.str("extendHour"));
            extension.addProperty("extendComment", call.str("extendComment"));
            extension.addProperty("extendedDate", Store.now());
            if (!beat.has("extensions")) beat.add("extensions", new JsonArray());
            beat.getAsJsonArray("extensions").add(extension);
            return Backend.reply("200", "Beat time extended successfully");
        });

        // The 250 m rule is the app's (BeatListAdapter); here the beat is ended where the app says
        b.secured("api/mobileFo/beatEndSubmit", call -> {
            JsonObject beat = beat(store, call);
            if (beat == null) return Backend.reply("404", "No such beat");
            if (!ACTIVE.equals(status(beat))) return Backend.reply("409", "Only an active beat can be ended: it is " + status(beat));
            beat.addProperty("beatStatus", COMPLETED);
            beat.addProperty("endedDate", Store.now());
            beat.add("endedLat", call.body.get("lat"));
            beat.add("endedLng", call.body.get("lng"));
            return Backend.reply("200", "Beat ended successfully");
        });

        b.secured("api/mobileFo/beatCancelSubmit", call -> {
            JsonObject beat = beat(store, call);
            if (beat == null) return Backend.reply("404", "No such beat");
            if (!PENDING.equals(status(beat)) && !ASSIGNED.equals(status(beat))) {
                return Backend.reply("409", "Only a beat not yet started can be cancelled: it is " + status(beat));
            }
            beat.addProperty("beatStatus", CANCELLED);
            beat.addProperty("cancelReason", call.str("reason"));
            beat.addProperty("cancelledById", call.session.userId());
            beat.addProperty("cancelledDate", Store.now());
            return Backend.reply("200", "Beat cancelled successfully");
        });

        b.secured("api/Admin/beatApproveSubmit", call -> approve(store, call, false));
        b.secured("api/mobileSho/beatApproveSubmitComment", call -> approve(store, call, true));

        // Listed under TaskApi in the brief; registered here because the beat lists need it
        b.secured("api/mobileFo/getBeatTaskSummary", call -> {
            JsonObject beat = beat(store, call);
            if (beat == null) return Backend.reply("404", "No such beat");
            JsonObject reply = Backend.reply("200", "Beat task summary", taskSummary(store, beat, true));
            reply.addProperty("status", true);
            return reply;
        });

        // An officer's own beat waits for the SHO's approval; an SHO's is assigned at once
        b.secured("api/mobileFo/addBeatSubmit", call -> {
            JsonObject beat = new JsonObject();
            JsonObject refused = fill(store, call, beat, false);
            if (refused != null) return refused;
            boolean self = call.session.roleTypeId() == 3;
            beat.addProperty("beatStatus", self ? PENDING : ASSIGNED);
            beat.addProperty("policeStationId", call.session.policeStationId);
            beat.addProperty("createdById", call.session.userId());
            beat.addProperty("createdBy", AreaApi.fullName(call.session.user));
            beat.addProperty("createdDate", Store.now());
            beat.addProperty("isSelf", self);
            store.insert("beats", "beatId", beat);
            return saved(beat, "Beat created successfully");
        });

        // A beat not yet started, changed; an SHO's body names its officers anew, an officer's keeps them
        b.secured("api/mobileFo/editBeatSubmit", call -> {
            JsonObject beat = beat(store, call);
            if (beat == null) return Backend.reply("404", "No such beat");
            if (!PENDING.equals(status(beat)) && !ASSIGNED.equals(status(beat))) {
                return Backend.reply("409", "Only a beat not yet started can be modified: it is " + status(beat));
            }
            JsonObject changed = new JsonObject();
            JsonObject refused = fill(store, call, changed, true);
            if (refused != null) return refused;
            for (String[] keys : TYPE_KEYS.values()) for (String key : keys) beat.remove(key);
            for (String key : OPTIONAL_KEYS) beat.remove(key);
            for (Map.Entry<String, JsonElement> field : changed.entrySet()) beat.add(field.getKey(), field.getValue());
            beat.addProperty("modifiedById", call.session.userId());
            beat.addProperty("modifiedDate", Store.now());
            return saved(beat, "Beat modified successfully");
        });

        // BeatEditResponse: dates "yyyy-MM-dd", times "HH:mm:ss"; the place as the lists give it
        b.secured("api/mobileFo/getBeatEdit", call -> {
            JsonObject beat = beat(store, call);
            if (beat == null) return Backend.reply("404", "No such beat");
            JsonObject controls = new JsonObject();
            controls.addProperty("beatTypeId", Store.str(beat, "beatTypeId"));
            for (String key : new String[]{"startDate", "endDate"}) {
                LocalDate d = day(Store.str(beat, key));
                if (d != null) controls.addProperty(key, d.toString());
            }
            for (String key : new String[]{"startTime", "endTime"}) {
                if (!Store.str(beat, key).isEmpty()) controls.addProperty(key, Store.str(beat, key) + ":00");
            }
            // A one-place beat gives its place as both ends, as the list rows do for Map_popup
            String[] point = point(beat);
            if (!point[0].isEmpty()) {
                boolean route = !Store.str(beat, "endLocation").isEmpty();
                String place = Store.str(detail(store, beat), "value");
                controls.addProperty("startLocation", route ? Store.str(beat, "startLocation") : place);
                controls.addProperty("startLocationLat", point[0]);
                controls.addProperty("startLocationLng", point[1]);
                controls.addProperty("endLocation", route ? Store.str(beat, "endLocation") : place);
                controls.addProperty("endLocationLat", route ? Store.str(beat, "endLocationLat") : point[0]);
                controls.addProperty("endLocationLng", route ? Store.str(beat, "endLocationLng") : point[1]);
            }
            controls.addProperty("crimeNo", Store.str(beat, "crimeNo"));
            controls.add("multipleUser", userIds(beat).deepCopy());
            JsonObject data = new JsonObject();
            data.add("controls", controls);
            return Backend.reply("200", "Beat detail", data);
        });
    }

    /**
     * Reads a beat form's body into the row: its type, its officers and the keys of its type.
     * Returns the refusal when something is missing or wrong, else null. An officer's beat is his
     * own; an SHO's goes to field officers of his station (on edit, an officer's keeps its own).
     */
    private static JsonObject fill(Store store, Backend.Call call, JsonObject row, boolean edit) {
        String type = call.str("beatTypeId");
        if (!TYPE_KEYS.containsKey(type)) return Backend.reply("400", "Invalid beat type");
        JsonArray users = new JsonArray();
        JsonElement sent = call.body.get("userId");
        if (sent != null && sent.isJsonArray()) users = sent.getAsJsonArray();
        else if (!call.str("userId").isEmpty()) users.add(call.str("userId"));
        boolean officer = call.session.roleTypeId() == 3;
        if (users.size() == 0) return Backend.reply("400", "Select at least one officer");
        for (JsonElement id : users) {
            JsonObject user = store.userById(id.getAsString());
            if (user == null || !AreaApi.officerOf(store, user, call.session.policeStationId)
                    || (officer && !id.getAsString().equals(call.session.userId()))) {
                return Backend.reply("403", "A beat can be given only to field officers of the station");
            }
        }
        for (String key : TYPE_KEYS.get(type)) {
            if (call.str(key).trim().isEmpty()) return Backend.reply("400", "Please fill in " + key);
            row.add(key, call.body.get(key));
        }
        if (row.has("startDate")) {
            LocalDateTime start = at(call.str("startDate"), call.str("startTime"));
            LocalDateTime end = at(call.str("endDate"), call.str("endTime"));
            if (start == null || end == null || !end.isAfter(start)) return Backend.reply("400", "The beat must end after it starts");
        }
        if (row.has("beatZoneId")) {
            JsonObject zone = store.find("zones", "id", call.str("beatZoneId"));
            if (zone == null || !Store.str(zone, "policeStationId").equals(call.session.policeStationId)) {
                return Backend.reply("404", "No such zone");
            }
        }
        if (!type.equals("4") && !type.equals("7")) {
            for (String key : OPTIONAL_KEYS) if (call.body.has(key)) row.add(key, call.body.get(key));
        }
        row.addProperty("beatTypeId", type);
        row.addProperty("beatTypeName", TYPE_NAMES.get(type));
        if (!edit || !officer) row.add("userIds", users.deepCopy());
        return null;
    }

    /** GenericResponse of a stored beat: its id, for BeatTask. */
    private static JsonObject saved(JsonObject beat, String message) {
        JsonObject reply = Backend.reply("200", message);
        reply.addProperty("beatId", Store.str(beat, "beatId"));
        return reply;
    }

    /** The counts of the beats a session sees: BeatSummaryResponse.Data and BeatResponse.Summary. */
    static JsonObject summary(Store store, Store.Session session) {
        closeOverdue(store);
        int active = 0, assignedToday = 0, later = 0;
        String activeBeatId = "0";
        for (JsonObject beat : store.visible(session, "beats")) {
            if (ACTIVE.equals(status(beat))) {
                if (active++ == 0) activeBeatId = Store.str(beat, "beatId");
            } else if (ASSIGNED.equals(status(beat))) {
                if (future(beat)) later++;
                else assignedToday++;
            }
        }
        JsonObject summary = new JsonObject();
        summary.addProperty("active", String.valueOf(active));
        summary.addProperty("activeBeatId", activeBeatId);
        summary.addProperty("assignedToday", String.valueOf(assignedToday));
        summary.addProperty("pending", String.valueOf(later));
        return summary;
    }

    /** BeatResponse for the officer's searchTypes (mobileFo) or the SHO's modes (mobileSho). */
    private static JsonObject beatList(Store store, Backend.Call call, boolean station) {
        JsonObject summary = summary(store, call.session);
        String type = call.str("searchType");
        LocalDate from = day(call.str("searchFromdate"));
        LocalDate to = day(call.str("searchTodate"));
        JsonArray rows = new JsonArray();
        for (JsonObject beat : store.visible(call.session, "beats")) {
            boolean wanted = station ? inStationList(type, beat) : inOfficerList(type, beat);
            LocalDate created = LocalDate.parse(Store.str(beat, "createdDate").substring(0, 10));
            if (from != null && to != null && (created.isBefore(from) || created.isAfter(to))) wanted = false;
            if (wanted) rows.add(beatRow(store, beat));
        }
        JsonObject data = new JsonObject();
        data.add("beat", rows);
        data.add("summary", summary);
        return Backend.reply(rows.size() > 0 ? "200" : "404", rows.size() > 0 ? "Beat List" : NO_DATA, data);
    }

    /** The officer's chips: today assigned (start day reached), future assigned, active. */
    private static boolean inOfficerList(String type, JsonObject beat) {
        switch (type) {
            case "assignedToday":
                return ASSIGNED.equals(status(beat)) && !future(beat);
            case "pending":
                return ASSIGNED.equals(status(beat)) && future(beat);
            case "active":
                return ACTIVE.equals(status(beat));
            default:
                return false;
        }
    }

    /** The modes of the SHO's and admin's lists (S03F01_SHO's beat dialog, the homes' cards). */
    private static boolean inStationList(String type, JsonObject beat) {
        String status = status(beat);
        switch (type) {
            case "approvalPending":
                return PENDING.equals(status);
            case "modify":
            case "cancel":
                return PENDING.equals(status) || ASSIGNED.equals(status);
            case "pending":
                return ASSIGNED.equals(status);
            case "active":
                return ACTIVE.equals(status);
            case "auto":
                return AUTO_CLOSED.equals(status);
            default:
                return false;
        }
    }

    /** A pending beat approved by an SHO or admin: it is then assigned to its officers. */
    private static JsonObject approve(Store store, Backend.Call call, boolean withComment) {
        if (call.session.roleTypeId() > 2) return Backend.reply("403", "Only an SHO or admin can approve a beat");
        JsonObject beat = beat(store, call);
        if (beat == null) return Backend.reply("404", "No such beat");
        if (!PENDING.equals(status(beat))) return Backend.reply("409", "This beat is not waiting for approval: it is " + status(beat));
        if (withComment && call.str("comment").trim().isEmpty()) return Backend.reply("400", "Please enter the remarks!");
        beat.addProperty("beatStatus", ASSIGNED);
        beat.addProperty("approvedById", call.session.userId());
        beat.addProperty("approvedDate", Store.now());
        if (withComment) beat.addProperty("approveComment", call.str("comment"));
        return Backend.reply("200", "Beat approved successfully");
    }

    /** The beat the call names by beatId, when the caller may see it; null otherwise. */
    private static JsonObject beat(Store store, Backend.Call call) {
        closeOverdue(store);
        JsonObject beat = store.find("beats", "beatId", call.str("beatId"));
        return beat != null && store.visible(call.session, "beats").contains(beat) ? beat : null;
    }

    /** Beats whose end time has passed before they were ended are auto closed. */
    static void closeOverdue(Store store) {
        LocalDateTime now = LocalDateTime.now();
        for (JsonObject beat : store.table("beats")) {
            LocalDateTime end = end(beat);
            if ((ASSIGNED.equals(status(beat)) || ACTIVE.equals(status(beat))) && end != null && end.isBefore(now)) {
                beat.addProperty("beatStatus", AUTO_CLOSED);
                beat.addProperty("autoClosedDate", Store.now());
            }
        }
    }

    /** A row of BeatResponse's "beat" list. */
    private static JsonObject beatRow(Store store, JsonObject beat) {
        JsonObject row = common(store, beat);
        row.add("taskSummary", taskSummary(store, beat, false));
        return row;
    }

    /** A row of BeatReportResponse's "data" list (the admin's lists; BeatWatchApi's too). */
    static JsonObject reportRow(Store store, JsonObject beat) {
        JsonObject row = common(store, beat);
        Map<String, String> chain = store.chain("policeStationId", Store.str(beat, "policeStationId"));
        row.addProperty("policeStation", placeName(store, "policeStationId", chain));
        row.addProperty("subdivision", placeName(store, "subdivisionId", chain));
        row.addProperty("district", placeName(store, "districtId", chain));
        row.addProperty("createdDate", Store.str(beat, "createdDate"));
        row.addProperty("autoClose", AUTO_CLOSED.equals(status(beat)) ? "1" : "0");
        JsonObject tasks = taskSummary(store, beat, false);
        int all = 0;
        for (String key : new String[]{"assigned", "pending", "completed"}) all += Integer.parseInt(Store.str(tasks, key));
        row.addProperty("assignedTasks", String.valueOf(all));
        row.addProperty("performedTasks", Store.str(tasks, "completed"));
        row.addProperty("isSelf", beat.has("isSelf") && beat.get("isSelf").getAsBoolean());
        return row;
    }

    /** The fields both list replies share. */
    private static JsonObject common(Store store, JsonObject beat) {
        JsonObject row = new JsonObject();
        row.addProperty("beatId", Store.str(beat, "beatId"));
        row.addProperty("beatTypeId", Store.str(beat, "beatTypeId"));
        row.addProperty("beatType", Store.str(beat, "beatTypeName"));
        row.addProperty("beatStatus", status(beat));
        row.addProperty("createdBy", Store.str(beat, "createdBy"));
        StringBuilder names = new StringBuilder();
        for (JsonElement id : userIds(beat)) {
            JsonObject officer = store.userById(id.getAsString());
            if (officer != null) names.append(names.length() > 0 ? ", " : "").append(AreaApi.fullName(officer));
        }
        row.addProperty("officerName", names.toString());
        row.addProperty("startDate", start(beat).format(STAMP));
        LocalDateTime end = end(beat);
        row.addProperty("dueDate", end == null ? "" : end.format(STAMP));
        String[] point = point(beat);
        row.addProperty("startLat", point[0]);
        row.addProperty("startLng", point[1]);
        boolean route = !Store.str(beat, "endLocationLat").isEmpty();
        row.addProperty("endLat", route ? Store.str(beat, "endLocationLat") : point[0]);
        row.addProperty("endLng", route ? Store.str(beat, "endLocationLng") : point[1]);
        row.add("detail", detail(store, beat));
        return row;
    }

    /** Where the beat is, in words: its route, place, zone or crime number. */
    private static JsonObject detail(Store store, JsonObject beat) {
        JsonObject detail = new JsonObject();
        if (!Store.str(beat, "endLocation").isEmpty()) {
            detail.addProperty("key", "Route");
            detail.addProperty("value", Store.str(beat, "startLocation") + " - " + Store.str(beat, "endLocation"));
        } else if (!Store.str(beat, "beatZoneId").isEmpty()) {
            JsonObject zone = store.find("zones", "id", Store.str(beat, "beatZoneId"));
            detail.addProperty("key", "Zone");
            detail.addProperty("value", zone != null ? Store.str(zone, "zoneName") : Store.str(beat, "beatZoneId"));
        } else if (!Store.str(beat, "crimeNo").isEmpty()) {
            detail.addProperty("key", "Crime No");
            detail.addProperty("value", Store.str(beat, "crimeNo"));
        } else {
            String place = Store.str(beat, "location");
            if (place.isEmpty()) place = Store.str(beat, "startLocation");
            if (place.isEmpty()) place = Store.str(beat, "beatArea");
            detail.addProperty("key", "Location");
            detail.addProperty("value", place);
        }
        return detail;
    }

    /**
     * The beat's tasks counted: "assigned" those waiting for the beat to start, "pending" those
     * not done once it started, "completed" the done ones; with the per-kind keys of
     * BeatTaskSummary when asked (a kind's pending = not done).
     */
    private static JsonObject taskSummary(Store store, JsonObject beat, boolean perKind) {
        boolean started = !PENDING.equals(status(beat)) && !ASSIGNED.equals(status(beat));
        int assigned = 0, pending = 0, completed = 0;
        Map<String, int[]> kinds = new LinkedHashMap<>();
        for (String typeId : TASK_KEYS.keySet()) kinds.put(typeId, new int[2]);
        for (JsonObject task : store.table("tasks")) {
            if (!Store.str(task, "beatId").equals(Store.str(beat, "beatId"))) continue;
            boolean done = Store.str(task, "taskStatus").equalsIgnoreCase("Completed");
            if (done) completed++;
            else if (started) pending++;
            else assigned++;
            int[] kind = kinds.get(Store.str(task, "taskTypeId"));
            if (kind != null) kind[done ? 1 : 0]++;
        }
        JsonObject summary = new JsonObject();
        summary.addProperty("assigned", String.valueOf(assigned));
        summary.addProperty("pending", String.valueOf(pending));
        summary.addProperty("completed", String.valueOf(completed));
        for (Map.Entry<String, int[]> kind : kinds.entrySet()) {
            String key = TASK_KEYS.get(kind.getKey());
            // BeatResponse.TaskSummary reads four kinds; BeatTaskSummary all of them
            if (!perKind && !key.matches("premises-check|bad-character-check|locked-house|senior-citizens")) continue;
            summary.addProperty("tasks-" + key + "-pending", String.valueOf(kind.getValue()[0]));
            summary.addProperty("tasks-" + key + "-completed", String.valueOf(kind.getValue()[1]));
        }
        return summary;
    }

    static String status(JsonObject beat) {
        return Store.str(beat, "beatStatus");
    }

    static JsonArray userIds(JsonObject beat) {
        return beat.has("userIds") && beat.get("userIds").isJsonArray() ? beat.getAsJsonArray("userIds") : new JsonArray();
    }

    /** The beat's point: its start location, single location or area, as {lat, lng} text. */
    private static String[] point(JsonObject beat) {
        for (String prefix : new String[]{"startLocation", "", "beatArea"}) {
            String lat = Store.str(beat, prefix.isEmpty() ? "lat" : prefix + "Lat");
            if (!lat.isEmpty()) return new String[]{lat, Store.str(beat, prefix.isEmpty() ? "lng" : prefix + "Lng")};
        }
        return new String[]{"", ""};
    }

    private static LocalDateTime start(JsonObject beat) {
        LocalDateTime start = at(Store.str(beat, "startDate"), Store.str(beat, "startTime"));
        return start != null ? start : LocalDateTime.parse(Store.str(beat, "createdDate"), STAMP);
    }

    private static LocalDateTime end(JsonObject beat) {
        return at(Store.str(beat, "endDate"), Store.str(beat, "endTime"));
    }

    /** Whether the beat starts on a later day than today. */
    private static boolean future(JsonObject beat) {
        return start(beat).toLocalDate().isAfter(LocalDate.now());
    }

    private static LocalDateTime at(String day, String time) {
        LocalDate d = day(day);
        if (d == null) return null;
        try {
            return d.atTime(time.isEmpty() ? LocalTime.MIDNIGHT : LocalTime.parse(time, TIME));
        } catch (RuntimeException e) {
            return d.atStartOfDay();
        }
    }

    private static LocalDate day(String text) {
        try {
            return text.isEmpty() ? null : LocalDate.parse(text, DAY);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String placeName(Store store, String levelKey, Map<String, String> chain) {
        JsonObject place = chain.get(levelKey) == null ? null : store.place(levelKey, chain.get(levelKey));
        return place == null ? "" : Store.str(place, "name");
    }
}
