package com.cydeto.ebeat.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The backend stand-in's task submits (stubs/server). A task is any check that an officer or SHO
 * submits: one row in table "tasks" with
 * taskId, taskTypeId, taskType (name from the seed's "taskType" list), taskStatus (Pending until
 * performed, then Completed), userId (the officer who did it) or userIds (the officers an SHO or
 * a beat plan assigned it to), policeStationId, beatId ("0" for none), createdById, createdBy, officerName,
 * createdDate, completedDate, logLat / logLng (where it was submitted), updateStatusId (the check's
 * outcome), "detail" (every other field the submit sent, under its own key; for a person check
 * also the names ageGroup, gender, idCardType of the codes sent; for a bad-character check the
 * person's record, for an incident report incidentTypeName and "detail": [{name, mobile, address}],
 * see BadCharacterApi) and "files" (each uploaded
 * part's name → the URLs the backend serves it at).
 * Replies are GenericResponse (statusCode, message, taskId).
 */
class TaskApi {

    static void register(Backend b) {
        Store store = b.store();

        // A check done now; an SHO's body with a userId array assigns it to those officers instead
        Backend.Handler add = call -> {
            JsonObject task = newTask(b, call, call.body.has("userId") && call.body.get("userId").isJsonArray());
            // S15F01_SHO's assign reads this message (sic) as the sign of success
            return done(task, "Data added succssfully");
        };
        b.secured("api/mobileFo/addTaskSubmit", add);
        b.secured("api/mobileFo/addTaskSubmitFile", add);

        // A task planned for a beat: pending for the beat's officer (or the officers sent)
        // S15F01 and S16F01 read this message (sic) as the sign of success
        b.secured("api/mobileFo/addBeatTaskSubmit", call -> done(newTask(b, call, true), "Data added succssfully"));

        // Changes to a task's fields, its status kept
        Backend.Handler edit = call -> {
            JsonObject task = task(store, call);
            update(b, call, task);
            // An SHO's edit of a task without a beat (editTaskSubmit) sends its officers anew
            if (call.body.has("userId") && call.body.get("userId").isJsonArray()) {
                task.add("userIds", call.body.get("userId").deepCopy());
                task.addProperty("officerName", names(store, task.getAsJsonArray("userIds")));
            }
            return done(task, "Task updated successfully");
        };
        b.secured("api/mobileFo/editBeatTaskSubmit", edit);
        b.secured("api/mobileFo/editTaskSubmit", edit);

        // A pending task performed: what the officer found, and the task is completed
        b.secured("api/mobileFo/updateTaskSubmitFile", call -> {
            JsonObject task = task(store, call);
            update(b, call, task);
            task.addProperty("taskStatus", "Completed");
            task.addProperty("userId", call.session.userId());
            task.addProperty("officerName", AreaApi.fullName(call.session.user));
            task.addProperty("completedDate", Store.now());
            return done(task, "Task completed successfully");
        });

        b.secured("api/mobileFo/taskStatusUpdateSubmit", call -> {
            JsonObject task = task(store, call);
            task.addProperty("updateStatusId", call.str("updateStatusId"));
            return done(task, "Task status updated successfully");
        });

        registerLists(b);
    }

    /** Stores a new task from the call: pending and assigned, or completed by the caller. */
    private static JsonObject newTask(Backend b, Backend.Call call, boolean assigned) {
        Store store = b.store();
        JsonObject task = new JsonObject();
        String typeId = call.str("taskTypeId");
        task.addProperty("taskTypeId", typeId);
        task.addProperty("taskType", typeName(store, typeId));
        task.addProperty("policeStationId", call.session.policeStationId);
        // "0" marks a task without a beat, as the SHO check screens read it
        task.addProperty("beatId", call.str("beatId").isEmpty() ? "0" : call.str("beatId"));
        task.addProperty("createdById", call.session.userId());
        task.addProperty("createdBy", AreaApi.fullName(call.session.user));
        task.addProperty("createdDate", Store.now());
        if (assigned) {
            JsonArray userIds = new JsonArray();
            JsonElement sent = call.body.get("userId");
            if (sent != null && sent.isJsonArray()) {
                userIds = sent.getAsJsonArray().deepCopy();
            } else {
                JsonObject beat = store.find("beats", "beatId", call.str("beatId"));
                if (beat != null && beat.has("userIds")) userIds = beat.getAsJsonArray("userIds").deepCopy();
                else if (beat != null && beat.has("userId")) userIds.add(Store.str(beat, "userId"));
                else userIds.add(call.session.userId());
            }
            task.add("userIds", userIds);
            StringBuilder names = new StringBuilder();
            for (JsonElement id : userIds) {
                JsonObject officer = store.userById(id.getAsString());
                if (officer != null) names.append(names.length() > 0 ? ", " : "").append(AreaApi.fullName(officer));
            }
            task.addProperty("officerName", names.toString());
            task.addProperty("multipleUser", userIds.size() > 1 ? "1" : "0");
            task.addProperty("taskStatus", "Pending");
        } else {
            task.addProperty("userId", call.session.userId());
            task.addProperty("officerName", AreaApi.fullName(call.session.user));
            task.addProperty("taskStatus", "Completed");
            task.addProperty("completedDate", Store.now());
        }
        task.add("detail", new JsonObject());
        task.add("files", new JsonObject());
        update(b, call, task);
        return store.insert("tasks", "taskId", task);
    }

    /** Copies what the call sends into the task: position and outcome on top, the rest in "detail". */
    private static void update(Backend b, Backend.Call call, JsonObject task) {
        JsonObject detail = task.getAsJsonObject("detail");
        for (Map.Entry<String, JsonElement> field : call.body.entrySet()) {
            switch (field.getKey()) {
                case "taskId":
                case "taskTypeId":
                case "userId":
                case "beatId":
                    break;
                case "logLat":
                case "logLng":
                case "updateStatusId":
                    task.add(field.getKey(), field.getValue());
                    break;
                default:
                    detail.add(field.getKey(), field.getValue());
            }
        }
        JsonObject files = task.getAsJsonObject("files");
        for (Backend.Part part : call.files) {
            if (!files.has(part.name)) files.add(part.name, new JsonArray());
            files.getAsJsonArray(part.name).add(b.keep(part));
        }
        // Premises check: the location's names, as the task lists read them
        if (Store.str(task, "taskTypeId").equals("3") && call.body.has("locationId")) LocationApi.resolve(b.store(), detail);
        // Bad-character check and incident report: the person's record; the incident's type and persons
        if (Store.str(task, "taskTypeId").equals("6") && call.body.has("badCharacterId")) BadCharacterApi.resolve(b.store(), detail);
        if (Store.str(task, "taskTypeId").equals("4") && call.body.has("incidentType")) BadCharacterApi.incident(b.store(), detail);
        // Locked-house and senior-citizen checks: the record's fields, or the entered one registered
        if (Store.str(task, "taskTypeId").matches("1[01]")) HouseApi.resolve(b.store(), call.session, task);
        checkFields(b.store(), call, task);
    }

    // ---- the checks' own fields ----------------------------------------------------

    /**
     * The person checks (S04F03, S10F02) send codes: their names go into "detail" too, as the task
     * report and view read them (ageGroup, gender, idCardType, from the seed lists of those names).
     * The IMEI check (S18F01, taskTypeId 8) sends its position as locLat / locLng.
     */
    private static void checkFields(Store store, Backend.Call call, JsonObject task) {
        JsonObject detail = task.getAsJsonObject("detail");
        for (String list : new String[]{"ageGroup", "gender", "idCardType"}) {
            String id = Store.str(detail, list + "Id");
            for (JsonElement e : store.list(list)) {
                if (!id.isEmpty() && Store.str(e.getAsJsonObject(), "id").equals(id)) {
                    detail.addProperty(list, Store.str(e.getAsJsonObject(), "displayName"));
                }
            }
        }
        if (Store.str(task, "taskTypeId").equals("8") && call.body.has("locLat")) {
            task.addProperty("logLat", call.str("locLat"));
            task.addProperty("logLng", call.str("locLng"));
        }
    }

    /** The task the call names by taskId, when the caller may see it. */
    private static JsonObject task(Store store, Backend.Call call) {
        JsonObject task = store.find("tasks", "taskId", call.str("taskId"));
        if (task == null || !store.visible(call.session, "tasks").contains(task)) {
            throw new Backend.Refused(404, "No such task");
        }
        return task;
    }

    static String typeName(Store store, String typeId) {
        for (JsonElement e : store.list("taskType")) {
            if (Store.str(e.getAsJsonObject(), "id").equals(typeId)) return Store.str(e.getAsJsonObject(), "displayName");
        }
        return "";
    }

    /** The officers' names, comma separated. */
    private static String names(Store store, JsonArray userIds) {
        StringBuilder names = new StringBuilder();
        for (JsonElement id : userIds) {
            JsonObject officer = store.userById(id.getAsString());
            if (officer != null) names.append(names.length() > 0 ? ", " : "").append(AreaApi.fullName(officer));
        }
        return names.toString();
    }

    private static JsonObject done(JsonObject task, String message) {
        JsonObject reply = Backend.reply("200", message);
        reply.addProperty("taskId", Store.str(task, "taskId"));
        return reply;
    }

    // ---- the task lists and the task view -------------------------------------------
    //
    // A task as the lists show it (TaskListResponse.Detail, TaskReportResponse.Data): its own
    // fields, its officers (userId, multipleUser: the ids its modify form sends again), its beat's
    // type, dates and state (table "beats"; beatId "0" when it has none), its station's names, and
    // under "detail" the check's fields: what the submit sent, with the names of the location, bad
    // character, locked house or senior citizen it names (tables "locations", "badCharacters",
    // "lockedHouses", "seniorCitizens", when present), the incident type's name and
    // the incident's people. The view (TaskViewResponse) is the same, flat, with the files.

    /** The task types an officer can be given to do: premises, bad character, locked house, senior citizen. */
    private static final List<String> ASSIGNABLE = Arrays.asList("3", "6", "10", "11");
    /** Rows a page of the admin's list holds. */
    private static final int PER_PAGE = 10;
    /** The admin filters' request keys and the levels they name. */
    private static final String[][] AREA = {{"searchState", "stateId"}, {"searchZone", "zoneId"}, {"searchRange", "rangeId"},
            {"searchDistrict", "districtId"}, {"searchSubdivision", "subdivisionId"}, {"searchPoliceStation", "policeStationId"}};
    /** The summary's count keys by task type id. */
    private static final String[][] COUNTS = {{"personCheck", "1"}, {"vehicleCheck", "2"}, {"personVehicleCheck", "9"},
            {"premiseCheck", "3"}, {"seniorCitizenCheck", "11"}, {"badCharacterCheck", "6"}, {"lockedHouseCheck", "10"},
            {"incidentReport", "4"}, {"iMEICheck", "8"}};
    /** Other modules' tables a check names a record of: detail key, table, the table's id key. */
    private static final String[][] MASTERS = {{"locationId", "locations", "id"}, {"badCharacterId", "badCharacters", "badCharacterId"},
            {"lockedHouseId", "lockedHouses", "lockedHouseId"}, {"seniorCitizenId", "seniorCitizens", "seniorCitizenId"}};

    private static void registerLists(Backend b) {
        Store store = b.store();

        // The type filter's choices: for the pending lists the types that can be assigned
        b.secured("api/mobileFo/getTaskListDropdown", call -> {
            JsonArray data = new JsonArray();
            for (JsonElement type : store.list("taskType")) {
                if (!call.str("searchType").equals("pending") || ASSIGNABLE.contains(Store.str(type.getAsJsonObject(), "id"))) data.add(type);
            }
            return Backend.reply("200", "Task types", data);
        });

        b.secured("api/mobileSho/getTaskView", call -> {
            JsonObject task = store.find("tasks", "taskId", call.str("taskId"));
            if (task == null || !store.visible(call.session, "tasks").contains(task)) return Backend.reply("404", "No such task");
            JsonObject data = detail(store, task);
            for (Map.Entry<String, JsonElement> field : row(store, task).entrySet()) {
                if (!field.getKey().equals("detail")) data.add(field.getKey(), field.getValue());
            }
            data.add("voiceRecord", files(b, task, true));
            data.add("voiceUpload", new JsonArray());
            data.add("imageUpload", files(b, task, false));
            return Backend.reply("200", "Task", data);
        });

        // Admin (S35F01_ADM): the tasks of his area in the state asked for
        b.secured("api/Officer/getTaskList", call -> {
            List<JsonObject> tasks = new ArrayList<>();
            for (JsonObject task : store.visible(call.session, "tasks")) {
                if (state(call.str("searchType"), task)) tasks.add(task);
            }
            return report(store, tasks, tasks.size(), 0);
        });

        // Admin (TaskSummary): counts by group and type within the area and dates chosen
        b.secured("api/Officer/getNewTaskSummary", call -> {
            List<JsonObject> tasks = adminTasks(store, call);
            String[][] groups = {{"assignedTasks", "assigned"}, {"pendingTasks", "pending"}, {"CompletedTasks", "completed"}, {"selfPerformed", "self"}};
            JsonObject data = new JsonObject();
            for (String[] group : groups) {
                JsonObject counts = new JsonObject();
                for (String[] type : COUNTS) {
                    if (!group[1].equals("self") && !ASSIGNABLE.contains(type[1])) continue;
                    int n = 0;
                    for (JsonObject task : tasks) {
                        if (inGroup(group[1], task) && Store.str(task, "taskTypeId").equals(type[1])) n++;
                    }
                    JsonObject count = new JsonObject();
                    count.addProperty("count", String.valueOf(n));
                    counts.add(type[0], count);
                }
                data.add(group[0], counts);
            }
            JsonObject reply = Backend.reply("200", "Task summary", data);
            reply.addProperty("status", true);
            return reply;
        });

        // Admin (TaskList_Adm): the tasks of a summary card, a page at a time
        b.secured("api/Officer/getMobileTaskList", call -> {
            List<JsonObject> tasks = new ArrayList<>();
            for (JsonObject task : adminTasks(store, call)) {
                if (inGroup(call.str("searchFilter"), task)) tasks.add(task);
            }
            int total = tasks.size();
            if (call.body.has("isPagination") && call.body.get("isPagination").getAsBoolean()) {
                int from = Math.max(0, (call.body.get("page").getAsInt() - 1) * PER_PAGE);
                tasks = tasks.subList(Math.min(from, total), Math.min(from + PER_PAGE, total));
            }
            return report(store, tasks, total, PER_PAGE);
        });

        // Admin (TaskList_Adm from a beat of BeatList_Adm): the tasks of one beat
        b.secured("api/Officer/getMobileBeatTaskList", call -> {
            List<JsonObject> tasks = new ArrayList<>();
            for (JsonObject task : store.visible(call.session, "tasks")) {
                if (beatId(task).equals(call.str("beatId"))) tasks.add(task);
            }
            return report(store, tasks, tasks.size(), 0);
        });
    }

    /**
     * The officer's and the SHO's lists (TaskListResponse; SessionApi's mobileFo and mobileSho
     * getTaskList): the tasks the caller sees, of the beat and officer asked for (searchUserId,
     * "0" for all), in the state (searchType) and of the type (searchTaskTypeId, "0" for all) asked
     * for; the summary counts the beat's and officer's tasks by state and by type.
     */
    static JsonObject taskList(Store store, Backend.Call call) {
        String beatId = call.str("beatId"), userId = call.str("searchUserId"), typeId = call.str("searchTaskTypeId");
        int pending = 0, completed = 0;
        Map<String, Integer> byType = new HashMap<>();
        JsonArray detail = new JsonArray();
        for (JsonObject task : store.visible(call.session, "tasks")) {
            if (!beatId.isEmpty() && !beatId.equals(beatId(task))) continue;
            if (!all(userId) && !Store.assignedTo(task, userId)) continue;
            String status = Store.str(task, "taskStatus");
            if (status.equalsIgnoreCase("Pending")) pending++;
            if (status.equalsIgnoreCase("Completed")) completed++;
            byType.merge(Store.str(task, "taskTypeId"), 1, Integer::sum);
            if (state(call.str("searchType"), task) && (all(typeId) || typeId.equals(Store.str(task, "taskTypeId")))) {
                detail.add(row(store, task));
            }
        }
        JsonObject summary = new JsonObject();
        summary.addProperty("pending", String.valueOf(pending));
        summary.addProperty("completed", String.valueOf(completed));
        String[][] types = {{"tasks-premises-check", "3"}, {"tasks-bad-character-check", "6"}, {"tasks-locked-house", "10"}, {"tasks-senior-citizens", "11"}};
        for (String[] type : types) summary.addProperty(type[0], String.valueOf(byType.getOrDefault(type[1], 0)));
        JsonObject data = new JsonObject();
        data.add("summary", summary);
        data.add("detail", detail);
        return Backend.reply("200", "Task list", data);
    }

    /** A list row of the task (see above). */
    private static JsonObject row(Store store, JsonObject task) {
        JsonObject row = new JsonObject();
        for (String key : new String[]{"taskId", "taskTypeId", "taskType", "taskStatus", "officerName", "createdBy", "createdDate", "completedDate"}) {
            row.addProperty(key, Store.str(task, key));
        }
        JsonArray officers = new JsonArray();
        if (task.has("userIds")) officers = task.getAsJsonArray("userIds").deepCopy();
        else if (!Store.str(task, "userId").isEmpty()) officers.add(Store.str(task, "userId"));
        row.addProperty("userId", task.has("userId") || officers.size() == 0 ? Store.str(task, "userId") : officers.get(0).getAsString());
        row.add("multipleUser", officers);
        row.addProperty("isSelf", !task.has("userIds"));
        row.addProperty("beatId", beatId(task));
        JsonObject beat = store.find("beats", "beatId", beatId(task));
        for (String key : new String[]{"beatTypeName", "startDate", "endDate", "beatStatus"}) row.addProperty(key, Store.str(beat, key));
        Map<String, String> chain = store.chain("policeStationId", Store.str(task, "policeStationId"));
        String[][] places = {{"policeStation", "policeStationId"}, {"subdivision", "subdivisionId"}, {"district", "districtId"}};
        for (String[] place : places) {
            JsonObject p = chain.containsKey(place[1]) ? store.place(place[1], chain.get(place[1])) : null;
            row.addProperty(place[0], Store.str(p, "name"));
        }
        JsonObject detail = detail(store, task);
        row.add("detail", detail);
        row.addProperty("locDiff", distance(task, detail));
        return row;
    }

    /** The check's fields (see above): never an object or array where the reply classes read text. */
    private static JsonObject detail(Store store, JsonObject task) {
        JsonObject sent = task.getAsJsonObject("detail");
        JsonObject detail = new JsonObject();
        for (Map.Entry<String, JsonElement> field : sent.entrySet()) {
            if (field.getValue().isJsonPrimitive() || field.getKey().equals("detail")) detail.add(field.getKey(), field.getValue());
        }
        for (String[] m : MASTERS) {
            String id = Store.str(detail, m[0]);
            JsonObject master = id.isEmpty() ? null : store.find(m[1], m[2], id);
            if (master == null && !id.isEmpty()) master = store.find(m[1], "id", id);
            if (master == null) continue;
            if (m[1].equals("locations") && !detail.has("locationName")) detail.addProperty("locationName", Store.str(master, "name"));
            for (Map.Entry<String, JsonElement> field : master.entrySet()) {
                if (!detail.has(field.getKey()) && field.getValue().isJsonPrimitive()) detail.add(field.getKey(), field.getValue());
            }
        }
        if (sent.has("incidentType") && !detail.has("incidentTypeName")) {
            for (JsonElement type : store.list("incidentType")) {
                if (Store.str(type.getAsJsonObject(), "id").equals(Store.str(sent, "incidentType"))) {
                    detail.addProperty("incidentTypeName", Store.str(type.getAsJsonObject(), "displayName"));
                }
            }
        }
        if (sent.has("name[]") && !detail.has("detail")) {
            JsonArray names = values(sent, "name[]"), mobiles = values(sent, "mobile[]"), addresses = values(sent, "address[]");
            JsonArray people = new JsonArray();
            for (int i = 0; i < names.size(); i++) {
                JsonObject person = new JsonObject();
                person.add("name", names.get(i));
                person.add("mobile", i < mobiles.size() ? mobiles.get(i) : null);
                person.add("address", i < addresses.size() ? addresses.get(i) : null);
                people.add(person);
            }
            detail.add("detail", people);
        }
        return detail;
    }

    /** A repeated multipart field as an array (one value comes as text). */
    private static JsonArray values(JsonObject sent, String key) {
        JsonElement e = sent.get(key);
        if (e == null) return new JsonArray();
        if (e.isJsonArray()) return e.getAsJsonArray();
        JsonArray one = new JsonArray();
        one.add(e);
        return one;
    }

    /** How far from the place of the check (locLat/locLng) it was done (logLat/logLng), e.g. "35 m"; "" when unknown. */
    private static String distance(JsonObject task, JsonObject detail) {
        try {
            double lat1 = Math.toRadians(Double.parseDouble(Store.str(detail, "locLat"))), lng1 = Math.toRadians(Double.parseDouble(Store.str(detail, "locLng")));
            double lat2 = Math.toRadians(Double.parseDouble(Store.str(task, "logLat"))), lng2 = Math.toRadians(Double.parseDouble(Store.str(task, "logLng")));
            double h = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin((lng2 - lng1) / 2), 2);
            return Math.round(2 * 6_371_000 * Math.asin(Math.sqrt(h))) + " m";
        } catch (NumberFormatException e) {
            return "";
        }
    }

    /** The uploaded files of the view: the voice record, or every other part (photos, files). */
    private static JsonArray files(Backend b, JsonObject task, boolean voice) {
        JsonArray list = new JsonArray();
        for (Map.Entry<String, JsonElement> part : task.getAsJsonObject("files").entrySet()) {
            if (part.getKey().equals("voiceRecord") != voice) continue;
            for (JsonElement url : part.getValue().getAsJsonArray()) {
                String fileUrl = url.getAsString();
                String name = URLDecoder.decode(fileUrl.substring(fileUrl.lastIndexOf('/') + 1), StandardCharsets.UTF_8);
                Backend.Part kept = b.kept(fileUrl);
                JsonObject file = new JsonObject();
                file.addProperty("fileName", name);
                file.addProperty("fileExt", name.contains(".") ? name.substring(name.lastIndexOf('.') + 1) : "");
                file.addProperty("filePathName", fileUrl.substring(fileUrl.indexOf("files/")));
                file.addProperty("fileSize", kept == null ? "0" : String.valueOf(kept.data.length));
                file.addProperty("fileUrl", fileUrl);
                list.add(file);
            }
        }
        return list;
    }

    /** A TaskReportResponse of these tasks; no "data" when there are none (the admin screens' empty view). */
    private static JsonObject report(Store store, List<JsonObject> tasks, int totalRec, int perPage) {
        JsonObject reply = Backend.reply("200", "Task list");
        if (!tasks.isEmpty()) {
            JsonArray data = new JsonArray();
            for (JsonObject task : tasks) data.add(row(store, task));
            reply.add("data", data);
        }
        reply.addProperty("totalRec", totalRec);
        reply.addProperty("perPage", perPage);
        return reply;
    }

    /** The admin's tasks within the area (searchState ... searchPoliceStation) and dates of the filters. */
    private static List<JsonObject> adminTasks(Store store, Backend.Call call) {
        DateTimeFormatter format = DateTimeFormatter.ofPattern("dd-MM-yyyy");
        String from = call.str("searchFromDate"), to = call.str("searchToDate");
        LocalDate today = LocalDate.now();
        List<JsonObject> tasks = new ArrayList<>();
        for (JsonObject task : store.visible(call.session, "tasks")) {
            Map<String, String> chain = store.chain("policeStationId", Store.str(task, "policeStationId"));
            boolean in = true;
            for (String[] level : AREA) {
                if (!all(call.str(level[0])) && !call.str(level[0]).equals(chain.get(level[1]))) in = false;
            }
            LocalDate day = LocalDate.parse(Store.str(task, "createdDate").substring(0, 10));
            if (!from.isEmpty() || !to.isEmpty()) {
                if (!from.isEmpty() && day.isBefore(LocalDate.parse(from, format))) in = false;
                if (!to.isEmpty() && day.isAfter(LocalDate.parse(to, format))) in = false;
            } else if (call.str("searchCalendar").equals("today")) {
                in &= day.equals(today);
            } else if (call.str("searchCalendar").equals("yesterday")) {
                in &= day.equals(today.minusDays(1));
            } else if (call.str("searchCalendar").equals("thisMonth")) {
                in &= YearMonth.from(day).equals(YearMonth.from(today));
            }
            if (in) tasks.add(task);
        }
        return tasks;
    }

    /** The summary's groups: tasks assigned to officers (all, pending, completed) and checks done unasked (self). */
    private static boolean inGroup(String group, JsonObject task) {
        boolean assigned = task.has("userIds");
        switch (group) {
            case "assigned": return assigned;
            case "pending": return assigned && Store.str(task, "taskStatus").equals("Pending");
            case "completed": return assigned && Store.str(task, "taskStatus").equals("Completed");
            case "self": return !assigned;
            default: return true;
        }
    }

    /** The request's searchType against the task's state: "pending" and "modify" (what may still change) take pending ones; "" or "all" any. */
    private static boolean state(String searchType, JsonObject task) {
        String status = Store.str(task, "taskStatus");
        if (searchType.isEmpty() || searchType.equals("all")) return true;
        return status.equalsIgnoreCase(searchType.equals("modify") ? "Pending" : searchType);
    }

    /** The task's beat, "0" when it has none (as the SHO's check screens read it). */
    private static String beatId(JsonObject task) {
        String beatId = Store.str(task, "beatId");
        return beatId.isEmpty() ? "0" : beatId;
    }

    /** A filter left at "All" ("0") or not sent. */
    private static boolean all(String id) {
        return id.isEmpty() || id.equals("0");
    }
}
