// Stand-in for Minecraft's MapItem: the biome preview stands in for the renderer by filling the map's colours.
package net.minecraft.world.item;

import java.util.Arrays;

import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerLevel;

public class MapItem {
    public static void renderBiomePreviewMap(ServerLevel level, ItemStack stack) {
        Arrays.fill(level.getMapData(stack.get(DataComponents.MAP_ID)).colors, (byte) 1);
    }
}
