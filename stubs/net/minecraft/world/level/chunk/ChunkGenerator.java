// Stand-in for Minecraft's ChunkGenerator: its two structure searches, over the level's structure starts.
package net.minecraft.world.level.chunk;

import com.mojang.datafixers.util.Pair;

import java.util.Comparator;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.SectionPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.placement.ConcentricRingsStructurePlacement;
import net.minecraft.world.level.levelgen.structure.placement.RandomSpreadStructurePlacement;

public class ChunkGenerator {
    private Pair<BlockPos, Holder<Structure>> getNearestGeneratedStructure(Set<Holder<Structure>> structures, ServerLevel level, StructureManager structureManager, BlockPos pos, boolean skipKnownStructures, ConcentricRingsStructurePlacement placement) {
        // Ignores level, placement and skipKnownStructures and takes the nearest wanted start
        // anywhere; Minecraft computes the ring placement's positions.
        return nearest(structures, structureManager, pos, start -> true);
    }

    // Only the chunks at exactly radius chunks from chunkX, chunkZ.
    private static Pair<BlockPos, Holder<Structure>> getNearestGeneratedStructure(Set<Holder<Structure>> structures, LevelReader level, StructureManager structureManager, int chunkX, int chunkZ, int radius, boolean skipKnownStructures, long seed, RandomSpreadStructurePlacement placement) {
        // Ignores seed, placement and skipKnownStructures; Minecraft derives candidate chunks from
        // them.
        return nearest(structures, structureManager, new BlockPos(chunkX << 4, 0, chunkZ << 4), start -> Math.max(
                Math.abs(SectionPos.blockToSectionCoord(start.getX()) - chunkX),
                Math.abs(SectionPos.blockToSectionCoord(start.getZ()) - chunkZ)) == radius);
    }

    private static Pair<BlockPos, Holder<Structure>> nearest(Set<Holder<Structure>> structures, StructureManager structureManager, BlockPos pos, Predicate<BlockPos> where) {
        return structureManager.starts().stream()
                .filter(start -> structures.contains(start.getSecond()) && where.test(start.getFirst()))
                .min(Comparator.comparingDouble(start -> pos.distSqr(start.getFirst())))
                .orElse(null);
    }
}
