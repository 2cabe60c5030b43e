package com.cydeto.ebeat.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

/**
 * The backend stand-in's checks (stubs/server): the person, vehicle and IMEI searches
 * behind S04F03, S05F02, S10F02 and S18F01. The checks themselves are task submits (TaskApi,
 * table "tasks"); the task report that S04F02 lists the day's person checks from is ReportApi's.
 *
 * personSearch {name, fatherName, idCardTypeId, idCardNo} answers PersonCheckResponse: statusCode,
 * message, isDl ("1" when idCardTypeId is "2", the driving licence in S04F01's codes 1 Aadhaar,
 * 2 DL, 3 voter id, 4 PAN) and three sections, each {statusCode "200" with the records found, or
 * "500" when none, message, data}:
 * cctnsData, the CCTNS accused records (seed list "cctnsAccused", CCTNSData fields) whose accName or
 * accAliasName is the name and, when both are known, whose accParentName is the father name;
 * eChallanData, for a DL, the e-challans (seed list "eChallans") whose dlNo is the ID number;
 * blockListData, the blocked persons with the ID number, or with the name and (when both are
 * known) the father name.
 * vehicleSearch {registerationNo, engineNo, chassisNo} answers VehicleCheckResponse with the same
 * sections: CCTNS vehicle records (seed list "cctnsVehicles") with any of the three numbers,
 * e-challans whose vehicleNo is the registration number, and the blocked vehicles with any of them.
 * imeiSearch {imeiNo} answers IMEIResponse: "200" and the stolen-phone records (seed list
 * "stolenPhones") of that IMEI, or "500" and none. Numbers are compared without spaces, hyphens
 * and case, names without case and extra spaces. The outside databases (CCTNS, e-challans, stolen
 * phones) are the seed's; the block lists hold in every station, so all their rows are searched.
 *
 * Block-list tables, filled by LookoutApi with the fields S31F01 / S30F01 send:
 * "blockedPersons": id, personName, age, gender ("Male", "Female", "Others"), fatherName, address,
 * idProofType ("Aadhaar", "PAN", "Voter Id", "Driving License"), idNumber, dob (dd-MM-yyyy as
 * S31F01 sends it; yyyy-MM-dd is read too), policeStationId, createdById, createdDate.
 * "blockedVehicles": id, vehicleNo, engineNo, chassisNo, makeModel, color, specialFeature,
 * blockingReason, vehicleTypeId (seed list "vehicleType"), policeStationId, createdById,
 * createdDate.
 */
class CheckApi {

    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd-MM-yyyy");

    static void register(Backend b) {
        Store store = b.store();

        b.secured("api/mobileFo/personSearch", call -> {
            String name = call.str("name"), father = call.str("fatherName"), idNo = number(call.str("idCardNo"));
            if (name.trim().isEmpty() && idNo.isEmpty()) {
                return Backend.reply("400", "Enter the name or the ID number");
            }
            JsonArray accused = new JsonArray();
            for (JsonElement e : store.list("cctnsAccused")) {
                JsonObject r = e.getAsJsonObject();
                if ((sameName(r, "accName", name) || sameName(r, "accAliasName", name)) && sameFather(r, "accParentName", father)) {
                    accused.add(r);
                }
            }
            boolean dl = call.str("idCardTypeId").equals("2");
            JsonArray challans = new JsonArray();
            for (JsonElement e : store.list("eChallans")) {
                if (dl && sameNumber(e.getAsJsonObject(), "dlNo", idNo)) challans.add(e);
            }
            JsonArray blocked = new JsonArray();
            for (JsonObject r : store.table("blockedPersons")) {
                if (sameNumber(r, "idNumber", idNo) || (sameName(r, "personName", name) && sameFather(r, "fatherName", father))) {
                    blocked.add(blockedPerson(r));
                }
            }
            JsonObject reply = Backend.reply("200", "Person search");
            reply.addProperty("isDl", dl ? "1" : "0");
            reply.add("cctnsData", section(accused, "accused records"));
            reply.add("eChallanData", section(challans, "e-challans"));
            reply.add("blockListData", section(blocked, "blocked persons"));
            return reply;
        });

        b.secured("api/mobileFo/vehicleSearch", call -> {
            String reg = number(call.str("registerationNo")), engine = number(call.str("engineNo")), chassis = number(call.str("chassisNo"));
            if (reg.isEmpty() && engine.isEmpty() && chassis.isEmpty()) {
                return Backend.reply("400", "Enter any vehicle detail");
            }
            JsonArray records = new JsonArray();
            for (JsonElement e : store.list("cctnsVehicles")) {
                JsonObject r = e.getAsJsonObject();
                if (sameNumber(r, "vehRegnNo", reg) || sameNumber(r, "vehEnginNo", engine) || sameNumber(r, "vehChassisNo", chassis)) {
                    records.add(r);
                }
            }
            JsonArray challans = new JsonArray();
            for (JsonElement e : store.list("eChallans")) {
                if (sameNumber(e.getAsJsonObject(), "vehicleNo", reg)) challans.add(e);
            }
            JsonArray blocked = new JsonArray();
            for (JsonObject r : store.table("blockedVehicles")) {
                if (sameNumber(r, "vehicleNo", reg) || sameNumber(r, "engineNo", engine) || sameNumber(r, "chassisNo", chassis)) {
                    blocked.add(blockedVehicle(store, r));
                }
            }
            JsonObject reply = Backend.reply("200", "Vehicle search");
            reply.add("cctnsData", section(records, "vehicle records"));
            reply.add("eChallanData", section(challans, "e-challans"));
            reply.add("blockListData", section(blocked, "blocked vehicles"));
            return reply;
        });

        b.secured("api/mobileFo/imeiSearch", call -> {
            String imei = number(call.str("imeiNo"));
            JsonArray phones = new JsonArray();
            for (JsonElement e : store.list("stolenPhones")) {
                if (sameNumber(e.getAsJsonObject(), "imeiNo", imei)) phones.add(e);
            }
            return phones.size() > 0 ? Backend.reply("200", "Stolen phone records", phones)
                    : Backend.reply("500", "No data found", phones);
        });
    }

