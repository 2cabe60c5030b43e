package com.cydeto.ebeat.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * The backend stand-in's task submits (stubs/server). A task is any check that an officer or SHO
 * submits: one row in table "tasks" with
 * taskId, taskTypeId, taskType (name from the seed's "taskType" list), taskStatus (Pending until
 * performed, then Completed), userId (the officer who did it) or userIds (the officers an SHO or
 * a beat plan assigned it to), policeStationId, beatId ("0" for none), createdById, createdBy, officerName,
 * createdDate, completedDate, logLat / logLng (where it was submitted), updateStatusId (the check's
 * outcome), "detail" (every other field the submit sent, under its own key; for a person check
 * also the names ageGroup, gender, idCardType of the codes sent) and "files" (each uploaded
 * part's name → the URLs the backend serves it at).
 * Replies are GenericResponse (statusCode, message, taskId).
 */
class TaskApi {

    static void register(Backend b) {
        Store store = b.store();

        // A check done now; an SHO's body with a userId array assigns it to those officers instead
        Backend.Handler add = call -> {
            JsonObject task = newTask(b, call, call.body.has("userId") && call.body.get("userId").isJsonArray());
            // Issue 15: S15F01_SHO's assign reads this message (sic) as the sign of success
            return done(task, "Data added succssfully");
        };
        b.secured("api/mobileFo/addTaskSubmit", add);
        b.secured("api/mobileFo/addTaskSubmitFile", add);

        // A task planned for a beat: pending for the beat's officer (or the officers sent)
        // Issue 15: S15F01 and S16F01 read this message (sic) as the sign of success
        b.secured("api/mobileFo/addBeatTaskSubmit", call -> done(newTask(b, call, true), "Data added succssfully"));

        // Changes to a task's fields, its status kept
        Backend.Handler edit = call -> {
            JsonObject task = task(store, call);
            update(b, call, task);
            // Issue 13: an SHO's edit of a task without a beat (editTaskSubmit) sends its officers anew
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
    }

    /** Stores a new task from the call: pending and assigned, or completed by the caller. */
    private static JsonObject newTask(Backend b, Backend.Call call, boolean assigned) {
        Store store = b.store();
        JsonObject task = new JsonObject();
        String typeId = call.str("taskTypeId");
        task.addProperty("taskTypeId", typeId);
        task.addProperty("taskType", typeName(store, typeId));
        task.addProperty("policeStationId", call.session.policeStationId);
        // "0" marks a task without a beat, as the SHO check screens read it (issue 13)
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
        // Premises check (issue 13): the location's names, as the task lists read them
        if (Store.str(task, "taskTypeId").equals("3") && call.body.has("locationId")) LocationApi.resolve(b.store(), detail);
        // Locked-house and senior-citizen checks (issue 15): the record's fields, or the entered one registered
        if (Store.str(task, "taskTypeId").matches("1[01]")) HouseApi.resolve(b.store(), call.session, task);
        checkFields(b.store(), call, task);
    }

    // ---- the checks' own fields (issue 11) ----------------------------------------------------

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
}
