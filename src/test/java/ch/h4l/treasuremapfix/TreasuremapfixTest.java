/*
 * Tests the mod by running the exploration-map loot function on levels built by
 * TreasureMapExample, then ticking those levels and carrying the map, in the order the game would.
 * Loot is expected to give the stack a map id and a placeholder "+" marker and to queue one
 * search. tickUntilDone then ticks until that queue is empty, which leaves map data under the
 * stack's id if something was found, and carrying that data moves the marker. Casting the level to
 * ServerLevelStructureFinderAccess exposes the queue.
 */
package ch.h4l.treasuremapfix;

import ch.h4l.treasuremapfix.access.MapItemSavedDataNearestMapStructureAccess;
import ch.h4l.treasuremapfix.access.ServerLevelStructureFinderAccess;
import ch.h4l.treasuremapfix.mixin.StructureFinderAccessor;

import com.mojang.datafixers.util.Pair;

import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.MapDecorations;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.saveddata.maps.MapDecorationType;
import net.minecraft.world.level.saveddata.maps.MapId;
import net.minecraft.world.level.saveddata.maps.MapItemSavedData;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.functions.ExplorationMapFunction;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

import static example.TreasureMapExample.MONUMENT;
import static example.TreasureMapExample.STRONGHOLD;
import static example.TreasureMapExample.level;
import static example.TreasureMapExample.tickUntilDone;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

/**
 * Drives the mod where the game would. Loot is made at block 8, 8 (chunk 0, 0), radius 8 chunks.
 */
class TreasuremapfixTest {
    /**
     * One decoration type shared by the loot function and every expected marker, so expected
     * entries match the ones loot writes.
     */
    private static final Holder<MapDecorationType> TARGET = new Holder<>(new MapDecorationType());
    /**
     * The unmoved marker, at 0, 0 with rotation 180, that loot is expected to write before any
     * search runs.
     */
    private static final MapDecorations.Entry PLACEHOLDER = new MapDecorations.Entry(TARGET, 0, 0, 180);
    /**
     * Floors to block 8, 64, 8, and 8 >> 4 puts it in chunk 0, 0.
     */
    private static final Vec3 CHEST = new Vec3(8.5, 64, 8.5);

    /**
     * Zoom 3 and radius 8; a null origin leaves ORIGIN out of the context, which is how the
     * no-origin case is made.
     */
    private static ItemStack loot(ServerLevel level, List<Holder<Structure>> destination, ItemStack stack, Vec3 origin) {
        var function = new ExplorationMapFunction(new HolderSet<>(destination), TARGET, (byte) 3, 8, true);
        return function.run(stack, new LootContext(level, origin == null ? Map.of() : Map.of(LootContextParams.ORIGIN, origin)));
    }

    // The ticks the map's search took, and its map data.
    private static Pair<Integer, MapItemSavedData> search(ServerLevel level, List<Holder<Structure>> destination, ItemStack map) {
        // The returned stack is dropped, so this relies on loot writing the id into map itself;
        // the lookup gives null when nothing was stored.
        loot(level, destination, map, CHEST);
        return Pair.of(tickUntilDone(level), level.getMapData(map.get(DataComponents.MAP_ID)));
    }

    private static BlockPos centre(ServerLevel level) {
        MapItemSavedData data = search(level, List.of(STRONGHOLD, MONUMENT), new ItemStack(Items.MAP)).getSecond();
        return new BlockPos(data.centerX, 0, data.centerZ);
    }

    private static MapDecorations.Entry marker(ItemStack map) {
        return map.get(DataComponents.MAP_DECORATIONS).decorations().get("+");
    }

    @Test
    void launchAppliesEveryMixin() {
        // Each mixin makes its target implement an interface, so instanceof on a fresh instance
        // shows it was applied when the class loaded.
        assertInstanceOf(ServerLevelStructureFinderAccess.class, level(true));
        assertInstanceOf(MapItemSavedDataNearestMapStructureAccess.class, MapItemSavedData.createFresh(0, 0, (byte) 0, true, true, null));
        assertInstanceOf(StructureFinderAccessor.class, new ChunkGenerator());
    }

    @Test
    void lootSetsMapIdAndPlaceholderMarkerAndQueuesOneSearch() {
        ServerLevel level = level(true);
        ItemStack map = loot(level, List.of(MONUMENT), new ItemStack(Items.MAP), CHEST);

        // The level's first free id is 0, so the first looted map gets MapId 0.
        assertEquals(new MapId(0), map.get(DataComponents.MAP_ID));
        assertEquals(PLACEHOLDER, marker(map));
        assertEquals(1, ((ServerLevelStructureFinderAccess) level).treasureMapFix$structureFinderSubscribers().size());
    }

