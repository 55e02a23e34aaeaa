// Plays the game's part for the README and the tests: a level with structures, its loot, its ticks, a player.
package example;

import ch.h4l.treasuremapfix.access.ServerLevelStructureFinderAccess;

import com.mojang.datafixers.util.Pair;

import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerChunkCache;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.MapDecorations;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;
import net.minecraft.world.level.levelgen.WorldGenSettings;
import net.minecraft.world.level.levelgen.WorldOptions;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.placement.ConcentricRingsStructurePlacement;
import net.minecraft.world.level.levelgen.structure.placement.RandomSpreadStructurePlacement;
import net.minecraft.world.level.saveddata.maps.MapDecorationType;
import net.minecraft.world.level.saveddata.maps.MapId;
import net.minecraft.world.level.saveddata.maps.MapItemSavedData;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.functions.ExplorationMapFunction;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.Vec3;

public class TreasureMapExample {
    public static final Holder<Structure> STRONGHOLD = new Holder<>(new Structure());
    public static final Holder<Structure> MONUMENT = new Holder<>(new Structure());

    public static void main(String[] args) {
        ServerLevel level = level(true,
                Pair.of(new BlockPos(-1400, 30, 900), STRONGHOLD),
                Pair.of(new BlockPos(700, 40, -300), MONUMENT),
                Pair.of(new BlockPos(-200, 40, 500), MONUMENT),
                Pair.of(new BlockPos(2000, 40, 2000), MONUMENT));
        ExplorationMapFunction function = new ExplorationMapFunction(
                new HolderSet<>(List.of(STRONGHOLD, MONUMENT)), new Holder<>(new MapDecorationType()), (byte) 2, 50, true);

        ItemStack map = function.run(new ItemStack(Items.MAP), new LootContext(level, Map.of(LootContextParams.ORIGIN, new Vec3(120.5, 64, -35.5))));
        MapId id = map.get(DataComponents.MAP_ID);
        System.out.println("loot: map " + id.id() + ", " + marker(map));

        int ticks = tickUntilDone(level);
        MapItemSavedData data = level.getMapData(id);
        System.out.println("search: " + ticks + " ticks, map centred on " + data.centerX + ", " + data.centerZ);

        data.tickCarriedBy(new Player(), map, null);
        System.out.println("carried: " + marker(map));
    }

    // STRONGHOLD has a ring placement, MONUMENT a random-spread one.
    @SafeVarargs
    public static ServerLevel level(boolean generateStructures, Pair<BlockPos, Holder<Structure>>... starts) {
        return new ServerLevel(
                new MinecraftServer(new WorldGenSettings(new WorldOptions(generateStructures))),
                new ServerChunkCache(new ChunkGenerator(), new ChunkGeneratorStructureState(Map.of(
                        STRONGHOLD, List.of(new ConcentricRingsStructurePlacement()),
                        MONUMENT, List.of(new RandomSpreadStructurePlacement())), 42L)),
                new StructureManager(List.of(starts)),
                new ResourceKey<>("minecraft:overworld"));
    }

    // Ticks until the level's search queue is empty, 100 ticks at most.
    public static int tickUntilDone(ServerLevel level) {
        int ticks = 0;
        while (!((ServerLevelStructureFinderAccess) level).treasureMapFix$structureFinderSubscribers().isEmpty() && ticks < 100) {
            level.tick(() -> true);
            ticks++;
        }
        return ticks;
    }

    private static String marker(ItemStack map) {
        MapDecorations.Entry marker = map.get(DataComponents.MAP_DECORATIONS).decorations().get("+");
        return "marker + at " + marker.x() + ", " + marker.z() + ", rotation " + marker.rotation();
    }
}
