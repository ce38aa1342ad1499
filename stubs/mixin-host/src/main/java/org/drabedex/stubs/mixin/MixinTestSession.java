// Stand-in for Fabric's JUnit support: each test session boots the mixin host and loads the test classes through the
// game's class loader, so that tests run the game with its mixins applied, as the launcher does.
package org.drabedex.stubs.mixin;

import org.junit.platform.launcher.LauncherSession;
import org.junit.platform.launcher.LauncherSessionListener;

public final class MixinTestSession implements LauncherSessionListener {
    @Override
    public void launcherSessionOpened(LauncherSession session) {
        Thread.currentThread().setContextClassLoader(MixinHost.boot());
    }
}
