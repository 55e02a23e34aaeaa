// Stand-in for Minecraft's WorldGenSettings.
package net.minecraft.world.level.levelgen;

public record WorldGenSettings(WorldOptions options) {
}
