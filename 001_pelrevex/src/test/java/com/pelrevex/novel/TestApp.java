/*
 * Runs MyApp's normal start-up, then sets a default handler that prints a stray background
 * exception and its thread name to stderr.
 */
package com.pelrevex.novel;

/**
 * MyApp as the tests run it: after its start-up, an exception left over in a background thread is
 * printed instead of reaching Bugly's crash handler, which would end the test JVM.
 */
public class TestApp extends MyApp {
    @Override
    public void onCreate() {
        super.onCreate();
        // Set after super.onCreate so it replaces any handler that start-up installed.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                System.err.println("Uncaught in " + t.getName());
                e.printStackTrace();
            }
        });
    }
}
