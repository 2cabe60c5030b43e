package com.cydeto.ebeat.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The backend stand-in's reports (stubs/server), computed from tables "beats" (BeatApi's
 * layout), "duties" (DutyApi's) and "tasks" (TaskApi's), limited to what the caller may see
 * (Store.visible).
 *
 * The report lists: mobileFo / mobileSho / Officer getReport {searchType "beats" | "specialduties"
 * | "tasks", searchStatus (a type id or "all"), searchFromDate / searchToDate (dd-MM-yyyy, either
 * may be empty), searchUserId (SHO: an officer, "0" or "" for all)}. The searchType decides the
 * reply class: BeatReportResponse, SpecialDutyReportResponse or TaskReportResponse; "500" when
 * nothing matches (the screens' no-data path). mobileSho getIncidentReport {searchFromDate,
 * searchToDate, searchUserId}: the incident reports (task type 4) as TaskReportResponse.
 *
 * The admin's files, written as CSV, kept and served by the Backend (keep), filtered by area
 * (searchState, searchZone, searchRange, searchDistrict, searchSubDivision or searchSubdivision,
 * searchPoliceStation: "0" or "" for all; searchUserFo: one officer) and by period (searchCalendar
 * today, yesterday, thisWeek, lastWeek, thisMonth, lastMonth, or custom with searchFromdate /
 * searchTodate):
 * getReportNew {type "detail" | "summary", reportType "beat" | "duty" | "task", reportSubType,
 * searchFromDate, searchToDate} answers ReportResponse (fileUrl, fileName with its extension);
 * getActivityDownload {searchCalendar} answers ReportDownloadResponse (fileName without extension,
 * as Home_ADM and NewReport add it) with every beat, duty and task of the period;
 * getPerformanceSummaryNew answers PerformanceSummaryResponse: colsBeat (total and by state, 7),
 * colsTask (total and by type, 10), colsDuty (by type, 6), and the fileUrl of those counters;
 * getDatewiseExport / getActivitySummaryExport {searchFromdate, searchTodate} count the records by
 * day / by station; getLocationExport lists the locations (LocationApi's table).
 * With no records: getReportNew "404" "No Data found"; getActivityDownload the same with fileUrl
 * and fileName ""; the exports "200" with fileUrl ""; the performance summary its zero counters
 * and no fileUrl.
 *
 * A record's day: a beat's startDate (createdDate when it has none), a duty's scheduledDate (else
 * createdDate), a task's createdDate.
 */
class ReportApi {

    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /** The three kinds of record: the names the screens send for each, its table and type key. */
    private static final String[][] KINDS = {
            {"beats", "beat", "beats", "beatTypeId", "Beat"},
            {"specialduties", "duty", "duties", "specialDutyTypeId", "Duty"},
            {"tasks", "task", "tasks", "taskTypeId", "Task"}};
    /** Area filter keys and the level each names. */
    private static final String[][] AREA = {{"searchState", "stateId"}, {"searchZone", "zoneId"},
            {"searchRange", "rangeId"}, {"searchDistrict", "districtId"}, {"searchSubDivision", "subdivisionId"},
            {"searchSubdivision", "subdivisionId"}, {"searchPoliceStation", "policeStationId"}};
    private static final String[] BEAT_STATES = {BeatApi.PENDING, BeatApi.ASSIGNED, BeatApi.ACTIVE,
            BeatApi.COMPLETED, BeatApi.CANCELLED, BeatApi.AUTO_CLOSED};
    private static final String[] CSV_HEAD = {"Record", "Id", "Type", "Status", "Officer", "Police Station",
            "Subdivision", "District", "Date", "Created By", "Details"};