    @Test
    void lootLeavesEmptyStacksStacksWithoutOriginAndKnownMapsUnchanged() {
        ServerLevel level = level(true);
        ItemStack known = new ItemStack(Items.MAP);
        // Id 7 differs from the level's next free id 0, so a replaced id would show.
        known.set(DataComponents.MAP_ID, new MapId(7));
        ItemStack noOrigin = loot(level, List.of(MONUMENT), new ItemStack(Items.MAP), null);

        assertSame(ItemStack.EMPTY, loot(level, List.of(MONUMENT), ItemStack.EMPTY, CHEST));
        assertSame(known, loot(level, List.of(MONUMENT), known, CHEST));
        assertEquals(new MapId(7), known.get(DataComponents.MAP_ID));
        assertNull(known.get(DataComponents.MAP_DECORATIONS));
        assertNull(noOrigin.get(DataComponents.MAP_DECORATIONS));
        // None of the three calls queued a search, so tickUntilDone's loop never runs.
        assertEquals(0, tickUntilDone(level), "nothing queued");
    }

    @Test
    void searchOnTickCentresMapOnNearestStructureAndRendersIt() {
        ServerLevel level = level(true, Pair.of(new BlockPos(-1000, 30, 0), STRONGHOLD), Pair.of(new BlockPos(56, 40, 56), MONUMENT));
        var result = search(level, List.of(STRONGHOLD, MONUMENT), new ItemStack(Items.MAP));

        // Each of the two structures has one placement in TreasureMapExample.level, hence 2.
        assertEquals(2, result.getFirst(), "one tick per placement");
        MapItemSavedData data = result.getSecond();
        // The monument at 56, 56 is far nearer the chest than the stronghold at -1000, 0, so it
        // wins; scale 3 is the zoom given to loot.
        assertEquals(List.of(56, 56, (byte) 3), List.of(data.centerX, data.centerZ, data.scale));
        // The stub biome preview fills every pixel with 1.
        assertEquals(1, data.colors[0], "biome preview rendered into the stored map");
    }

    @Test
    void searchStopsAtFirstRingWithHitAndNearestHitWins() {
        // Chunk 3, 3 is on ring 3 and so is found before chunk 4, 0 on ring 4, though that is nearer.
        assertEquals(new BlockPos(56, 0, 56), centre(level(true, Pair.of(new BlockPos(72, 40, 8), MONUMENT), Pair.of(new BlockPos(56, 40, 56), MONUMENT))));
        // Both placements find a hit here, and 20, 20 lies nearer the chest at 8, 8 than 56, 56
        // does.
        assertEquals(new BlockPos(20, 0, 20), centre(level(true, Pair.of(new BlockPos(20, 30, 20), STRONGHOLD), Pair.of(new BlockPos(56, 40, 56), MONUMENT))));
    }

    @Test
    void searchWithNothingToFindStoresNoMapData() {
        // TreasureMapExample.level gives placements only to STRONGHOLD and MONUMENT, so this
        // structure has none.
        Holder<Structure> unplaced = new Holder<>(new Structure());
        var off = search(level(false, Pair.of(new BlockPos(56, 40, 56), MONUMENT)), List.of(MONUMENT), new ItemStack(Items.MAP));
        var noPlacement = search(level(true, Pair.of(new BlockPos(56, 40, 56), unplaced)), List.of(unplaced), new ItemStack(Items.MAP));
        // Chunk 10, 0 lies beyond the search radius.
        var beyondRadius = search(level(true, Pair.of(new BlockPos(168, 40, 8), MONUMENT)), List.of(MONUMENT), new ItemStack(Items.MAP));

        assertEquals(Pair.of(1, null), off, "dropped on the next tick");
        assertEquals(Pair.of(1, null), noPlacement, "dropped on the next tick");
        assertNull(beyondRadius.getSecond());
    }

    @Test
    void firstCarryMovesMarkerToStructureOnce() {
        ItemStack map = new ItemStack(Items.MAP);
        // Only a finished search leaves data to carry, so the carried data comes from search.
        MapItemSavedData data = search(level(true, Pair.of(new BlockPos(56, 40, 56), MONUMENT)), List.of(MONUMENT), map).getSecond();

        data.tickCarriedBy(new Player(), map, null);
        assertEquals(new MapDecorations.Entry(TARGET, 56, 56, 180), marker(map));

        // Putting the placeholder back and carrying again shows that the first carry used up the
        // pending position.
        map.set(DataComponents.MAP_DECORATIONS, MapDecorations.EMPTY.withDecoration("+", PLACEHOLDER));
        data.tickCarriedBy(new Player(), map, null);
        assertEquals(PLACEHOLDER, marker(map), "moved only once");
    }

    @Test
    void carryWithoutTargetMarkerDropsPendingPosition() {
        ItemStack map = new ItemStack(Items.MAP);
        MapItemSavedData data = search(level(true, Pair.of(new BlockPos(56, 40, 56), MONUMENT)), List.of(MONUMENT), map).getSecond();

        // The fresh stack has no decorations, hence no "+" marker; carrying it drops the position
        // pending for map.
        data.tickCarriedBy(new Player(), new ItemStack(Items.MAP), null);
        data.tickCarriedBy(new Player(), map, null);
        assertEquals(PLACEHOLDER, marker(map));
    }
}
