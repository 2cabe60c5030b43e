package com.cydeto.ebeat.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The backend stand-in's broadcast, feedback and chat paths (stubs/server).
 *
 * Table "broadcasts", one row per broadcast an SHO or admin composes:
 * broadcastId, title, content, broadcastStatus (Pending until the sender confirms it in the
 * preview, then Published; Cancelled when he cancels it), userId / displayName (the sender),
 * createdById, targetKey / targetId (the area it goes to: the lowest level the sender chose, or
 * his own station or access area when he chose none), stateId ... policeStationId (the target's
 * chain; levels below the target are ""), district / subdivision / policeStation (their names),
 * createdDate, fromDate / toDate (the app sends no dates: fromDate is the creation time),
 * isAttachement, voiceRecord and imageUpload (lists of {fileName, fileExt, filePathName,
 * fileSize, fileUrl}, the URL being where this server serves the kept file).
 * Replies: BroadcastResponse / BroadcastSubmitResponse (statusCode int, message, broadcastId int,
 * data), BroadcastListResponse (statusCode int, data [MessageData]).
 *
 * Table "feedback": feedbackId, feedbackCategoryId, feedbackCategory (name from the seed's
 * "feedbackCategory" list), content, userId, policeStationId, createdDate, imageUpload (as above).
 * Replies: FeedbackCategoryResponse and FeedbackListRespone (statusCode int, data),
 * GenericResponse (statusCode "200", message) for the submit.
 *
 * Table "chats": chatId, fromUserId, toUserId, message, policeStationId, createdDate. The app has
 * no send action, so rows come only from outside (a test inserts them). Replies:
 * ChatUserListResponse (data [{id, displayName}]), ChatMessageResponse (data [{fromUserId,
 * message, createdDate}]).
 */
class BroadcastApi {

    static void register(Backend b) {
        Store store = b.store();

        // A new broadcast, pending until its sender confirms it in the preview
        b.secured("api/Admin/addBroadcastSubmitFile", call -> {
            Store.Session s = call.session;
            if (s.roleTypeId() == 3) return status(403, "Only an SHO or admin may broadcast");
            if (call.str("title").isEmpty() || call.str("content").isEmpty()) {
                return status(400, "Title and message are required");
            }
            Map<String, String> mine = store.chain(s);
            String key = store.scopeKey(s);
            String id = mine.get(key);
            // The lowest level the sender chose ("0" = all); a pinned inputKey counts as chosen
            for (String level : Store.LEVELS) {
                // A level sent twice (the pinned pair and the dropdown) comes as an array: its last value
                JsonElement value = call.body.get(level);
                if (value != null && value.isJsonArray()) value = value.getAsJsonArray().get(value.getAsJsonArray().size() - 1);
                String sent = value == null || value.isJsonNull() ? "" : value.getAsString();
                if (!sent.isEmpty() && !sent.equals("0")) {
                    key = level;
                    id = sent;
                }
            }
            Map<String, String> target = store.chain(key, id);
            if (!target.containsKey(key) || !within(target, mine)) {
                return status(403, "The area is outside your access");
            }
            JsonObject row = new JsonObject();
            row.addProperty("title", call.str("title"));
            row.addProperty("content", call.str("content"));
            row.addProperty("broadcastStatus", "Pending");
            row.addProperty("userId", s.userId());
            row.addProperty("createdById", s.userId());
            row.addProperty("displayName", AreaApi.fullName(s.user));
            row.addProperty("targetKey", key);
            row.addProperty("targetId", id);
            for (String level : Store.LEVELS) {
                row.addProperty(level, target.getOrDefault(level, ""));
            }
            row.addProperty("district", name(store, "districtId", target.get("districtId")));
            row.addProperty("subdivision", name(store, "subdivisionId", target.get("subdivisionId")));
            row.addProperty("policeStation", name(store, "policeStationId", target.get("policeStationId")));
            row.addProperty("createdDate", Store.now());
            row.addProperty("fromDate", Store.now());
            row.addProperty("toDate", "");
            row.add("voiceRecord", files(b, call, "voiceRecord"));
            row.add("imageUpload", files(b, call, "imageUpload[]"));
            row.addProperty("isAttachement", row.getAsJsonArray("voiceRecord").size() + row.getAsJsonArray("imageUpload").size() > 0);
            store.insert("broadcasts", "broadcastId", row);
            JsonObject reply = status(200, "Broadcast saved, confirm to send it");
            reply.addProperty("broadcastId", Integer.parseInt(Store.str(row, "broadcastId")));
            reply.add("data", row);
            return reply;
        });

        // The sender's confirm (is_approved 1) publishes it, his cancel (0) drops it
        b.secured("api/Admin/broadcastVerifySubmit", call -> {
            JsonObject row = store.find("broadcasts", "broadcastId", call.str("broadcastId"));
            if (row == null || !Store.str(row, "createdById").equals(call.session.userId())) {
                return status(404, "No such broadcast");
            }
            if (!Store.str(row, "broadcastStatus").equals("Pending")) {
                return status(409, "Broadcast already " + Store.str(row, "broadcastStatus").toLowerCase());
            }
            boolean approved = call.str("is_approved").equals("1");
            row.addProperty("broadcastStatus", approved ? "Published" : "Cancelled");
            JsonObject reply = status(200, approved ? "Broadcast sent" : "Broadcast cancelled");
            reply.addProperty("broadcastId", Integer.parseInt(Store.str(row, "broadcastId")));
            return reply;
        });

        // The published broadcasts that reach the caller's station (or overlap an admin's area), newest first
        b.secured("api/Admin/getBroadcastNotifyList", call -> {
            Map<String, String> mine = store.chain(call.session);
            JsonArray data = new JsonArray();
            List<JsonObject> rows = new ArrayList<>(store.table("broadcasts"));
            for (int i = rows.size() - 1; i >= 0; i--) {
                JsonObject row = rows.get(i);
                if (!Store.str(row, "broadcastStatus").equals("Published")) continue;
                Map<String, String> target = store.chain(Store.str(row, "targetKey"), Store.str(row, "targetId"));
                boolean reaches = within(mine, target) || (call.session.roleTypeId() == 1 && within(target, mine));
                if (reaches) data.add(row);
            }
            JsonObject reply = status(200, "Broadcast list");
            reply.add("data", data);
            return reply;
        });

        b.secured("api/mobileFo/getFeedbackCategory", call -> {
            JsonObject reply = status(200, "Feedback categories");
            reply.add("data", store.list("feedbackCategory"));
            return reply;
        });

        b.secured("api/mobileFo/addFeedbackSubmitFile", call -> {
            String category = categoryName(store, call.str("feedbackCategoryId"));
            if (category == null) return Backend.reply("404", "No such feedback category");
            if (call.str("content").isEmpty()) return Backend.reply("400", "Message is required");
            JsonObject row = new JsonObject();
            row.addProperty("feedbackCategoryId", call.str("feedbackCategoryId"));
            row.addProperty("feedbackCategory", category);
            row.addProperty("content", call.str("content"));
            row.addProperty("userId", call.session.userId());
            row.addProperty("policeStationId", call.session.policeStationId);
            row.addProperty("createdDate", Store.now());
            row.add("imageUpload", files(b, call, "imageUpload[]"));
            store.insert("feedback", "feedbackId", row);
            return Backend.reply("200", "Feedback submitted successfully");
        });

        // The caller's own feedback, newest first
        b.secured("api/mobileFo/getFeedbackList", call -> {
            JsonArray data = new JsonArray();
            List<JsonObject> rows = store.table("feedback");
            for (int i = rows.size() - 1; i >= 0; i--) {
                if (Store.str(rows.get(i), "userId").equals(call.session.userId())) data.add(rows.get(i));
            }
            JsonObject reply = status(200, "Feedback list");
            reply.add("data", data);
            return reply;
        });

        // The other active users of the caller's station (an admin: of the stations in his area)
        b.secured("api/mobileFo/getChatUserList", call -> {
            JsonArray data = new JsonArray();
            for (JsonObject user : store.users()) {
                if (Store.str(user, "userId").equals(call.session.userId())
                        || (user.has("active") && !user.get("active").getAsBoolean())) continue;
                boolean seen = false;
                for (String ps : store.policeStationIds(user)) {
                    seen |= call.session.roleTypeId() == 1 ? store.inScope(call.session, ps) : ps.equals(call.session.policeStationId);
                }
                if (!seen) continue;
                JsonObject row = new JsonObject();
                row.addProperty("id", Store.str(user, "userId"));
                row.addProperty("displayName", AreaApi.fullName(user));
                data.add(row);
            }
            JsonObject reply = status(200, "Chat users");
            reply.add("data", data);
            return reply;
        });

        // The messages between the caller and one user, oldest first
        b.secured("api/mobileFo/getChatList", call -> {
            String me = call.session.userId();
            String other = call.str("userId");
            JsonArray data = new JsonArray();
            for (JsonObject row : store.table("chats")) {
                String from = Store.str(row, "fromUserId");
                String to = Store.str(row, "toUserId");
                if ((from.equals(me) && to.equals(other)) || (from.equals(other) && to.equals(me))) data.add(row);
            }
            JsonObject reply = status(200, "Chat messages");
            reply.add("data", data);
            return reply;
        });
    }