    static void register(Backend b) {
        Store store = b.store();

        // S27F02 (officer), S27F02_SHO (SHO; an admin's goes to Officer) and S04F02
        Backend.Handler report = call -> {
            String[] kind = kind(call.str("searchType"));
            if (kind == null) return Backend.reply("400", "Unknown report type");
            LocalDate[] days = days(call.str("searchFromDate"), call.str("searchToDate"));
            if (days == null) return Backend.reply("400", "Invalid date");
            JsonArray data = new JsonArray();
            for (JsonObject row : records(store, call, kind, call.str("searchStatus"), days)) data.add(row(store, kind, row));
            return list(data, kind[4] + " report");
        };
        b.secured("api/mobileFo/getReport", report);
        b.secured("api/mobileSho/getReport", report);
        b.secured("api/Officer/getReport", report);

        // S03F01_SHO's "Incident reported" (S27F02_SHO, type IReport)
        b.secured("api/mobileSho/getIncidentReport", call -> {
            LocalDate[] days = days(call.str("searchFromDate"), call.str("searchToDate"));
            if (days == null) return Backend.reply("400", "Invalid date");
            JsonArray data = new JsonArray();
            for (JsonObject task : records(store, call, KINDS[2], "4", days)) data.add(row(store, KINDS[2], task));
            return list(data, "Incident report");
        });

        // Report: a detail or summary file of one kind in the dates and area
        b.secured("api/Officer/getReportNew", call -> {
            String[] kind = kind(call.str("reportType"));
            if (kind == null) return Backend.reply("400", "Select the Report type!");
            LocalDate[] days = days(call.str("searchFromDate"), call.str("searchToDate"));
            if (days == null) return Backend.reply("400", "Invalid date");
            boolean summary = call.str("type").equals("summary");
            List<JsonObject> rows = records(store, call, kind, summary ? "" : call.str("reportSubType"), days);
            if (rows.isEmpty()) return Backend.reply("404", "No Data found");
            String name = kind[4] + (summary ? " Summary Report " : " Detail Report ") + call.str("searchFromDate")
                    + " to " + call.str("searchToDate") + ".csv";
            List<String[]> lines = new ArrayList<>();
            if (summary) {
                lines.add(new String[]{"Police Station", "Type", "Status", "Count"});
                Map<String, Integer> counts = new TreeMap<>();
                for (JsonObject row : rows) {
                    String[] line = detailLine(store, kind, row);
                    counts.merge(line[5] + "\t" + line[2] + "\t" + line[3], 1, Integer::sum);
                }
                for (Map.Entry<String, Integer> c : counts.entrySet()) {
                    String[] key = c.getKey().split("\t", -1);
                    lines.add(new String[]{key[0], key[1], key[2], String.valueOf(c.getValue())});
                }
            } else {
                lines.add(CSV_HEAD);
                for (JsonObject row : rows) lines.add(detailLine(store, kind, row));
            }
            JsonObject reply = Backend.reply("200", "Report generated");
            reply.addProperty("fileUrl", file(b, name, lines));
            reply.addProperty("fileName", name);
            return reply;
        });

        // Home_ADM's Today / Yesterday and NewReport's detail download: every record of the period
        b.secured("api/Officer/getActivityDownload", call -> {
            LocalDate[] days = period(call);
            if (days == null) return Backend.reply("400", "Unknown period");
            List<String[]> lines = new ArrayList<>();
            lines.add(CSV_HEAD);
            for (String[] kind : KINDS) {
                for (JsonObject row : records(store, call, kind, "", days)) lines.add(detailLine(store, kind, row));
            }
            JsonObject reply = Backend.reply(lines.size() > 1 ? "200" : "404", lines.size() > 1 ? "Report generated" : "No Data found");
            String name = lines.size() > 1 ? "Activity Report " + days[0] + " to " + days[1] : "";
            reply.addProperty("fileUrl", lines.size() > 1 ? file(b, name + ".csv", lines) : "");
            reply.addProperty("fileName", name);
            return reply;
        });

        // S53F03_ADM, S53F02_ADM and NewReport's summary download: the counters of the period and area
        b.secured("api/Officer/getPerformanceSummaryNew", call -> {
            LocalDate[] days = period(call);
            if (days == null) return Backend.reply("400", "Unknown period");
            Map<String, Integer> beats = new LinkedHashMap<>(), duties = new LinkedHashMap<>(), tasks = new LinkedHashMap<>();
            beats.put("Total Beats", 0);
            for (String state : BEAT_STATES) beats.put(state, 0);
            for (String type : DutyApi.TYPES.values()) duties.put(type, 0);
            tasks.put("Total Tasks", 0);
            for (JsonElement type : store.list("taskType")) tasks.put(Store.str(type.getAsJsonObject(), "displayName"), 0);
            int all = 0;
            for (JsonObject beat : records(store, call, KINDS[0], "", days)) {
                beats.merge("Total Beats", 1, Integer::sum);
                beats.computeIfPresent(BeatApi.status(beat), (k, n) -> n + 1);
                all++;
            }
            for (JsonObject duty : records(store, call, KINDS[1], "", days)) {
                duties.computeIfPresent(Store.str(duty, "dutyType"), (k, n) -> n + 1);
                all++;
            }
            for (JsonObject task : records(store, call, KINDS[2], "", days)) {
                tasks.merge("Total Tasks", 1, Integer::sum);
                tasks.computeIfPresent(TaskApi.typeName(store, Store.str(task, "taskTypeId")), (k, n) -> n + 1);
                all++;
            }
            JsonObject data = new JsonObject();
            List<String[]> lines = new ArrayList<>();
            lines.add(new String[]{"Section", "Counter", "Value"});
            data.add("colsBeat", cols(beats, "Beats", lines));
            data.add("colsTask", cols(tasks, "Tasks", lines));
            data.add("colsDuty", cols(duties, "Field Duties", lines));
            if (all > 0) data.addProperty("fileUrl", file(b, "Performance Summary " + days[0] + " to " + days[1] + ".csv", lines));
            return Backend.reply("200", "Performance summary", data);
        });

        // S27F01_SHO's (admin) and Report's exports
        b.secured("api/Officer/getDatewiseExport", call -> {
            LocalDate[] days = days(call.str("searchFromdate"), call.str("searchTodate"));
            if (days == null) return Backend.reply("400", "Invalid date");
            Map<String, int[]> byDay = new TreeMap<>();
            for (int k = 0; k < KINDS.length; k++) {
                for (JsonObject row : records(store, call, KINDS[k], "", days)) {
                    byDay.computeIfAbsent(day(KINDS[k], row).toString(), d -> new int[3])[k]++;
                }
            }
            List<String[]> lines = new ArrayList<>();
            lines.add(new String[]{"Date", "Beats", "Field Duties", "Tasks"});
            for (Map.Entry<String, int[]> d : byDay.entrySet()) lines.add(counts(d.getKey(), d.getValue()));
            return export(b, "Datewise Report", lines);
        });

        b.secured("api/Officer/getActivitySummaryExport", call -> {
            LocalDate[] days = days(call.str("searchFromdate"), call.str("searchTodate"));
            if (days == null) return Backend.reply("400", "Invalid date");
            Map<String, int[]> byStation = new TreeMap<>();
            for (int k = 0; k < KINDS.length; k++) {
                for (JsonObject row : records(store, call, KINDS[k], "", days)) {
                    byStation.computeIfAbsent(placeName(store, row, "policeStationId"), d -> new int[3])[k]++;
                }
            }
            List<String[]> lines = new ArrayList<>();
            lines.add(new String[]{"Police Station", "Beats", "Field Duties", "Tasks"});
            for (Map.Entry<String, int[]> s : byStation.entrySet()) lines.add(counts(s.getKey(), s.getValue()));
            return export(b, "Activity Summary", lines);
        });

        b.secured("api/Officer/getLocationExport", call -> {
            List<String[]> lines = new ArrayList<>();
            lines.add(new String[]{"Location", "Category", "Subcategory", "Landmark", "Latitude", "Longitude",
                    "Police Station", "Status"});
            for (JsonObject loc : store.visible(call.session, "locations")) {
                if (LocationApi.APPROVED.equals(Store.str(loc, "locationStatus")) || LocationApi.PENDING.equals(Store.str(loc, "locationStatus"))) {
                    lines.add(new String[]{Store.str(loc, "name"), Store.str(loc, "locCategoryName"), Store.str(loc, "locSubcategoryName"),
                            Store.str(loc, "landMark"), Store.str(loc, "locLat"), Store.str(loc, "locLng"),
                            placeName(store, loc, "policeStationId"), Store.str(loc, "locationStatus")});
                }
            }
            return export(b, "Location Export", lines);
        });
    }

