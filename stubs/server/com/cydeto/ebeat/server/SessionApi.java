package com.cydeto.ebeat.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The backend stand-in's session paths (stubs/server): sign-in by password or OTP, sign-out,
 * device token, app version, the profile, the change of police station, and the dashboards and
 * counts the three role homes load. Replies use the JSON field names of the app's reply classes
 * (LoginResponse, model.LoginNewResponse, VersionResponse, GenericResponse, BeatSummaryResponse,
 * TaskListResponse, DashboardSummaryResponse, AccessFilterResponse,
 * UserProfileResponse, model.PoliceStationListResponse).
 */
class SessionApi {

    static void register(Backend b) {
        Store store = b.store();

        b.open("api/mobileFo/login", call -> {
            JsonObject user = store.user(call.str("username"));
            if (user == null || !active(user) || !Store.str(user, "password").equals(call.str("password"))) {
                return status("401", "Invalid username or password");
            }
            return signedIn(store, user);
        });

        // The first OTP (LoginNew) and every later one (Otp_Verify) come from this path
        b.open("api/mobileFo/resendOtp", call -> {
            JsonObject user = store.user(call.str("username"));
            JsonObject reply = new JsonObject();
            if (user == null || !active(user)) {
                reply.addProperty("statusCode", 404);
                reply.addProperty("message", "User not found");
                return reply;
            }
            String mobileNo = Store.str(user, "mobileNo");
            b.sms().sendOtp(mobileNo, store.newOtp(user));
            reply.addProperty("statusCode", 200);
            reply.addProperty("message", "OTP sent");
            JsonObject data = new JsonObject();
            data.addProperty("mobileNo", mobileNo);
            reply.add("data", data);
            return reply;
        });

        b.open("api/mobileFo/otpVerify", call -> {
            JsonObject user = store.user(call.str("username"));
            if (user == null || !active(user)) {
                return status("404", "User not found");
            }
            if (!store.useOtp(user, call.str("otp"))) {
                return status("401", "Invalid OTP");
            }
            return signedIn(store, user);
        });

        b.open("api/mobileFo/getVersionApk", call -> {
            JsonObject data = store.version().deepCopy();
            // A relative apk path is taken as relative to this server
            if (!Store.str(data, "apkFile").contains("://")) {
                data.addProperty("apkFile", b.url() + Store.str(data, "apkFile"));
            }
            JsonObject reply = status("200", "Version details");
            reply.add("data", data);
            return reply;
        });

        b.secured("api/mobileFo/logout", call -> {
            store.close(call.session.token);
            return status("200", "Logged out successfully");
        });

        b.secured("api/mobileFo/updateDeviceToken", call -> {
            call.session.user.addProperty("fcmToken", call.str("fcmToken"));
            return status("200", "Device token updated");
        });

        b.secured("api/Admin/getProfile", call -> {
            JsonObject user = call.session.user;
            Map<String, String> chain = store.chain(call.session);
            JsonObject data = new JsonObject();
            for (String key : new String[]{"firstName", "gpfCpsNo", "rankName", "emailId", "mobileNo"}) {
                data.addProperty(key, Store.str(user, key));
            }
            data.addProperty("districtName", name(store, "districtId", chain.get("districtId")));
            data.addProperty("psName", name(store, "policeStationId", chain.get("policeStationId")));
            JsonObject reply = status("200", "Profile");
            reply.add("data", data);
            return reply;
        });

        b.secured("api/Admin/accessPs", call -> {
            JsonArray data = new JsonArray();
            for (String id : store.policeStationIds(call.session.user)) {
                JsonObject ps = new JsonObject();
                ps.addProperty("id", id);
                ps.addProperty("name", name(store, "policeStationId", id));
                data.add(ps);
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("status", true);
            reply.add("data", data);
            return reply;
        });

        // The caller's token is exchanged for one at the chosen station, sent in a reply header
        b.secured("api/Admin/getAccessToken", call -> {
            String psId = call.str("policeStationId");
            if (!store.policeStationIds(call.session.user).contains(psId)) {
                return status("403", "Police station not assigned to this user");
            }
            Store.Session next = store.open(call.session.user, psId);
            store.close(call.session.token);
            call.replyHeader("access-token", next.token);
            return status("200", "Police station changed");
        });

        b.secured("api/Officer/getAccessFilter", call -> {
            String key = store.scopeKey(call.session);
            JsonObject data = new JsonObject();
            String[] flags = {"isState", "isZone", "isRange", "isDistrict", "isSubdivision", "isPoliceStation"};
            // The levels below the user's own are the ones the user may choose from
            for (int l = 0; l < flags.length; l++) {
                data.addProperty(flags[l], String.valueOf(l > Store.level(key)));
            }
            data.addProperty("accessKey", key);
            data.addProperty("inputKey", key);
            data.addProperty("inputId", store.chain(call.session).get(key));
            JsonObject reply = status("200", "Access filter");
            reply.add("data", data);
            return reply;
        });

        // The counts follow the beat states of BeatApi (assigned beats by their start day)
        b.secured("api/mobileFo/getBeatSummary", call -> {
            JsonObject reply = status("200", "Beat summary");
            reply.add("data", BeatApi.summary(store, call.session));
            return reply;
        });

        // The lists with their filters (type, officer, beat, state) are TaskApi's
        Backend.Handler taskList = call -> TaskApi.taskList(store, call);
        b.secured("api/mobileFo/getTaskList", taskList);
        b.secured("api/mobileSho/getTaskList", taskList);

        // The SHO home's user counters (S03F01_SHO.loadSummaryData): his station's users and sign-ins
        b.secured("api/Admin/adminDashboard", call -> {
            JsonObject reply = status("200", "Dashboard");
            reply.add("data", LookoutApi.userSummary(store, users(store, call.session)));
            return reply;
        });

        b.secured("api/Officer/getDashboard", call -> {
            List<JsonObject> users = users(store, call.session);
            int activeBeats = 0, todayCreatedBeats = 0, todayPendingBeats = 0;
            for (JsonObject beat : store.visible(call.session, "beats")) {
                boolean pending = Store.str(beat, "beatStatus").equalsIgnoreCase("Pending");
                if (Store.str(beat, "beatStatus").equalsIgnoreCase("Active")) activeBeats++;
                if (today(beat)) {
                    todayCreatedBeats++;
                    if (pending) todayPendingBeats++;
                }
            }
            int pendingTasks = 0, todayAssignedTasks = 0, todayPendingTasks = 0;
            for (JsonObject task : store.visible(call.session, "tasks")) {
                boolean pending = Store.str(task, "taskStatus").equalsIgnoreCase("Pending");
                if (pending) pendingTasks++;
                if (today(task)) {
                    todayAssignedTasks++;
                    if (pending) todayPendingTasks++;
                }
            }
            JsonObject data = LookoutApi.userSummary(store, users);
            data.addProperty("pendingTasks", String.valueOf(pendingTasks));
            data.addProperty("activeBeats", String.valueOf(activeBeats));
            data.addProperty("todayCreatedBeats", String.valueOf(todayCreatedBeats));
            data.addProperty("todayPendingBeats", String.valueOf(todayPendingBeats));
            data.addProperty("todayAssignedTasks", String.valueOf(todayAssignedTasks));
            data.addProperty("todayPendingTasks", String.valueOf(todayPendingTasks));
            JsonObject reply = status("200", "Dashboard");
            reply.add("data", data);
            return reply;
        });
    }

    /** Opens a session at the user's first station and builds LoginResponse. */
    private static JsonObject signedIn(Store store, JsonObject user) {
        List<String> stations = store.policeStationIds(user);
        Store.Session session = store.open(user, stations.isEmpty() ? "" : stations.get(0));
        Map<String, String> chain = store.chain(session);
        JsonObject data = new JsonObject();
        for (String key : new String[]{"userId", "username", "firstName", "middleName", "lastName", "roleId", "roleName", "roleTypeName"}) {
            data.addProperty(key, Store.str(user, key));
        }
        data.addProperty("roleTypeId", user.get("roleTypeId").getAsInt());
        data.addProperty("isLoginPin", user.get("isLoginPin").getAsBoolean());
        data.addProperty("isPsMultiple", stations.size() > 1);
        for (String key : Store.LEVELS) {
            data.addProperty(key, chain.getOrDefault(key, ""));
        }
        JsonObject reply = status("200", "Login successful");
        reply.addProperty("access_token", session.token);
        reply.add("data", data);
        return reply;
    }

    private static JsonObject status(String statusCode, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("statusCode", statusCode);
        reply.addProperty("message", message);
        return reply;
    }

    static boolean active(JsonObject user) {
        return !user.has("active") || user.get("active").getAsBoolean();
    }

    private static String name(Store store, String levelKey, String id) {
        JsonObject place = id == null ? null : store.place(levelKey, id);
        return place == null ? "" : Store.str(place, "name");
    }

    private static boolean today(JsonObject row) {
        return Store.str(row, "createdDate").startsWith(Store.today());
    }

    /** Whether a user works at a station the session may see. */
    /** The officers and SHOs that the session's user oversees (no admins). */
    private static List<JsonObject> users(Store store, Store.Session session) {
        List<JsonObject> users = new ArrayList<>();
        for (JsonObject user : store.users()) {
            if (user.get("roleTypeId").getAsInt() != 1 && seenBy(store, session, user)) users.add(user);
        }
        return users;
    }

    private static boolean seenBy(Store store, Store.Session session, JsonObject user) {
        for (String ps : store.policeStationIds(user)) {
            if (session.roleTypeId() == 1 ? store.inScope(session, ps) : ps.equals(session.policeStationId)) {
                return true;
            }
        }
        return false;
    }
}
