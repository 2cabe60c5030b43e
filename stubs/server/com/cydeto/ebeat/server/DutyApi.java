package com.cydeto.ebeat.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The backend stand-in's special duties (stubs/server): summon / warrant, police verification,
 * petition enquiry, tapal service, court and hospital duty, created now or for later by an officer,
 * assigned by an SHO to an officer of his station, performed, modified, listed and approved.
 *
 * Table "duties", one row per duty:
 * specialDutyId, specialDutyTypeId ("1" court, "2" hospital, "3" petition, "4" police
 * verification, "5" summon / warrant, "6" tapal), dutyType (the type's name as the app's adapters
 * match it, e.g. "Tapal Service"), dutyStatus ("Pending": assigned or planned and not yet
 * performed; "Completed": performed, waiting for the SHO's approval; "Approved"), userId and
 * officerName (the officer who is to do it or did it), policeStationId (the creator's station),
 * createdById, createdBy, createdDate ("yyyy-MM-dd HH:mm:ss"), scheduledDate ("yyyy-MM-dd") and
 * scheduledTime ("HH:mm:ss") for a duty planned for later (the app sends dd-MM-yyyy and HH:mm),
 * startDate / startTime (the planned time, or the submit time of a duty done now) and endDate /
 * endTime (when performed), completedDate, approvedById, approvedBy, approvedDate, approveComment;
 * the fields the forms send, under their own keys (see FIELDS); and the proof files under
 * "voiceRecord" and "imageUpload" (lists of {fileName, fileExt, fileSize, filePathName, fileUrl}).
 *
 * Lookups from the seed's "lists": specialDutyAction (id, displayName, specialDutyTypeId),
 * specialDutyCaseType, and pvrRequests: the verification requests, which come from outside
 * the app, each with its policeStationId. A police verification duty is offered the requests its
 * station has taken in (S36F01_SHO: rows of LookoutApi's table "pvrs" with a policeVerificationId
 * and a policeStationId). A request's status follows its latest duty.
 *
 * Replies: GenericResponse for the submits (statusCode, message), BadCheckCategoryList for the
 * lookups, PoliceVerificationResponse, SpecialDutyListResponse and SpecialDutyViewResponse.
 */
class DutyApi {

    /** Duty type names by specialDutyTypeId, as the app's adapters and S37F01_SHO match them. */
    static final Map<String, String> TYPES = new LinkedHashMap<>();

    static {
        TYPES.put("1", "Court Duty");
        TYPES.put("2", "Hospital Duty");
        TYPES.put("3", "Petition Enquiry");
        TYPES.put("4", "Police Verification");
        TYPES.put("5", "Summon / Warrant");
        TYPES.put("6", "Tapal Service");
    }

    /** The form fields a duty keeps, under the keys the app sends them. */
    private static final String[] FIELDS = {"accused", "crimeNo", "referenceNo", "serviceTypeId", "policeVerificationId",
            "petitionerName", "address", "mobileNo", "deliveryLocation", "nbTapals", "courtName", "location", "caseTypeId",
            "caseDetail", "personDetail", "hospitalName", "beatId", "specialDutyActionId", "comments", "logLat", "logLng",
            "isVerified", "isMentionedAddress", "isAppearingPhoto"};

    private static final DateTimeFormatter APP_DATE = DateTimeFormatter.ofPattern("dd-MM-yyyy");

    static void register(Backend b) {
        Store store = b.store();

        b.secured("api/mobileFo/getSpecialDutyAction", call -> {
            JsonArray data = new JsonArray();
            for (JsonElement e : store.list("specialDutyAction")) {
                if (Store.str(e.getAsJsonObject(), "specialDutyTypeId").equals(call.str("specialDutyTypeId"))) data.add(e);
            }
            return Backend.reply("200", "Special duty actions", data);
        });

        b.secured("api/mobileFo/getSpecialDutyCaseType", call ->
                Backend.reply("200", "Case types", store.list("specialDutyCaseType")));

        // The verification requests the caller's station has taken in (S36F01_SHO, table "pvrs")
        b.secured("api/mobileFo/getPoliceVerification", call -> {
            JsonArray data = new JsonArray();
            for (JsonObject pvr : store.table("pvrs")) {
                if (Store.str(pvr, "policeStationId").equals(call.session.policeStationId)) {
                    JsonObject row = pvr.deepCopy();
                    row.addProperty("status", pvrStatus(store, pvr));
                    data.add(row);
                }
            }
            return Backend.reply("200", "Police verification requests", data);
        });

        // A duty planned for a date and time: the caller's own, or one an SHO assigns to an officer
        b.secured("api/mobileFo/addSpecialDutySubmit", call -> {
            JsonObject duty = newDuty(store, call);
            if (!schedule(call, duty)) return Backend.reply("400", "Duty date and time are required");
            duty.addProperty("dutyStatus", "Pending");
            store.insert("duties", "specialDutyId", duty);
            return done(duty, "Special duty assigned successfully");
        });

        // A duty done now by the caller, with its action, position and proof
        b.secured("api/mobileFo/addSpecialDutySubmitFile", call -> {
            JsonObject duty = newDuty(store, call);
            duty.addProperty("startDate", Store.today());
            duty.addProperty("startTime", Store.now().substring(11));
            complete(b, call, duty);
            store.insert("duties", "specialDutyId", duty);
            return done(duty, "Special duty submitted successfully");
        });

        // Changes to a duty not yet performed: its fields, and from an SHO its officer, date and time
        b.secured("api/mobileFo/editSpecialDutySubmit", call -> {
            JsonObject duty = duty(store, call);
            if (duty == null) return Backend.reply("404", "No such duty");
            if (!Store.str(duty, "dutyStatus").equals("Pending")) return Backend.reply("409", "Duty already performed");
            if (!call.str("userId").isEmpty() && !call.str("userId").equals(Store.str(duty, "userId"))) {
                JsonObject officer = assignee(store, call);
                duty.addProperty("userId", Store.str(officer, "userId"));
                duty.addProperty("officerName", AreaApi.fullName(officer));
            }
            if (!call.str("scheduledDate").isEmpty() && !schedule(call, duty)) {
                return Backend.reply("400", "Invalid duty date or time");
            }
            copyFields(call, duty);
            return done(duty, "Special duty modified successfully");
        });

        // A planned duty performed by its officer
        Backend.Handler perform = call -> {
            JsonObject duty = duty(store, call);
            if (duty == null || !Store.str(duty, "userId").equals(call.session.userId())) {
                return Backend.reply("404", "No such duty");
            }
            if (!Store.str(duty, "dutyStatus").equals("Pending")) return Backend.reply("409", "Duty already performed");
            duty.addProperty("startDate", Store.str(duty, "scheduledDate").isEmpty() ? Store.today() : Store.str(duty, "scheduledDate"));
            duty.addProperty("startTime", Store.str(duty, "scheduledTime").isEmpty() ? Store.now().substring(11) : Store.str(duty, "scheduledTime"));
            complete(b, call, duty);
            return done(duty, "Special duty performed successfully");
        };
        b.secured("api/mobileFo/editSpecialDutyCompletedFile", perform);
        b.secured("api/mobileFo/updateSpecialDutySubmitFile", perform);

        // The officer's lists and counts (S03F01, S26F01)
        b.secured("api/mobileFo/getSpecialDutyList", call -> list(store, call));

        // The SHO's lists: "modify" (not yet performed), "approvalPending" (performed), by created date
        b.secured("api/mobileSho/getSpecialDutyList", call -> {
            JsonObject reply = list(store, call);
            if (reply.getAsJsonObject("data").getAsJsonArray("details").size() == 0) {
                return Backend.reply("404", "No special duty found");
            }
            return reply;
        });

        b.secured("api/mobileSho/getSpecialDutyView", call -> {
            JsonObject duty = duty(store, call);
            if (duty == null) return Backend.reply("404", "No such duty");
            return Backend.reply("200", "Special duty", view(store, duty));
        });

        b.secured("api/mobileSho/specialDutyApproveSubmit", call -> {
            JsonObject duty = duty(store, call);
            if (duty == null || call.session.roleTypeId() == 3) return Backend.reply("404", "No such duty");
            if (!Store.str(duty, "dutyStatus").equals("Completed")) return Backend.reply("409", "Duty is not waiting for approval");
            duty.addProperty("dutyStatus", "Approved");
            duty.addProperty("approvedById", call.session.userId());
            duty.addProperty("approvedBy", AreaApi.fullName(call.session.user));
            duty.addProperty("approvedDate", Store.now());
            duty.addProperty("approveComment", call.str("comment"));
            return done(duty, "Special duty approved successfully");
        });
    }

    /** A new duty row from a submit: its type, creator, station, officer and the fields sent. */
    private static JsonObject newDuty(Store store, Backend.Call call) {
        String typeId = call.str("specialDutyTypeId");
        if (!TYPES.containsKey(typeId)) throw new Backend.Refused(400, "Unknown special duty type");
        JsonObject officer = assignee(store, call);
        JsonObject duty = new JsonObject();
        duty.addProperty("specialDutyTypeId", typeId);
        duty.addProperty("dutyType", TYPES.get(typeId));
        duty.addProperty("userId", Store.str(officer, "userId"));
        duty.addProperty("officerName", AreaApi.fullName(officer));
        duty.addProperty("policeStationId", call.session.policeStationId);
        duty.addProperty("createdById", call.session.userId());
        duty.addProperty("createdBy", AreaApi.fullName(call.session.user));
        duty.addProperty("createdDate", Store.now());
        copyFields(call, duty);
        return duty;
    }

    /** The officer a submit names: the caller himself, or for an SHO an officer of his station. */
    private static JsonObject assignee(Store store, Backend.Call call) {
        String userId = call.str("userId").isEmpty() ? call.session.userId() : call.str("userId");
        if (userId.equals(call.session.userId())) return call.session.user;
        JsonObject officer = store.userById(userId);
        if (call.session.roleTypeId() == 3 || officer == null || !AreaApi.officerOf(store, officer, call.session.policeStationId)) {
            throw new Backend.Refused(403, "Not an officer of this station");
        }
        return officer;
    }

    /** Takes the sent dd-MM-yyyy date and HH:mm time into the row; false when either is missing or wrong. */
    private static boolean schedule(Backend.Call call, JsonObject duty) {
        try {
            LocalDate date = LocalDate.parse(call.str("scheduledDate"), APP_DATE);
            LocalTime time = LocalTime.parse(call.str("scheduledTime"));
            duty.addProperty("scheduledDate", date.toString());
            duty.addProperty("scheduledTime", time.withSecond(0) + ":00");
            return true;
        } catch (DateTimeParseException e) {
            return false;
        }
    }

    private static void copyFields(Backend.Call call, JsonObject duty) {
        for (String key : FIELDS) {
            if (call.body.has(key)) duty.add(key, call.body.get(key));
        }
    }

    /** Marks the duty performed now, with what the call sends and its proof files. */
    private static void complete(Backend b, Backend.Call call, JsonObject duty) {
        copyFields(call, duty);
        String now = Store.now();
        duty.addProperty("dutyStatus", "Completed");
        duty.addProperty("completedDate", now);
        duty.addProperty("endDate", now.substring(0, 10));
        duty.addProperty("endTime", now.substring(11));
        JsonArray voice = new JsonArray();
        JsonArray images = new JsonArray();
        for (Backend.Part part : call.files) {
            String name = part.fileName == null ? "file" : part.fileName;
            JsonObject file = new JsonObject();
            file.addProperty("fileName", name);
            file.addProperty("fileExt", name.contains(".") ? name.substring(name.lastIndexOf('.') + 1) : "");
            file.addProperty("fileSize", String.valueOf(part.data.length));
            String url = b.keep(part);
            file.addProperty("filePathName", url.substring(b.url().length()));
            file.addProperty("fileUrl", url);
            ("voiceRecord".equals(part.name) ? voice : images).add(file);
        }
        duty.add("voiceRecord", voice);
        duty.add("imageUpload", images);
    }

    /** The duty the call names by specialDutyId, when the caller may see it; else null. */
    private static JsonObject duty(Store store, Backend.Call call) {
        JsonObject duty = store.find("duties", "specialDutyId", call.str("specialDutyId"));
        return duty != null && store.visible(call.session, "duties").contains(duty) ? duty : null;
    }

    /**
     * SpecialDutyListResponse for the caller's duties: the counts (assignedToday: not performed
     * and planned for today; pending: not performed and planned for another day) and the duties
     * the searchType asks for: "assignedToday", "pending", "modify" (not performed),
     * "approvalPending" (performed, not approved), a status, or "all"; within searchFromdate /
     * searchTodate (dd-MM-yyyy, on the created date) when both are sent.
     */
    private static JsonObject list(Store store, Backend.Call call) {
        String type = call.str("searchType");
        LocalDate from = appDate(call.str("searchFromdate"));
        LocalDate to = appDate(call.str("searchTodate"));
        int assignedToday = 0, pending = 0;
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject duty : store.visible(call.session, "duties")) {
            boolean open = Store.str(duty, "dutyStatus").equals("Pending");
            boolean today = Store.str(duty, "scheduledDate").equals(Store.today());
            if (open && today) assignedToday++;
            if (open && !today) pending++;
            boolean wanted;
            switch (type) {
                case "":
                case "all":
                    wanted = true;
                    break;
                case "assignedToday":
                    wanted = open && today;
                    break;
                case "pending":
                    wanted = open && !today;
                    break;
                case "modify":
                    wanted = open;
                    break;
                case "approvalPending":
                    wanted = Store.str(duty, "dutyStatus").equals("Completed");
                    break;
                default:
                    wanted = Store.str(duty, "dutyStatus").equalsIgnoreCase(type);
            }
            if (wanted && from != null && to != null) {
                LocalDate created = LocalDate.parse(Store.str(duty, "createdDate").substring(0, 10));
                wanted = !created.isBefore(from) && !created.isAfter(to);
            }
            if (wanted) found.add(duty);
        }
        found.sort(Comparator.comparing((JsonObject d) -> Store.str(d, "scheduledDate") + Store.str(d, "scheduledTime"))
                .thenComparing(d -> Integer.parseInt(Store.str(d, "specialDutyId"))));
        JsonArray details = new JsonArray();
        for (JsonObject duty : found) details.add(entry(store, duty));
        JsonObject summary = new JsonObject();
        summary.addProperty("assignedToday", String.valueOf(assignedToday));
        summary.addProperty("pending", String.valueOf(pending));
        JsonObject data = new JsonObject();
        data.add("summary", summary);
        data.add("details", details);
        return Backend.reply("200", "Special duty list", data);
    }

    private static LocalDate appDate(String text) {
        try {
            return text.isEmpty() ? null : LocalDate.parse(text, APP_DATE);
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    /** One SpecialDutyListResponse.Details entry. */
    private static JsonObject entry(Store store, JsonObject duty) {
        JsonObject entry = new JsonObject();
        for (String key : new String[]{"specialDutyId", "specialDutyTypeId", "userId", "officerName", "createdBy",
                "createdDate", "scheduledDate", "scheduledTime", "startDate", "startTime", "endDate", "endTime"}) {
            if (duty.has(key)) entry.add(key, duty.get(key));
        }
        entry.addProperty("specialDutyType", Store.str(duty, "dutyType"));
        entry.addProperty("specialDutyStatus", Store.str(duty, "dutyStatus"));
        entry.add("specialDutyDetails", details(store, duty));
        return entry;
    }

    /**
     * The duty's key/value pairs at the positions the app's adapters read them by type (index 0
     * is the type): summon 1 service type, 2 crime no, 3 name, 4 reference no; police verification
     * 1 type, 2 address, 3 status, 4 request id, 5 person name, 6 PVR number, 7 mobile; petition 1
     * petitioner, 2 address, 3 mobile; tapal 1 delivery location, 2 number of tapals; court 1
     * court, 2 location, 3 case type id, 4 case type, 5 case detail, 6 crime no, 7 person; hospital
     * 1 hospital, 2 reference no, 3 location.
     */
    static JsonArray details(Store store, JsonObject duty) {
        Map<String, String> pairs = new LinkedHashMap<>();
        pairs.put("specialDutyType", Store.str(duty, "dutyType"));
        switch (Store.str(duty, "specialDutyTypeId")) {
            case "5":
                pairs.put("serviceType", serviceType(duty));
                pairs.put("crimeNo", Store.str(duty, "crimeNo"));
                pairs.put("accused", Store.str(duty, "accused"));
                pairs.put("referenceNo", Store.str(duty, "referenceNo"));
                break;
            case "4":
                JsonObject pvr = request(store, Store.str(duty, "policeVerificationId"));
                pairs.put("pvrType", Store.str(pvr, "pvrType"));
                pairs.put("address", Store.str(pvr, "address"));
                pairs.put("status", pvr == null ? "" : pvrStatus(store, pvr));
                pairs.put("policeVerificationId", Store.str(duty, "policeVerificationId"));
                pairs.put("personName", Store.str(pvr, "personName"));
                pairs.put("pvrNumber", Store.str(pvr, "pvrNumber"));
                pairs.put("appMobile", Store.str(pvr, "appMobile"));
                break;
            case "3":
                pairs.put("petitionerName", Store.str(duty, "petitionerName"));
                pairs.put("address", Store.str(duty, "address"));
                pairs.put("mobileNo", Store.str(duty, "mobileNo"));
                break;
            case "6":
                pairs.put("deliveryLocation", Store.str(duty, "deliveryLocation"));
                pairs.put("nbTapals", Store.str(duty, "nbTapals"));
                break;
            case "1":
                pairs.put("courtName", Store.str(duty, "courtName"));
                pairs.put("location", Store.str(duty, "location"));
                pairs.put("caseTypeId", Store.str(duty, "caseTypeId"));
                pairs.put("caseType", name(store.list("specialDutyCaseType"), Store.str(duty, "caseTypeId")));
                pairs.put("caseDetail", Store.str(duty, "caseDetail"));
                pairs.put("crimeNo", Store.str(duty, "crimeNo"));
                pairs.put("personDetail", Store.str(duty, "personDetail"));
                break;
            case "2":
                pairs.put("hospitalName", Store.str(duty, "hospitalName"));
                pairs.put("referenceNo", Store.str(duty, "referenceNo"));
                pairs.put("location", Store.str(duty, "location"));
                break;
        }
        JsonArray list = new JsonArray();
        for (Map.Entry<String, String> pair : pairs.entrySet()) {
            JsonObject kv = new JsonObject();
            kv.addProperty("key", pair.getKey());
            kv.addProperty("value", pair.getValue());
            list.add(kv);
        }
        return list;
    }

    /** SpecialDutyViewResponse.Data: the duty in one flat record, with its PVR and files. */
    private static JsonObject view(Store store, JsonObject duty) {
        JsonObject data = entry(store, duty);
        data.remove("specialDutyDetails");
        for (String key : FIELDS) {
            if (duty.has(key)) data.add(key, duty.get(key));
        }
        // What the officer wrote, else the action he took
        if (Store.str(duty, "comments").isEmpty()) {
            data.addProperty("comments", name(store.list("specialDutyAction"), Store.str(duty, "specialDutyActionId")));
        }
        if (Store.str(duty, "specialDutyTypeId").equals("4")) {
            JsonObject pvr = request(store, Store.str(duty, "policeVerificationId"));
            for (String key : new String[]{"pvrNumber", "personName", "pvrType", "address", "appMobile"}) {
                data.addProperty(key, Store.str(pvr, key));
            }
            data.addProperty("slno", Store.str(duty, "policeVerificationId"));
            data.addProperty("appName", Store.str(pvr, "personName"));
            data.addProperty("status", pvr == null ? "" : pvrStatus(store, pvr));
            String ps = Store.str(pvr, "policeStationId");
            JsonObject station = store.place("policeStationId", ps);
            JsonObject district = store.place("districtId", store.chain("policeStationId", ps).get("districtId"));
            data.addProperty("PoliceStation", Store.str(station, "name"));
            data.addProperty("District", Store.str(district, "name"));
            if (duty.has("isVerified")) {
                data.addProperty("isVerifiedLabel", "1".equals(Store.str(duty, "isVerified")) ? "Verified" : "Not Verified");
                data.addProperty("isMentionedAddressLabel", "1".equals(Store.str(duty, "isMentionedAddress")) ? "Yes" : "No");
                data.addProperty("isAppearingPhotoLabel", "1".equals(Store.str(duty, "isAppearingPhoto")) ? "Yes" : "No");
            }
        }
        data.add("voiceRecord", duty.has("voiceRecord") ? duty.get("voiceRecord") : new JsonArray());
        data.add("imageUpload", duty.has("imageUpload") ? duty.get("imageUpload") : new JsonArray());
        return data;
    }

    /** The verification requests: the seed's, and any a module keeps in table "pvrs". */
    private static List<JsonObject> requests(Store store) {
        List<JsonObject> all = new ArrayList<>();
        List<String> ids = new ArrayList<>();
        for (JsonElement e : store.list("pvrRequests")) {
            all.add(e.getAsJsonObject());
            ids.add(Store.str(e.getAsJsonObject(), "policeVerificationId"));
        }
        for (JsonObject row : store.table("pvrs")) {
            String id = Store.str(row, "policeVerificationId");
            if (!id.isEmpty() && !Store.str(row, "policeStationId").isEmpty() && !ids.contains(id)) all.add(row);
        }
        return all;
    }

    private static JsonObject request(Store store, String id) {
        for (JsonObject pvr : requests(store)) {
            if (Store.str(pvr, "policeVerificationId").equals(id)) return pvr;
        }
        return null;
    }

    /** A request's status from its latest duty: Assigned, Verified or Not Verified; else its own. */
    private static String pvrStatus(Store store, JsonObject pvr) {
        String status = Store.str(pvr, "status");
        for (JsonObject duty : store.table("duties")) {
            if (!Store.str(duty, "policeVerificationId").equals(Store.str(pvr, "policeVerificationId"))
                    || !Store.str(duty, "specialDutyTypeId").equals("4")) continue;
            if (Store.str(duty, "dutyStatus").equals("Pending")) status = "Assigned";
            else status = "1".equals(Store.str(duty, "isVerified")) ? "Verified" : "Not Verified";
        }
        return status;
    }

    private static String serviceType(JsonObject duty) {
        switch (Store.str(duty, "serviceTypeId")) {
            case "1":
                return "Summon";
            case "2":
                return "Warrant";
            default:
                return "";
        }
    }

    /** The displayName of the entry with this id in a lookup list, "" when none. */
    private static String name(JsonArray list, String id) {
        for (JsonElement e : list) {
            if (Store.str(e.getAsJsonObject(), "id").equals(id)) return Store.str(e.getAsJsonObject(), "displayName");
        }
        return "";
    }

    private static JsonObject done(JsonObject duty, String message) {
        JsonObject reply = Backend.reply("200", message);
        reply.addProperty("specialDutyId", Store.str(duty, "specialDutyId"));
        return reply;
    }
}
