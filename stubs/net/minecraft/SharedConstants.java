// Stand-in for Minecraft's SharedConstants.
package net.minecraft;

public class SharedConstants {
    public static final boolean DEBUG_DISABLE_FEATURES = false;
}
