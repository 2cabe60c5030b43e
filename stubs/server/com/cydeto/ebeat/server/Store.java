package com.cydeto.ebeat.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stands in for the app's backend database (part of the backend stand-in in stubs/server). It
 * holds in memory, from the seed file (stubs/server/seed.json): users, the state → zone → range →
 * district → subdivision → police station tree, the app version and the lookup lists; and, from
 * the calls: sessions (tokens), OTPs and the records the submits send, in named tables.
 *
 * Tables hold rows under the JSON field names of the app's reply classes, so a list handler can
 * send them as they are. Conventions the count handlers rely on:
 * "policeStationId" (station of the record), "userId" or "userIds" (officer(s) it is assigned to),
 * "createdDate" ("yyyy-MM-dd HH:mm:ss"), and a status: "beatStatus" in table "beats" (Pending,
 * Assigned, Active, Completed, ...; see BeatApi), "taskStatus" in "tasks" (Pending, Completed),
 * "dutyStatus" in "duties" (Pending, Completed, Approved; see DutyApi).
 */
public class Store {

    /** Levels of the tree, top down, by the id key the app uses for each. */
    public static final String[] LEVELS = {"stateId", "zoneId", "rangeId", "districtId", "subdivisionId", "policeStationId"};
    /** Seed array of each level, in the order of LEVELS. */
    private static final String[] LEVEL_TABLES = {"states", "zones", "ranges", "districts", "subdivisions", "policeStations"};
    /** How long an OTP is valid; the OTP screen counts down the same 120 seconds. */
    private static final long OTP_MILLIS = 120_000;
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /** A signed-in user: the token the app sends as "Authorization-Token" and the station chosen. */
    public static class Session {
        public final String token;
        public final JsonObject user;
        public final String policeStationId;

        Session(String token, JsonObject user, String policeStationId) {
            this.token = token;
            this.user = user;
            this.policeStationId = policeStationId;
        }

        public String userId() {
            return user.get("userId").getAsString();
        }

        public int roleTypeId() {
            return user.get("roleTypeId").getAsInt();
        }
    }

    private static class Otp {
        final String code;
        final long expires;

        Otp(String code, long expires) {
            this.code = code;
            this.expires = expires;
        }
    }

    private final JsonObject seed;
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, Otp> otps = new HashMap<>();
    private final Set<String> everSignedIn = new HashSet<>();
    private final Map<String, List<JsonObject>> tables = new HashMap<>();
    private final Map<String, Integer> lastIds = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    private Store(JsonObject seed) {
        this.seed = seed;
    }

    public static Store load(Path seedFile) throws IOException {
        String text = new String(Files.readAllBytes(seedFile), StandardCharsets.UTF_8);
        return new Store(JsonParser.parseString(text).getAsJsonObject());
    }

    // ---- users and the tree -------------------------------------------------------------------

