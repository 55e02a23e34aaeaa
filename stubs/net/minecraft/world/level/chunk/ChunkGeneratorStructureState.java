// Stand-in for Minecraft's ChunkGeneratorStructureState.
package net.minecraft.world.level.chunk;

import java.util.List;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacement;

/**
 * Placements come only from the map passed in, with nothing computed from a generator.
 */
public record ChunkGeneratorStructureState(Map<Holder<Structure>, List<StructurePlacement>> placements, long getLevelSeed) {
    public List<StructurePlacement> getPlacementsForStructure(Holder<Structure> structure) {
        return placements.getOrDefault(structure, List.of());
    }
}
