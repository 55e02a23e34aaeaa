package ch.h4l.treasuremapfix;

import net.fabricmc.loader.Launcher;

import org.junit.platform.launcher.LauncherSession;
import org.junit.platform.launcher.LauncherSessionListener;

/**
 * Starts the mod as Fabric would, before test discovery can load a game class untransformed.
 */
public class LaunchListener implements LauncherSessionListener {
    @Override
    public void launcherSessionOpened(LauncherSession session) {
        try {
            Launcher.launch();
        } catch (Exception e) {
            // launch declares Exception but this listener method declares none, so it is rethrown
            // unchecked.
            throw new IllegalStateException(e);
        }
    }
}
