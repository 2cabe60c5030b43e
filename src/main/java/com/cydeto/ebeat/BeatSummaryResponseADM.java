/*
 * Holds the parsed JSON of an admin beat summary reply: a boolean status, a status code, a message
 * and a data object. The data splits beats into four buckets: auto-closed, completed, active and
 * pending. Each bucket holds the same pair of self and formal sub-summaries, each with one count
 * string. Gson fills the fields from their @SerializedName keys, and only getters are offered, so
 * a caller reads down a chain such as getData().getActiveSummary().getSelfSummary().getCount().
 * Any link in that chain is null when its key was missing from the JSON.
 */
package com.cydeto.ebeat;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BeatSummaryResponseADM {

    /**
     * A primitive boolean, so a reply without a "status" key leaves it at the Java default of
     * false.
     */
    @SerializedName("status")
    @Expose
    public boolean status;
    @SerializedName("statusCode")
    @Expose
    public String statusCode;
    @SerializedName("message")
    @Expose
    public String message;
    @SerializedName("data")
    @Expose
    public Data data;

    public boolean isStatus() {
        return status;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    /**
     * Groups the four buckets; each is looked up through its own getter, and none is filled unless
     * its key appears in the reply.
     */
    public class Data {

        @SerializedName("autoClosedSummary")
        @Expose
        public AutoClosedSummary autoClosedSummary;
        @SerializedName("completedSummary")
        @Expose
        public CompletedSummary completedSummary;
        @SerializedName("activeSummary")
        @Expose
        public ActiveSummary activeSummary;
        @SerializedName("pendingSummary")
        @Expose
        public PendingSummary pendingSummary;

        public PendingSummary getPendingSummary() {
            return pendingSummary;
        }

        public ActiveSummary getActiveSummary() {
            return activeSummary;
        }

        public CompletedSummary getCompletedSummary() {
            return completedSummary;
        }

        public AutoClosedSummary getAutoClosedSummary() {
            return autoClosedSummary;
        }

        /**
         * The four bucket classes share one shape, and each maps the "self" and "formal" keys onto
         * its own fields.
         */
        public class PendingSummary {

            /**
             * The JSON key "self" lands in a field named selfSummary, so the field name differs
             * from the key it is read from.
             */
            @SerializedName("self")
            @Expose
            public SelfSummary selfSummary;
            @SerializedName("formal")
            @Expose
            public FormalSummary formalSummary;

            public SelfSummary getSelfSummary() {
                return selfSummary;
            }

            public FormalSummary getFormalSummary() {
                return formalSummary;
            }

        }

        public class ActiveSummary {

            @SerializedName("self")
            @Expose
            public SelfSummary selfSummary;
            @SerializedName("formal")
            @Expose
            public FormalSummary formalSummary;

            public SelfSummary getSelfSummary() {
                return selfSummary;
            }

            public FormalSummary getFormalSummary() {
                return formalSummary;
            }

        }

        public class CompletedSummary {

            @SerializedName("self")
            @Expose
            public SelfSummary selfSummary;
            @SerializedName("formal")
            @Expose
            public FormalSummary formalSummary;

            public SelfSummary getSelfSummary() {
                return selfSummary;
            }

            public FormalSummary getFormalSummary() {
                return formalSummary;
            }

        }

        public class AutoClosedSummary {

            @SerializedName("self")
            @Expose
            public SelfSummary selfSummary;
            @SerializedName("formal")
            @Expose
            public FormalSummary formalSummary;

            public SelfSummary getSelfSummary() {
                return selfSummary;
            }

            public FormalSummary getFormalSummary() {
                return formalSummary;
            }

        }
        /**
         * SelfSummary and FormalSummary each hold one count string read from a "count" key, and
         * they differ only in type.
         */
        public class SelfSummary {

            @SerializedName("count")
            @Expose
            public String count;

            public String getCount() {
                return count;
            }

        }
        public class FormalSummary {

            @SerializedName("count")
            @Expose
            public String count;

            public String getCount() {
                return count;
            }

        }

    }
}