    // ---- choosing the records -------------------------------------------------------------------

    /** The kind a screen names ("tasks", "task", ...), or null. */
    private static String[] kind(String name) {
        for (String[] kind : KINDS) {
            if (kind[0].equals(name) || kind[1].equals(name)) return kind;
        }
        return null;
    }

    /**
     * The caller's records of a kind, newest (last stored) first: of the sub type ("" or "all" for every one),
     * within the days (either bound may be null), in the area and of the officer the call names.
     */
    private static List<JsonObject> records(Store store, Backend.Call call, String[] kind, String subType, LocalDate[] days) {
        if (kind[2].equals("beats")) BeatApi.closeOverdue(store);
        List<JsonObject> found = new ArrayList<>();
        List<JsonObject> rows = store.visible(call.session, kind[2]);
        Collections.reverse(rows);
        for (JsonObject row : rows) {
            LocalDate day = day(kind, row);
            if ((subType.isEmpty() || subType.equals("all") || subType.equals(Store.str(row, kind[3])))
                    && (days[0] == null || !day.isBefore(days[0])) && (days[1] == null || !day.isAfter(days[1]))
                    && inArea(store, call, row)) {
                found.add(row);
            }
        }
        found.sort(Comparator.comparing((JsonObject r) -> Store.str(r, "createdDate")).reversed());
        return found;
    }

