package com.cydeto.ebeat.server;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The start: runs the backend stand-in (stubs/server) on a free loopback port, points the app at
 * it, and runs the app from its launcher activity (LoginNew) under Robolectric, its host here,
 * printing what the first screen shows (FirstScreen).
 */
public class Start {

    public static void main(String[] args) throws Exception {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Backend backend = Backend.start(0);
        backend.serveApp();
        System.out.println("Backend stand-in on " + backend.url());
        Result result = new JUnitCore().run(FirstScreen.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        backend.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
