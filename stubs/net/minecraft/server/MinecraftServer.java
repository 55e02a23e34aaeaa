// Stand-in for Minecraft's server: it only carries the world settings.
package net.minecraft.server;

import net.minecraft.world.level.levelgen.WorldGenSettings;

public record MinecraftServer(WorldGenSettings getWorldGenSettings) {
}