    /**
     * Whether the record lies in every area level the call names and belongs to the officer it
     * names (searchUserFo from S53F02_ADM, searchUserId from S27F02_SHO).
     */
    private static boolean inArea(Store store, Backend.Call call, JsonObject row) {
        Map<String, String> chain = store.chain("policeStationId", Store.str(row, "policeStationId"));
        for (String[] level : AREA) {
            String id = call.str(level[0]);
            if (!id.isEmpty() && !id.equals("0") && !id.equals(chain.get(level[1]))) return false;
        }
        String officer = call.str("searchUserFo").isEmpty() ? call.str("searchUserId") : call.str("searchUserFo");
        return officer.isEmpty() || officer.equals("0") || Store.assignedTo(row, officer);
    }

    /** The day a record falls on. */
    private static LocalDate day(String[] kind, JsonObject row) {
        String created = Store.str(row, "createdDate");
        LocalDate day = created.length() >= 10 ? LocalDate.parse(created.substring(0, 10)) : LocalDate.now();
        try {
            if (kind[2].equals("beats") && !Store.str(row, "startDate").isEmpty()) {
                day = LocalDate.parse(Store.str(row, "startDate"), DAY);
            } else if (kind[2].equals("duties") && !Store.str(row, "scheduledDate").isEmpty()) {
                day = LocalDate.parse(Store.str(row, "scheduledDate"));
            }
        } catch (DateTimeParseException e) {
            // the created day stands
        }
        return day;
    }

