package com.cydeto.ebeat.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The backend stand-in's watch over the beats (stubs/server), read from BeatApi's table "beats"
 * and TaskApi's "tasks": the night-beat verification of the SHO and admin (activeBeatListNight,
 * nightBeatCheckSubmit, nightBeatCheckUpdate; NightBeatListResponse, NightBeatSubmitResponse,
 * GenericResponse), live beat tracking (getLiveBeatTracking; LiveBeatResponse) and the admin's
 * beat summary and its lists (getNewBeatSummary, getMobileBeatList; BeatSummaryResponseADM,
 * BeatListResponseADM). statusCode is sent as text.
 *
 * Night beats are beatTypeId "9" (BeatApi's names). Table "nightChecks", one row a check of one
 * officer on an active night beat: checkId, beatId, userId (the officer checked), policeStationId
 * (the beat's), createdById / createdBy (who held it for verification), createdDate, checkStatus
 * "Open" or "Closed", and once closed: reason, closedById, closedDate.
 *
 * An officer's last known position on an active beat is the newest of: where he started the beat
 * (startedLat / startedLng, which beatStartSubmit keeps; the beat's planned point when the beat
 * holds none) and the positions of the tasks he submitted since (logLat / logLng of his rows in
 * "tasks", at completedDate, else createdDate).
 *
 * The summary counts the beats the admin sees whose start day lies in the period: today,
 * yesterday, thisMonth (searchCalendar), or searchFromDate..searchToDate ("dd-MM-yyyy") when both
 * are sent; narrowed by the search ids of the area levels ("" or "0": no narrowing). Active =
 * started, pending = not started yet (Pending or Assigned), completed, auto closed; self = made by
 * the officer himself (isSelf), formal = made for him. getMobileBeatList's searchFilter is read as
 * BeatSummary's cards send it: "assigned" from the Active card and "active" from the Pending card
 * (names swapped as the cards send them), "completed", "auto"; each lists the beats its card counts.
 */
class BeatWatchApi {

    static final String NIGHT_BEAT = "9";
    private static final int PER_PAGE = 10;
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    /** The search keys of the admin's filters and the level each one narrows. */
    private static final String[][] SEARCH = {{"searchState", "stateId"}, {"searchZone", "zoneId"},
            {"searchRange", "rangeId"}, {"searchDistrict", "districtId"}, {"searchSubdivision", "subdivisionId"},
            {"searchPoliceStation", "policeStationId"}};

    static void register(Backend b) {
        Store store = b.store();

        // The active night beats the caller sees, a row per officer with his open check if any
        b.secured("api/Officer/activeBeatListNight", call -> {
            JsonArray data = new JsonArray();
            for (JsonObject beat : activeBeats(store, call.session)) {
                if (!NIGHT_BEAT.equals(Store.str(beat, "beatTypeId"))) continue;
                JsonObject place = BeatApi.reportRow(store, beat);
                for (JsonElement id : BeatApi.userIds(beat)) {
                    JsonObject officer = store.userById(id.getAsString());
                    if (officer == null) continue;
                    JsonObject check = openCheck(store, Store.str(beat, "beatId"), id.getAsString());
                    JsonObject row = new JsonObject();
                    row.addProperty("beatId", Store.str(beat, "beatId"));
                    row.addProperty("userId", id.getAsString());
                    row.addProperty("userFirstname", Store.str(officer, "firstName"));
                    row.addProperty("userMobile", Store.str(officer, "mobileNo"));
                    row.addProperty("beatTypeName", Store.str(beat, "beatTypeName"));
                    row.addProperty("location", place.getAsJsonObject("detail").get("value").getAsString());
                    row.addProperty("checkId", check == null ? "" : Store.str(check, "checkId"));
                    data.add(row);
                }
            }
            return Backend.reply("200", "Night beats", data);
        });

        // Holds an officer on an active night beat for verification (the reply is read by HTTP status only)
        b.secured("api/Officer/nightBeatCheckSubmit", call -> {
            if (call.session.roleTypeId() > 2) throw new Backend.Refused(403, "Only an SHO or admin can verify a night beat");
            JsonObject beat = store.find("beats", "beatId", call.str("beatId"));
            if (beat == null || !activeBeats(store, call.session).contains(beat) || !NIGHT_BEAT.equals(Store.str(beat, "beatTypeId"))) {
                throw new Backend.Refused(404, "No such active night beat");
            }
            if (!Store.assignedTo(beat, call.str("userId"))) throw new Backend.Refused(404, "The officer is not on this beat");
            if (openCheck(store, call.str("beatId"), call.str("userId")) != null) {
                throw new Backend.Refused(409, "The officer is already held for verification");
            }
            JsonObject check = new JsonObject();
            check.addProperty("beatId", call.str("beatId"));
            check.addProperty("userId", call.str("userId"));
            check.addProperty("policeStationId", Store.str(beat, "policeStationId"));
            check.addProperty("createdById", call.session.userId());
            check.addProperty("createdBy", AreaApi.fullName(call.session.user));
            check.addProperty("createdDate", Store.now());
            check.addProperty("checkStatus", "Open");
            store.insert("nightChecks", "checkId", check);
            JsonObject reply = Backend.reply("200", "Night beat check started");
            reply.addProperty("checkId", Store.str(check, "checkId"));
            return reply;
        });

        // Closes an open check with the reason
        b.secured("api/Officer/nightBeatCheckUpdate", call -> {
            JsonObject check = store.find("nightChecks", "checkId", call.str("checkId"));
            if (check == null || !Store.str(check, "beatId").equals(call.str("beatId"))
                    || !store.visible(call.session, "nightChecks").contains(check)) {
                return Backend.reply("404", "No such night beat check");
            }
            if (!"Open".equals(Store.str(check, "checkStatus"))) return Backend.reply("409", "This check is already closed");
            if (call.str("reason").trim().isEmpty()) return Backend.reply("400", "Please enter the reason!");
            check.addProperty("checkStatus", "Closed");
            check.addProperty("reason", call.str("reason").trim());
            check.addProperty("closedById", call.session.userId());
            check.addProperty("closedDate", Store.now());
            return Backend.reply("200", "Night beat check closed");
        });

        // The officers on active beats with their last known positions
        b.secured("api/Officer/getLiveBeatTracking", call -> {
            JsonArray data = new JsonArray();
            for (JsonObject beat : activeBeats(store, call.session)) {
                JsonObject report = BeatApi.reportRow(store, beat);
                for (JsonElement id : BeatApi.userIds(beat)) {
                    JsonObject officer = store.userById(id.getAsString());
                    if (officer == null) continue;
                    String[] at = lastPosition(store, beat, report, id.getAsString());
                    JsonObject row = new JsonObject();
                    row.addProperty("userId", id.getAsString());
                    row.addProperty("userFirstname", Store.str(officer, "firstName"));
                    row.addProperty("userName", Store.str(officer, "username"));
                    row.addProperty("userMobile", Store.str(officer, "mobileNo"));
                    for (String key : new String[]{"policeStation", "subdivision", "district", "beatId", "beatTypeId"}) {
                        row.add(key, report.get(key));
                    }
                    row.addProperty("beatTypeName", Store.str(beat, "beatTypeName"));
                    row.addProperty("location", report.getAsJsonObject("detail").get("value").getAsString());
                    row.addProperty("lat", at[0]);
                    row.addProperty("lng", at[1]);
                    data.add(row);
                }
            }
            JsonObject reply = Backend.reply("200", "Live beats", data);
            reply.addProperty("status", true);
            return reply;
        });

        b.secured("api/Officer/getNewBeatSummary", call -> {
            String[] groups = {"activeSummary", "pendingSummary", "completedSummary", "autoClosedSummary"};
            int[][] counts = new int[groups.length][2];
            for (JsonObject row : filtered(store, call)) {
                int group = group(Store.str(row, "beatStatus"));
                if (group >= 0) counts[group][row.get("isSelf").getAsBoolean() ? 0 : 1]++;
            }
            JsonObject data = new JsonObject();
            for (int g = 0; g < groups.length; g++) {
                JsonObject summary = new JsonObject();
                summary.add("self", count(counts[g][0]));
                summary.add("formal", count(counts[g][1]));
                data.add(groups[g], summary);
            }
            JsonObject reply = Backend.reply("200", "Beat summary", data);
            reply.addProperty("status", true);
            return reply;
        });

        // The beats of one summary card, newest start first, a page at a time when asked
        b.secured("api/Officer/getMobileBeatList", call -> {
            int wanted = group(call.str("searchFilter"));
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject row : filtered(store, call)) {
                if (group(Store.str(row, "beatStatus")) == wanted) rows.add(row);
            }
            rows.sort((x, y) -> Store.str(y, "startDate").compareTo(Store.str(x, "startDate")));
            boolean paged = call.body.has("isPagination") && call.body.get("isPagination").getAsBoolean();
            int page = call.body.has("page") ? call.body.get("page").getAsInt() : 1;
            int from = paged ? Math.min(rows.size(), (Math.max(page, 1) - 1) * PER_PAGE) : 0;
            int to = paged ? Math.min(rows.size(), from + PER_PAGE) : rows.size();
            JsonArray data = new JsonArray();
            for (JsonObject row : rows.subList(from, to)) data.add(row);
            JsonObject reply = Backend.reply(rows.isEmpty() ? "404" : "200", rows.isEmpty() ? "No beats found" : "Beat list", data);
            reply.addProperty("status", !rows.isEmpty());
            reply.addProperty("totalRec", rows.size());
            reply.addProperty("perPage", paged ? PER_PAGE : rows.size());
            return reply;
        });
    }

    /** The started beats the session sees (after closing the overdue ones). */
    private static List<JsonObject> activeBeats(Store store, Store.Session session) {
        BeatApi.closeOverdue(store);
        List<JsonObject> beats = new ArrayList<>();
        for (JsonObject beat : store.visible(session, "beats")) {
            if (BeatApi.ACTIVE.equals(BeatApi.status(beat))) beats.add(beat);
        }
        return beats;
    }

    private static JsonObject openCheck(Store store, String beatId, String userId) {
        for (JsonObject check : store.table("nightChecks")) {
            if (Store.str(check, "beatId").equals(beatId) && Store.str(check, "userId").equals(userId)
                    && "Open".equals(Store.str(check, "checkStatus"))) return check;
        }
        return null;
    }

    /** {lat, lng} of the officer's newest known position on the beat, "" when none is known. */
    private static String[] lastPosition(Store store, JsonObject beat, JsonObject report, String userId) {
        String since = Store.str(beat, "startedDate").isEmpty() ? Store.str(beat, "createdDate") : Store.str(beat, "startedDate");
        String[] at = Store.str(beat, "startedLat").isEmpty()
                ? new String[]{Store.str(report, "startLat"), Store.str(report, "startLng")}
                : new String[]{Store.str(beat, "startedLat"), Store.str(beat, "startedLng")};
        String newest = since;
        for (JsonObject task : store.table("tasks")) {
            String when = Store.str(task, "completedDate").isEmpty() ? Store.str(task, "createdDate") : Store.str(task, "completedDate");
            if (userId.equals(Store.str(task, "userId")) && !Store.str(task, "logLat").isEmpty() && when.compareTo(newest) >= 0) {
                newest = when;
                at = new String[]{Store.str(task, "logLat"), Store.str(task, "logLng")};
            }
        }
        return at;
    }

    /** The admin's list rows (BeatApi's) of the beats in the caller's sight, area filters and period. */
    private static List<JsonObject> filtered(Store store, Backend.Call call) {
        BeatApi.closeOverdue(store);
        LocalDate[] period = period(call);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject beat : store.visible(call.session, "beats")) {
            Map<String, String> chain = store.chain("policeStationId", Store.str(beat, "policeStationId"));
            boolean in = true;
            for (String[] search : SEARCH) {
                String id = call.str(search[0]);
                if (!id.isEmpty() && !id.equals("0") && !id.equals(chain.get(search[1]))) in = false;
            }
            JsonObject row = BeatApi.reportRow(store, beat);
            LocalDate day = LocalDate.parse(Store.str(row, "startDate").substring(0, 10));
            if (period != null && (day.isBefore(period[0]) || day.isAfter(period[1]))) in = false;
            if (in) rows.add(row);
        }
        return rows;
    }

    /** The days asked for: the date range when both ends are sent, else the calendar's; null for all. */
    private static LocalDate[] period(Backend.Call call) {
        LocalDate today = LocalDate.now();
        if (!call.str("searchFromDate").isEmpty() && !call.str("searchToDate").isEmpty()) {
            try {
                return new LocalDate[]{LocalDate.parse(call.str("searchFromDate"), DAY), LocalDate.parse(call.str("searchToDate"), DAY)};
            } catch (RuntimeException e) {
                throw new Backend.Refused(400, "Dates must be dd-MM-yyyy");
            }
        }
        switch (call.str("searchCalendar")) {
            case "today":
                return new LocalDate[]{today, today};
            case "yesterday":
                return new LocalDate[]{today.minusDays(1), today.minusDays(1)};
            case "thisMonth":
                return new LocalDate[]{today.withDayOfMonth(1), today};
            default:
                return null;
        }
    }

    /** The summary group of a beat state, or of a card's searchFilter; -1 for none. */
    private static int group(String status) {
        switch (status) {
            case BeatApi.ACTIVE:
            case "assigned":
                return 0;
            case BeatApi.PENDING:
            case BeatApi.ASSIGNED:
            case "active":
                return 1;
            case BeatApi.COMPLETED:
            case "completed":
                return 2;
            case BeatApi.AUTO_CLOSED:
            case "auto":
                return 3;
            default:
                return -1;
        }
    }

    private static JsonObject count(int n) {
        JsonObject count = new JsonObject();
        count.addProperty("count", String.valueOf(n));
        return count;
    }
}