    /** A search section: "200" with the records, or "500" when there are none. */
    private static JsonObject section(JsonArray found, String what) {
        return found.size() > 0 ? Backend.reply("200", found.size() + " " + what + " found", found)
                : Backend.reply("500", "No " + what + " found", found);
    }

    /** A blocked person as PersonCheckResponse.BlockListData has it (dob as yyyy-MM-dd, or null). */
    private static JsonObject blockedPerson(JsonObject r) {
        JsonObject p = new JsonObject();
        for (String key : new String[]{"personName", "age", "gender", "fatherName", "address", "idProofType", "idNumber"}) {
            p.addProperty(key, Store.str(r, key));
        }
        String dob = Store.str(r, "dob");
        if (dob.matches("\\d{2}-\\d{2}-\\d{4}")) dob = LocalDate.parse(dob, DAY).toString();
        p.addProperty("dob", dob.isEmpty() ? null : dob);
        return p;
    }

    /** A blocked vehicle as VehicleCheckResponse.BlockListData has it, with its type's name. */
    private static JsonObject blockedVehicle(Store store, JsonObject r) {
        JsonObject v = new JsonObject();
        for (String key : new String[]{"vehicleNo", "engineNo", "chassisNo", "makeModel", "color", "specialFeature", "blockingReason"}) {
            v.addProperty(key, Store.str(r, key));
        }
        String type = Store.str(r, "vehicleTypeName");
        for (JsonElement e : store.list("vehicleType")) {
            if (type.isEmpty() && Store.str(e.getAsJsonObject(), "id").equals(Store.str(r, "vehicleTypeId"))) {
                type = Store.str(e.getAsJsonObject(), "displayName");
            }
        }
        v.addProperty("vehicleType", type);
        return v;
    }

    /** An ID, registration, engine or chassis number as compared: letters and digits, upper case. */
    private static String number(String text) {
        return text.replaceAll("[^A-Za-z0-9]", "").toUpperCase();
    }

    private static boolean sameNumber(JsonObject row, String key, String wanted) {
        return !wanted.isEmpty() && number(Store.str(row, key)).equals(wanted);
    }

    private static String name(String text) {
        return text.trim().replaceAll("\\s+", " ").toLowerCase();
    }

    private static boolean sameName(JsonObject row, String key, String wanted) {
        return !name(wanted).isEmpty() && name(Store.str(row, key)).equals(name(wanted));
    }

    /** A father name rules a record out only when both sides give one and they differ. */
    private static boolean sameFather(JsonObject row, String key, String wanted) {
        return name(wanted).isEmpty() || name(Store.str(row, key)).isEmpty() || sameName(row, key, wanted);
    }
}
