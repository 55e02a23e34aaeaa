// Stand-in for Minecraft's StructureManager: the structure starts that exist in the level.
package net.minecraft.world.level;

import com.mojang.datafixers.util.Pair;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.level.levelgen.structure.Structure;

public record StructureManager(List<Pair<BlockPos, Holder<Structure>>> starts) {
}
