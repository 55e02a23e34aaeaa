package ch.h4l.treasuremapfix.mixin;

import ch.h4l.treasuremapfix.access.MapItemSavedDataNearestMapStructureAccess;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.decoration.ItemFrame;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.MapDecorations;
import net.minecraft.world.level.saveddata.maps.MapItemSavedData;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Moves the target marker of an exploration map to the structure position found for it,
 * the first time the map is ticked while carried.
 */
@Mixin(MapItemSavedData.class)
public abstract class MapItemSavedDataMixin implements MapItemSavedDataNearestMapStructureAccess {

    @Unique
    private BlockPos nearestMapStructure = null;

    @Override
    public BlockPos treasureMapFix$nearestMapStructure() {
        return nearestMapStructure;
    }

    @Override
    public void treasureMapFix$setNearestMapStructure(BlockPos pos) {
        nearestMapStructure = pos;
    }

    @Inject(at = @At("HEAD"), method = "tickCarriedBy(Lnet/minecraft/world/entity/player/Player;Lnet/minecraft/world/item/ItemStack;Lnet/minecraft/world/entity/decoration/ItemFrame;)V")
    private void onInventoryTick(Player tickingPlayer, ItemStack stack, ItemFrame itemFrame, CallbackInfo ci) {
        // Only a map made by the exploration function has a pending position, so every other map
        // skips this.
        if (nearestMapStructure == null) {
            return;
        }

        MapDecorations decorations = stack.get(DataComponents.MAP_DECORATIONS);
        if (decorations == null) {
            decorations = MapDecorations.EMPTY;
        }
        // Relies on the fact that the target decoration used in ExplorationMapFunctionMixin
        // will always have the key "+".
        var targetDecoration = decorations
                .decorations().get("+");
        if (targetDecoration == null) {
            // This map doesn't have a target decoration,
            // abandon the pos
            nearestMapStructure = null;
            return;
        }

        // Position-only update: replaces the decoration, keeping its type and rotation

        stack.update(DataComponents.MAP_DECORATIONS, MapDecorations.EMPTY, (decorationsComponent) -> decorationsComponent.withDecoration(
                        "+",
                        new MapDecorations.Entry(
                                targetDecoration.type(),
                                nearestMapStructure.getX(),
                                nearestMapStructure.getZ(),
                                targetDecoration.rotation()
                        ))
        );

        // Only patch it once.
        nearestMapStructure = null;
    }
}