    /** {from, to} of two dd-MM-yyyy texts, null for an empty one; null when a text is no date. */
    private static LocalDate[] days(String from, String to) {
        try {
            return new LocalDate[]{from.isEmpty() ? null : LocalDate.parse(from, DAY), to.isEmpty() ? null : LocalDate.parse(to, DAY)};
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    /** {from, to} of the call's searchCalendar; null for an unknown one. */
    private static LocalDate[] period(Backend.Call call) {
        LocalDate today = LocalDate.now();
        LocalDate monday = today.with(DayOfWeek.MONDAY);
        switch (call.str("searchCalendar")) {
            case "today":
                return new LocalDate[]{today, today};
            case "yesterday":
                return new LocalDate[]{today.minusDays(1), today.minusDays(1)};
            case "thisWeek":
                return new LocalDate[]{monday, today};
            case "lastWeek":
                return new LocalDate[]{monday.minusWeeks(1), monday.minusDays(1)};
            case "thisMonth":
                return new LocalDate[]{today.withDayOfMonth(1), today};
            case "lastMonth":
                return new LocalDate[]{today.minusMonths(1).withDayOfMonth(1), today.withDayOfMonth(1).minusDays(1)};
            case "custom":
                return days(call.str("searchFromdate"), call.str("searchTodate"));
            default:
                return null;
        }
    }

    // ---- list replies ---------------------------------------------------------------------------

    /** A report list: "500" when empty; "status" is read by BeatReportResponse only. */
    private static JsonObject list(JsonArray data, String what) {
        if (data.size() == 0) return Backend.reply("500", "No data found");
        JsonObject reply = Backend.reply("200", what, data);
        reply.addProperty("status", true);
        reply.addProperty("totalRec", data.size());
        reply.addProperty("perPage", data.size());
        return reply;
    }

    private static JsonObject row(Store store, String[] kind, JsonObject record) {
        switch (kind[2]) {
            case "beats":
                return beatRow(store, record);
            case "duties":
                return dutyRow(store, record);
            default:
                return taskRow(store, record);
        }
    }

    /** A task as TaskReportResponse.Data has it. */
    private static JsonObject taskRow(Store store, JsonObject task) {
        JsonObject row = task.deepCopy();
        row.addProperty("taskLat", Store.str(task, "logLat"));
        row.addProperty("taskLng", Store.str(task, "logLng"));
        places(store, task, row);
        JsonObject beat = store.find("beats", "beatId", Store.str(task, "beatId"));
        row.addProperty("beatTypeName", beat == null ? "" : Store.str(beat, "beatTypeName"));
        if (beat != null) {
            row.addProperty("startDate", isoDay(Store.str(beat, "startDate")));
            row.addProperty("endDate", isoDay(Store.str(beat, "endDate")));
            row.addProperty("beatStatus", BeatApi.status(beat));
        }
        // An incident report (S13F01) sends name[], mobile[], address[] and the incidentType id; the
        // row shows them as the list "detail" and incidentTypeName
        JsonObject detail = row.has("detail") && row.get("detail").isJsonObject() ? row.getAsJsonObject("detail") : new JsonObject();
        row.add("detail", detail);
        if (Store.str(task, "taskTypeId").equals("4") && !(detail.has("detail") && detail.get("detail").isJsonArray())) {
            JsonArray persons = new JsonArray();
            List<String> names = values(detail, "name[]"), mobiles = values(detail, "mobile[]"), addresses = values(detail, "address[]");
            for (int i = 0; i < Math.max(1, names.size()); i++) {
                JsonObject person = new JsonObject();
                person.addProperty("name", i < names.size() ? names.get(i) : "");
                person.addProperty("mobile", i < mobiles.size() ? mobiles.get(i) : "");
                person.addProperty("address", i < addresses.size() ? addresses.get(i) : "");
                persons.add(person);
            }
            detail.add("detail", persons);
            if (!detail.has("incidentTypeName")) {
                for (JsonElement e : store.list("incidentType")) {
                    if (Store.str(e.getAsJsonObject(), "id").equals(Store.str(detail, "incidentType"))) {
                        detail.addProperty("incidentTypeName", Store.str(e.getAsJsonObject(), "displayName"));
                    }
                }
            }
        }
        return row;
    }

    /** A beat as BeatReportResponse.Data has it. */
    private static JsonObject beatRow(Store store, JsonObject beat) {
        JsonObject row = new JsonObject();
        for (String key : new String[]{"beatId", "beatTypeId", "createdBy", "createdDate"}) row.addProperty(key, Store.str(beat, key));
        row.addProperty("beatType", Store.str(beat, "beatTypeName"));
        row.addProperty("beatStatus", BeatApi.status(beat));
        row.addProperty("autoClose", BeatApi.AUTO_CLOSED.equals(BeatApi.status(beat)) ? "1" : "0");
        row.addProperty("officerName", officers(store, beat));
        LocalDateTime start = at(Store.str(beat, "startDate"), Store.str(beat, "startTime"));
        row.addProperty("startDate", start == null ? Store.str(beat, "createdDate") : start.format(STAMP));
        LocalDateTime end = at(Store.str(beat, "endDate"), Store.str(beat, "endTime"));
        row.addProperty("dueDate", end == null ? "" : end.format(STAMP));
        JsonObject detail = new JsonObject();
        String[] where = where(store, beat);
        detail.addProperty("key", where[0]);
        detail.addProperty("value", where[1]);
        row.add("detail", detail);
        row.addProperty("isSelf", beat.has("isSelf") && beat.get("isSelf").getAsBoolean());
        places(store, beat, row);
        return row;
    }

    /** A duty as SpecialDutyReportResponse.Data has it. */
    private static JsonObject dutyRow(Store store, JsonObject duty) {
        JsonObject row = new JsonObject();
        for (String key : new String[]{"specialDutyId", "userId", "createdBy", "scheduledDate", "scheduledTime",
                "startDate", "startTime", "endDate", "endTime"}) {
            if (duty.has(key)) row.add(key, duty.get(key));
        }
        row.addProperty("specialDutyType", Store.str(duty, "dutyType"));
        row.addProperty("specialDutyStatus", Store.str(duty, "dutyStatus"));
        row.addProperty("assignedTo", Store.str(duty, "officerName"));
        row.add("detail", DutyApi.details(store, duty));
        boolean files = duty.has("imageUpload") && duty.getAsJsonArray("imageUpload").size() > 0
                || duty.has("voiceRecord") && duty.getAsJsonArray("voiceRecord").size() > 0;
        row.addProperty("isAttachement", files ? "1" : "0");
        places(store, duty, row);
        return row;
    }

    // ---- files ----------------------------------------------------------------------------------

    /** One line of a detail file. */
    private static String[] detailLine(Store store, String[] kind, JsonObject row) {
        String id, type, status, details;
        switch (kind[2]) {
            case "beats":
                id = Store.str(row, "beatId");
                type = Store.str(row, "beatTypeName");
                status = BeatApi.status(row);
                details = String.join(": ", where(store, row));
                break;
            case "duties":
                id = Store.str(row, "specialDutyId");
                type = Store.str(row, "dutyType");
                status = Store.str(row, "dutyStatus");
                List<String> pairs = new ArrayList<>();
                JsonArray list = DutyApi.details(store, row);
                for (int i = 1; i < list.size(); i++) {
                    JsonObject kv = list.get(i).getAsJsonObject();
                    if (!Store.str(kv, "value").isEmpty()) pairs.add(Store.str(kv, "key") + ": " + Store.str(kv, "value"));
                }
                details = String.join("; ", pairs);
                break;
            default:
                id = Store.str(row, "taskId");
                type = Store.str(row, "taskType");
                status = Store.str(row, "taskStatus");
                List<String> fields = new ArrayList<>();
                JsonObject detail = row.has("detail") && row.get("detail").isJsonObject() ? row.getAsJsonObject("detail") : new JsonObject();
                for (Map.Entry<String, JsonElement> f : detail.entrySet()) {
                    String value = String.join(" / ", values(detail, f.getKey()));
                    if (!value.isEmpty()) fields.add(f.getKey().replace("[]", "") + ": " + value);
                }
                details = String.join("; ", fields);
        }
        String officer = kind[2].equals("beats") ? officers(store, row) : Store.str(row, "officerName");
        return new String[]{kind[4], id, type, status, officer, placeName(store, row, "policeStationId"),
                placeName(store, row, "subdivisionId"), placeName(store, row, "districtId"), day(kind, row).format(DAY),
                Store.str(row, "createdBy"), details};
    }

    /** Keeps the lines as a CSV file and gives the URL the Backend serves it at. */
    private static String file(Backend b, String name, List<String[]> lines) {
        StringBuilder csv = new StringBuilder();
        for (String[] line : lines) {
            for (int i = 0; i < line.length; i++) {
                String cell = line[i] == null ? "" : line[i];
                if (cell.matches("(?s).*[\",\\r\\n].*")) cell = "\"" + cell.replace("\"", "\"\"") + "\"";
                csv.append(i > 0 ? "," : "").append(cell);
            }
            csv.append("\r\n");
        }
        return b.keep(new Backend.Part("report", name, "text/csv", csv.toString().getBytes(StandardCharsets.UTF_8)));
    }

    /** GenericResponse of an export: the file's URL, or "" when it has no rows. */
    private static JsonObject export(Backend b, String name, List<String[]> lines) {
        boolean any = lines.size() > 1;
        JsonObject reply = Backend.reply("200", any ? "Report exported" : "No Data found");
        reply.addProperty("fileUrl", any ? file(b, name + " " + LocalDate.now() + ".csv", lines) : "");
        return reply;
    }

    private static String[] counts(String first, int[] n) {
        return new String[]{first, String.valueOf(n[0]), String.valueOf(n[1]), String.valueOf(n[2])};
    }

    /** PerformanceSummaryResponse columns (header, values) of the counters; each also a file line. */
    private static JsonArray cols(Map<String, Integer> counters, String section, List<String[]> lines) {
        JsonArray cols = new JsonArray();
        for (Map.Entry<String, Integer> c : counters.entrySet()) {
            JsonObject col = new JsonObject();
            col.addProperty("header", c.getKey());
            col.addProperty("values", String.valueOf(c.getValue()));
            cols.add(col);
            lines.add(new String[]{section, c.getKey(), String.valueOf(c.getValue())});
        }
        return cols;
    }

    // ---- helpers --------------------------------------------------------------------------------

    /** The station, subdivision and district names of the record's station, into the row. */
    private static void places(Store store, JsonObject record, JsonObject row) {
        row.addProperty("policeStation", placeName(store, record, "policeStationId"));
        row.addProperty("subdivision", placeName(store, record, "subdivisionId"));
        row.addProperty("district", placeName(store, record, "districtId"));
    }

    private static String placeName(Store store, JsonObject record, String levelKey) {
        String id = store.chain("policeStationId", Store.str(record, "policeStationId")).get(levelKey);
        JsonObject place = id == null ? null : store.place(levelKey, id);
        return place == null ? "" : Store.str(place, "name");
    }

    /** The names of a beat's officers. */
    private static String officers(Store store, JsonObject beat) {
        List<String> names = new ArrayList<>();
        for (JsonElement id : BeatApi.userIds(beat)) {
            JsonObject officer = store.userById(id.getAsString());
            if (officer != null) names.add(AreaApi.fullName(officer));
        }
        return String.join(", ", names);
    }

    /** Where a beat is, as {what, words}: its route, zone, crime number or place. */
    private static String[] where(Store store, JsonObject beat) {
        if (!Store.str(beat, "endLocation").isEmpty()) {
            return new String[]{"Route", Store.str(beat, "startLocation") + " - " + Store.str(beat, "endLocation")};
        }
        if (!Store.str(beat, "beatZoneId").isEmpty()) {
            JsonObject zone = store.find("zones", "id", Store.str(beat, "beatZoneId"));
            return new String[]{"Zone", zone != null ? Store.str(zone, "zoneName") : Store.str(beat, "beatZoneId")};
        }
        if (!Store.str(beat, "crimeNo").isEmpty()) return new String[]{"Crime No", Store.str(beat, "crimeNo")};
        for (String key : new String[]{"location", "startLocation", "beatArea"}) {
            if (!Store.str(beat, key).isEmpty()) return new String[]{"Location", Store.str(beat, key)};
        }
        return new String[]{"Location", ""};
    }

    /** A dd-MM-yyyy day and HH:mm time as sent, or null. */
    private static LocalDateTime at(String day, String time) {
        try {
            LocalDate d = LocalDate.parse(day, DAY);
            return time.isEmpty() ? d.atStartOfDay() : d.atTime(LocalTime.parse(time));
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    /** A dd-MM-yyyy day as yyyy-MM-dd (TaskReportAdapter's beat popup), "" when not a day. */
    private static String isoDay(String day) {
        try {
            return LocalDate.parse(day, DAY).toString();
        } catch (DateTimeParseException e) {
            return "";
        }
    }

    /** A field's values: one text or each of an array's. */
    private static List<String> values(JsonObject detail, String key) {
        List<String> list = new ArrayList<>();
        JsonElement e = detail.get(key);
        if (e != null && e.isJsonArray()) {
            for (JsonElement v : e.getAsJsonArray()) {
                if (v.isJsonPrimitive()) list.add(v.getAsString());
            }
        } else if (e != null && e.isJsonPrimitive()) {
            list.add(e.getAsString());
        }
        return list;
    }
}
