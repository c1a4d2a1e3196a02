// Boots the Fabric Loader stand-in for the tests and makes its transforming loader the context class loader.
package net.fabricmc.loader.impl.launch.knot;

import org.junit.platform.launcher.LauncherSession;
import org.junit.platform.launcher.LauncherSessionListener;

public class KnotSessionListener implements LauncherSessionListener {
    @Override
    public void launcherSessionOpened(LauncherSession session) {
        // Runs when the JUnit launcher session opens, before tests are discovered or run, so any
        // lookup through this thread's context loader reaches the loader Knot.boot() returns.
        Thread.currentThread().setContextClassLoader(Knot.boot());
    }
}
