/*
 * Fabric client entry point; client initialization does nothing.
 */
package ch.h4l.treasuremapfix.client;

import net.fabricmc.api.ClientModInitializer;

public class TreasuremapfixClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
    }
}