    /** Whether the place of chain `inner` lies within the place of chain `outer` (every level outer fixes agrees). */
    private static boolean within(Map<String, String> inner, Map<String, String> outer) {
        if (outer.isEmpty()) return false;
        for (Map.Entry<String, String> level : outer.entrySet()) {
            if (!level.getValue().equals(inner.get(level.getKey()))) return false;
        }
        return true;
    }

    /** Keeps the uploaded parts of one name and describes them as the reply classes read them. */
    private static JsonArray files(Backend b, Backend.Call call, String partName) {
        JsonArray list = new JsonArray();
        for (Backend.Part part : call.files) {
            if (!part.name.equals(partName)) continue;
            String url = b.keep(part);
            String name = part.fileName == null ? "" : part.fileName;
            JsonObject file = new JsonObject();
            file.addProperty("fileName", name);
            file.addProperty("fileExt", name.contains(".") ? name.substring(name.lastIndexOf('.') + 1) : "");
            file.addProperty("filePathName", url.substring(b.url().length()));
            file.addProperty("fileSize", part.data.length);
            file.addProperty("fileUrl", url);
            list.add(file);
        }
        return list;
    }

    private static String categoryName(Store store, String id) {
        for (JsonElement e : store.list("feedbackCategory")) {
            if (Store.str(e.getAsJsonObject(), "id").equals(id)) return Store.str(e.getAsJsonObject(), "displayName");
        }
        return null;
    }

    private static String name(Store store, String levelKey, String id) {
        JsonObject place = id == null ? null : store.place(levelKey, id);
        return place == null ? "" : Store.str(place, "name");
    }

    /** A reply whose statusCode the app reads as a number. */
    private static JsonObject status(int statusCode, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("statusCode", statusCode);
        reply.addProperty("message", message);
        return reply;
    }
}
