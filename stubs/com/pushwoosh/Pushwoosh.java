// Stand-in for Pushwoosh (the served 4.x lacks this class; no push service is reached here): push
// registration yields a token made on this device (a random hex string, kept for the process).
package com.pushwoosh;

import java.util.UUID;

public final class Pushwoosh {
    private static final Pushwoosh INSTANCE = new Pushwoosh();
    private String token;

    private Pushwoosh() {
    }

    public static Pushwoosh getInstance() {
        return INSTANCE;
    }

    /** Calls back with the push token as result.data (result.exception stays null). */
    public void registerForPushNotifications(Callback callback) {
        String t;
        synchronized (this) {
            if (token == null) token = UUID.randomUUID().toString().replace("-", "");
            t = token;
        }
        callback.process(new Result(t, null));
    }

    public interface Callback {
        void process(Result result);
    }

    public static final class Result {
        private final String data;
        private final Exception exception;

        Result(String data, Exception exception) {
            this.data = data;
            this.exception = exception;
        }

        public String getData() {
            return data;
        }

        public Exception getException() {
            return exception;
        }
    }
}
