/*
 * Exposes two ChunkGenerator overloads of getNearestGeneratedStructure through Mixin invokers, so
 * casting a ChunkGenerator to this interface lets StructureFinder call them directly.
 */
package ch.h4l.treasuremapfix.mixin;

import com.mojang.datafixers.util.Pair;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.placement.ConcentricRingsStructurePlacement;
import net.minecraft.world.level.levelgen.structure.placement.RandomSpreadStructurePlacement;

import org.jspecify.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(ChunkGenerator.class)
public interface StructureFinderAccessor {
    /**
     * Concentric-ring search from a block position; it may return null, which callers treat as no
     * match.
     */
    @Invoker
    @Nullable Pair<BlockPos, Holder<Structure>> callGetNearestGeneratedStructure(Set<Holder<Structure>> structures, ServerLevel serverLevel, StructureManager structureManager, BlockPos pos, boolean skipKnownStructures, ConcentricRingsStructurePlacement placement);

    /**
     * Random-spread search at a single chunk radius around chunkX, chunkZ, using the given seed;
     * it is nullable like the other overload.
     */
    @Invoker
    @Nullable Pair<BlockPos, Holder<Structure>> callGetNearestGeneratedStructure(Set<Holder<Structure>> structures, LevelReader levelReader, StructureManager structureManager, int chunkX, int chunkZ, int radius, boolean skipKnownStructures, long seed, RandomSpreadStructurePlacement randomSpreadStructurePlacement);
}
