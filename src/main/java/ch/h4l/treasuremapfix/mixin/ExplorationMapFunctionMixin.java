/*
 * Takes over the exploration-map loot function so that the structure search no longer runs while
 * loot is generated. The injected handler always cancels the original run. It gives the stack a
 * fresh map id and a placeholder target marker, then queues a stepwise search on the level. When
 * the search finishes, the queued consumer creates map data centred on the structure and stores
 * its position, so MapItemSavedDataMixin can move the marker. Empty stacks, stacks with no origin
 * and stacks that already carry a map id come back unchanged.
 */
package ch.h4l.treasuremapfix.mixin;

import ch.h4l.treasuremapfix.StructureFinder;
import ch.h4l.treasuremapfix.access.MapItemSavedDataNearestMapStructureAccess;
import ch.h4l.treasuremapfix.access.ServerLevelStructureFinderAccess;

import com.mojang.datafixers.util.Pair;

import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.MapItem;
import net.minecraft.world.item.component.MapDecorations;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.saveddata.maps.MapDecorationType;
import net.minecraft.world.level.saveddata.maps.MapId;
import net.minecraft.world.level.saveddata.maps.MapItemSavedData;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.functions.ExplorationMapFunction;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ExplorationMapFunction.class)
public class ExplorationMapFunctionMixin {

    /**
     * Shadows of the loot function's configured fields: the structures to look for, the marker
     * type, the map zoom, the search radius in chunks, and whether known structures are skipped.
     */
    @Final
    @Shadow
    private HolderSet<Structure> destination;
    @Final
    @Shadow
    private Holder<MapDecorationType> mapDecoration;
    @Final
    @Shadow
    private byte zoom;
    @Final
    @Shadow
    private int searchRadius;
    @Final
    @Shadow
    private boolean skipKnownStructures;

    @Inject(at = @At("HEAD"), method = "run(Lnet/minecraft/world/item/ItemStack;Lnet/minecraft/world/level/storage/loot/LootContext;)Lnet/minecraft/world/item/ItemStack;", cancellable = true)
    private void run(ItemStack itemStack, LootContext lootContext, CallbackInfoReturnable<ItemStack> cir) {
        // Doesn't run on the client since loot tables run on the server

        if (itemStack.isEmpty()) {
            // setReturnValue cancels the original method, and every path here ends with it.
            cir.setReturnValue(itemStack);
            return;
        }

        Vec3 lootPos = lootContext.getOptionalParameter(LootContextParams.ORIGIN);

        // A stack that already has a map id is left alone, so running the function twice does not
        // allocate a second id.
        if (lootPos != null && itemStack.get(DataComponents.MAP_ID) == null) {
            ServerLevel level = lootContext.getLevel();
            //noinspection deprecation
            MapId mapId = level.getFreeMapId();
            itemStack.set(DataComponents.MAP_ID, mapId);
            // Placed at 0,0 facing 180 degrees as a placeholder; the key "+" is what
            // MapItemSavedDataMixin looks up to move it.
            addTargetDecoration(itemStack, "+", mapDecoration);
            ((ServerLevelStructureFinderAccess) level).treasureMapFix$structureFinderSubscribers().add(Pair.of(
                    StructureFinder.reactiveFindNearestMapStructure(level, destination, BlockPos.containing(lootPos), searchRadius, skipKnownStructures, level.getChunkSource().getGenerator()),
                    new Consumer<Pair<BlockPos, Holder<Structure>>>() {
                        @Override
                        public void accept(Pair<BlockPos, Holder<Structure>> posHolderPair) {
                            // A null result means nothing was found; the stack keeps its id, but
                            // no map data is stored for it.
                            if (posHolderPair == null) {
                                return;
                            }
                            BlockPos nearest = posHolderPair.getFirst();
                            // The map is centred on the structure's x and z at the configured
                            // zoom, with tracking and unlimited tracking both enabled.
                            MapItemSavedData newData = MapItemSavedData.createFresh(nearest.getX(), nearest.getZ(), zoom, true, true, level.dimension());

                            ((MapItemSavedDataNearestMapStructureAccess) newData).treasureMapFix$setNearestMapStructure(nearest);

                            // Stored before the preview is rendered, because renderBiomePreviewMap
                            // finds the data through the stack's map id.
                            level.setMapData(mapId, newData);
                            // The throwaway stack only carries the id; the preview is drawn into
                            // the shared saved data, which the looted stack also points to.
                            ItemStack map = new ItemStack(Items.MAP);
                            map.set(DataComponents.MAP_ID, mapId);
                            MapItem.renderBiomePreviewMap(level, map);

                        }
                    }));
            cir.setReturnValue(itemStack);
            return;

        }
        cir.setReturnValue(itemStack);
    }

    /**
     * Adds or replaces the decoration under id, starting from an empty decorations component if
     * the stack has none.
     */
    private static void addTargetDecoration(ItemStack stack, String id, Holder<MapDecorationType> decoration) {
        MapDecorations.Entry targetDecoration = new MapDecorations.Entry(decoration, 0.0, 0.0, 180.0F);
        stack.update(DataComponents.MAP_DECORATIONS, MapDecorations.EMPTY, (decorationsComponent) -> decorationsComponent.withDecoration(id, targetDecoration));
    }

}
