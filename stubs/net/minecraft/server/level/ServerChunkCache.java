// Stand-in for Minecraft's ServerChunkCache.
package net.minecraft.server.level;

import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;

public record ServerChunkCache(ChunkGenerator getGenerator, ChunkGeneratorStructureState getGeneratorState) {
}