    public synchronized List<JsonObject> users() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("users")) list.add(e.getAsJsonObject());
        return list;
    }

    /** The user with this user name, or null. */
    public synchronized JsonObject user(String username) {
        for (JsonObject u : users()) {
            if (u.get("username").getAsString().equals(username)) return u;
        }
        return null;
    }

    public synchronized JsonObject userById(String userId) {
        for (JsonObject u : users()) {
            if (u.get("userId").getAsString().equals(userId)) return u;
        }
        return null;
    }

    public synchronized List<String> policeStationIds(JsonObject user) {
        List<String> ids = new ArrayList<>();
        if (user.has("policeStationIds")) {
            for (JsonElement e : user.getAsJsonArray("policeStationIds")) ids.add(e.getAsString());
        }
        return ids;
    }

    /** A lookup list of the seed ("lists" entry), e.g. "incidentType". */
    public synchronized JsonArray list(String name) {
        JsonArray list = seed.getAsJsonObject("lists").getAsJsonArray(name);
        return list != null ? list : new JsonArray();
    }

    /** The places of one level, by its id key ("districtId", ...). */
    public synchronized List<JsonObject> places(String levelKey) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray(LEVEL_TABLES[level(levelKey)])) list.add(e.getAsJsonObject());
        return list;
    }

    public synchronized JsonObject place(String levelKey, String id) {
        for (JsonObject p : places(levelKey)) {
            if (p.get("id").getAsString().equals(id)) return p;
        }
        return null;
    }

    /**
     * The ids of a place and of every place above it, by level key: police station "101" gives
     * its policeStationId, subdivisionId, ... stateId. Unknown ids give what could be found.
     */
    public synchronized Map<String, String> chain(String levelKey, String id) {
        Map<String, String> chain = new LinkedHashMap<>();
        for (int l = level(levelKey); l >= 0 && id != null; l--) {
            JsonObject p = place(LEVELS[l], id);
            if (p == null) break;
            chain.put(LEVELS[l], id);
            id = l > 0 ? p.get(LEVELS[l - 1]).getAsString() : null;
        }
        return chain;
    }

    /**
     * Where a session works: its police station's chain, or for a user with no station (admin)
     * the chain of the place the user's "access" names.
     */
    public synchronized Map<String, String> chain(Session s) {
        if (s.policeStationId != null && !s.policeStationId.isEmpty()) {
            return chain("policeStationId", s.policeStationId);
        }
        JsonObject access = s.user.getAsJsonObject("access");
        if (access == null) return new LinkedHashMap<>();
        return chain(access.get("inputKey").getAsString(), access.get("inputId").getAsString());
    }

    /** The level key that fixes what a session sees: the admin's access level, else its station. */
    public synchronized String scopeKey(Session s) {
        Map<String, String> chain = chain(s);
        String key = LEVELS[0];
        for (String k : chain.keySet()) {
            if (level(k) >= level(key)) key = k;
        }
        return key;
    }

    /** Whether a police station lies within what the session may see. */
    public synchronized boolean inScope(Session s, String policeStationId) {
        String key = scopeKey(s);
        String id = chain(s).get(key);
        return id != null && id.equals(chain("policeStationId", policeStationId).get(key));
    }

    static int level(String levelKey) {
        for (int i = 0; i < LEVELS.length; i++) {
            if (LEVELS[i].equals(levelKey)) return i;
        }
        throw new IllegalArgumentException("No level " + levelKey);
    }

    // ---- version --------------------------------------------------------------------------------

    /** The app version the server offers (versionCode, versionDetail, apkFile); may be changed. */
    public synchronized JsonObject version() {
        return seed.getAsJsonObject("version");
    }

    // ---- sessions and OTPs ----------------------------------------------------------------------

    /** Signs the user in at the given station ("" for none) and returns the new session. */
    public synchronized Session open(JsonObject user, String policeStationId) {
        byte[] bytes = new byte[20];
        random.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) token.append(String.format("%02x", b));
        Session s = new Session(token.toString(), user, policeStationId);
        sessions.put(s.token, s);
        everSignedIn.add(s.userId());
        return s;
    }

    /** The session of a token, or null when the token is unknown or signed out. */
    public synchronized Session session(String token) {
        return token == null ? null : sessions.get(token);
    }

    public synchronized void close(String token) {
        sessions.remove(token);
    }

    public synchronized boolean signedIn(String userId) {
        for (Session s : sessions.values()) {
            if (s.userId().equals(userId)) return true;
        }
        return false;
    }

    public synchronized boolean everSignedIn(String userId) {
        return everSignedIn.contains(userId);
    }

    /** A new four-digit OTP for the user; it replaces any earlier one. */
    public synchronized String newOtp(JsonObject user) {
        String code = String.format("%04d", random.nextInt(10000));
        otps.put(user.get("userId").getAsString(), new Otp(code, System.currentTimeMillis() + OTP_MILLIS));
        return code;
    }

    /** True when the code is the user's current, unexpired OTP; a matching OTP is used up. */
    public synchronized boolean useOtp(JsonObject user, String code) {
        String userId = user.get("userId").getAsString();
        Otp otp = otps.get(userId);
        if (otp == null || System.currentTimeMillis() > otp.expires || !otp.code.equals(code)) return false;
        otps.remove(userId);
        return true;
    }

    // ---- records --------------------------------------------------------------------------------

    /** The rows of a table, in insertion order; the list is live. */
    public synchronized List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** Adds a row, giving it the next id of the table under idKey, and returns it. */
    public synchronized JsonObject insert(String table, String idKey, JsonObject row) {
        int id = lastIds.getOrDefault(table, 0) + 1;
        lastIds.put(table, id);
        row.addProperty(idKey, String.valueOf(id));
        table(table).add(row);
        return row;
    }

    /** The row whose idKey equals id, or null. */
    public synchronized JsonObject find(String table, String idKey, String id) {
        for (JsonObject row : table(table)) {
            if (row.has(idKey) && row.get(idKey).getAsString().equals(id)) return row;
        }
        return null;
    }

    /**
     * The rows of a table the session may see: a field officer those assigned to him ("userId"
     * or "userIds"), an SHO those of his station, an admin those of the stations in his access.
     */
    public synchronized List<JsonObject> visible(Session s, String table) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : table(table)) {
            boolean see;
            if (s.roleTypeId() == 3) {
                see = assignedTo(row, s.userId());
            } else if (s.roleTypeId() == 2) {
                see = s.policeStationId.equals(str(row, "policeStationId"));
            } else {
                see = inScope(s, str(row, "policeStationId"));
            }
            if (see) rows.add(row);
        }
        return rows;
    }

    static boolean assignedTo(JsonObject row, String userId) {
        if (userId.equals(str(row, "userId"))) return true;
        if (row.has("userIds") && row.get("userIds").isJsonArray()) {
            for (JsonElement e : row.getAsJsonArray("userIds")) {
                if (userId.equals(e.getAsString())) return true;
            }
        }
        return false;
    }

    /** A row's field as text, "" when absent or null. */
    public static String str(JsonObject row, String key) {
        JsonElement e = row == null ? null : row.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    public static String today() {
        return LocalDate.now().toString();
    }

    /** The current time as the rows keep it, "yyyy-MM-dd HH:mm:ss". */
    public static String now() {
        return LocalDateTime.now().format(STAMP);
    }
}
