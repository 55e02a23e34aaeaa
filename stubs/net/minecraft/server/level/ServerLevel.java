// Stand-in for Minecraft's ServerLevel: what the mod reads of a level, and its map data.
package net.minecraft.server.level;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.saveddata.maps.MapId;
import net.minecraft.world.level.saveddata.maps.MapItemSavedData;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final ServerChunkCache chunkSource;
    private final StructureManager structureManager;
    private final ResourceKey<Level> dimension;
    private final Map<MapId, MapItemSavedData> maps = new HashMap<>();
    private int nextMapId;

    public ServerLevel(MinecraftServer server, ServerChunkCache chunkSource, StructureManager structureManager, ResourceKey<Level> dimension) {
        this.server = server;
        this.chunkSource = chunkSource;
        this.structureManager = structureManager;
        this.dimension = dimension;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public ServerChunkCache getChunkSource() {
        return chunkSource;
    }

    public StructureManager structureManager() {
        return structureManager;
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    /**
     * Ids count from 0 for each level object here, where Minecraft takes them from one counter in
     * the overworld's saved data.
     */
    public MapId getFreeMapId() {
        return new MapId(nextMapId++);
    }

    public void setMapData(MapId id, MapItemSavedData data) {
        maps.put(id, data);
    }

    public MapItemSavedData getMapData(MapId id) {
        return maps.get(id);
    }

    /**
     * Does nothing here, unlike Minecraft, which runs the level's whole tick.
     */
    public void tick(BooleanSupplier hasTimeLeft) {
    }
}
