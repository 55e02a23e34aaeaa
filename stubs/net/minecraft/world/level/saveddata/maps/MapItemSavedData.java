// Stand-in for Minecraft's MapItemSavedData: where a map is centred, and its colours.
package net.minecraft.world.level.saveddata.maps;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.decoration.ItemFrame;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class MapItemSavedData {
    public final int centerX;
    public final int centerZ;
    public final byte scale;
    public final ResourceKey<Level> dimension;
    public final byte[] colors = new byte[128 * 128];

    private MapItemSavedData(int centerX, int centerZ, byte scale, ResourceKey<Level> dimension) {
        this.centerX = centerX;
        this.centerZ = centerZ;
        this.scale = scale;
        this.dimension = dimension;
    }

    /**
     * Floors x and z and ignores both tracking flags, unlike Minecraft, which snaps the centre to
     * the scale's grid.
     */
    public static MapItemSavedData createFresh(double x, double z, byte scale, boolean trackingPosition, boolean unlimitedTracking, ResourceKey<Level> dimension) {
        return new MapItemSavedData((int) Math.floor(x), (int) Math.floor(z), scale, dimension);
    }

    /**
     * Empty here, while Minecraft updates the map's players and markers.
     */
    public void tickCarriedBy(Player player, ItemStack stack, ItemFrame frame) {
    }
}
