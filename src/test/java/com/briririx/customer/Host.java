package com.briririx.customer;

import android.os.Looper;
import shopserver.ShopServer;

import static org.robolectric.Shadows.shadowOf;

/** Test helper: one stand-in server for the JVM, the app pointed at it, and a way to let the app rest. */
public final class Host {
    private static ShopServer server;

    public static synchronized ShopServer server() {
        if (server == null) {
            server = ShopServer.start(0);
            System.setProperty("shop.api", server.baseUrl());
            System.setProperty("shop.google", server.baseUrl());
        }
        return server;
    }

    /** Runs the main looper, letting background calls land, until nothing changes for a while. */
    public static void rest(long seconds) throws InterruptedException {
        long end = System.currentTimeMillis() + seconds * 1000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        }
    }
}
