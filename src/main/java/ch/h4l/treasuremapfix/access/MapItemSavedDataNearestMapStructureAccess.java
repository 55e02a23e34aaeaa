/*
 * Lets code attach a structure position to map saved data and read it back.
 */
package ch.h4l.treasuremapfix.access;

import net.minecraft.core.BlockPos;

public interface MapItemSavedDataNearestMapStructureAccess {
    BlockPos treasureMapFix$nearestMapStructure();

    void treasureMapFix$setNearestMapStructure(BlockPos pos);
}
