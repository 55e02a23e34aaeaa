/*
 * Fabric common entry point whose initialization does nothing; it supplies the shared mod id and
 * the logger used for search errors.
 */
package ch.h4l.treasuremapfix;

import net.fabricmc.api.ModInitializer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Treasuremapfix implements ModInitializer {
    public static final String MOD_ID = "treasuremapfix";

    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitialize() {

    }
}
