package ch.h4l.treasuremapfix;

import ch.h4l.treasuremapfix.access.MapItemSavedDataNearestMapStructureAccess;
import ch.h4l.treasuremapfix.access.ServerLevelStructureFinderAccess;
import ch.h4l.treasuremapfix.mixin.StructureFinderAccessor;

import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.saveddata.maps.MapItemSavedData;

import org.junit.jupiter.api.Test;

import static example.TreasureMapExample.level;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

/**
 * Drives the mod where the game would.
 */
class TreasuremapfixTest {
    @Test
    void launchAppliesEveryMixin() {
        assertInstanceOf(ServerLevelStructureFinderAccess.class, level(true));
        assertInstanceOf(MapItemSavedDataNearestMapStructureAccess.class, MapItemSavedData.createFresh(0, 0, (byte) 0, true, true, null));
        assertInstanceOf(StructureFinderAccessor.class, new ChunkGenerator());
    }
}
