/*
 * Stands in for the app's backend (stubs/server), which cannot be had here: a small HTTP server
 * (the JDK's com.sun.net.httpserver) on 127.0.0.1 that answers the endpoints the app calls, with
 * state kept in memory (see Router for the layout and how areas add endpoints).
 *
 * Backend.start() starts it once per class loader, on the port named by -Dhealth.server.port or a free one,
 * and sets the system property health.server to its address, which HttpConfig then uses in place
 * of the main, shop and enterprise hosts. Tests and the start command call it before the app's
 * classes load. main() runs it alone, for trying endpoints with curl.
 */
package com.calladex.health.backend;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

public final class Backend {

    /** The system property HttpConfig reads. */
    public static final String PROPERTY = "health.server";

    private static HttpServer server;
    private static Store store;

    /** Starts the server unless it runs already, sets health.server, and returns its address. */
    public static synchronized String start() {
        if (server == null) {
            try {
                Store s = new Store();
                HttpServer h = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(),
                        Integer.getInteger("health.server.port", 0)), 0);
                h.createContext("/", new Router(s));
                h.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "backend");
                    t.setDaemon(true);
                    return t;
                }));
                // The dispatcher thread takes the daemon flag of the thread that starts it, so a
                // daemon thread starts it and the server never keeps the JVM alive.
                Thread starter = new Thread(h::start);
                starter.setDaemon(true);
                starter.start();
                starter.join();
                store = s;
                server = h;
            } catch (Exception e) {
                throw new IllegalStateException("backend stand-in did not start", e);
            }
        }
        // Each Robolectric sandbox loads its own copy of this class: the property follows the
        // server of the sandbox that calls.
        String address = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        System.setProperty(PROPERTY, address);
        return address;
    }

    /**
     * For tests only: the last verification code issued for a phone number (as the app sends it,
     * country code first unless it is 86) or an email address, or null.
     */
    public static String lastCode(String target) {
        synchronized (store) {
            return store.lastCode(target);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        System.out.println("backend stand-in at " + start());
        Thread.currentThread().join();
    }
}
