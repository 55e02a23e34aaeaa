// Stand-in for Minecraft's RandomSpreadStructurePlacement.
package net.minecraft.world.level.levelgen.structure.placement;

public class RandomSpreadStructurePlacement extends StructurePlacement {
}
