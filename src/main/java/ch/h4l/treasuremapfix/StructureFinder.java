/*
 * Finds the nearest generated structure from a set of wanted structures, in steps that a caller
 * drives one at a time. Wanted structures are grouped by placement, and each group is pushed
 * through a same-thread SubmissionPublisher into a subscriber. Concentric-ring groups are searched
 * as they arrive. Random-spread groups are collected and searched together in onComplete, with a
 * chunk radius that grows. The subscriber keeps the closest hit by squared distance and publishes
 * it through result and isCompleted. Nothing is searched until the returned subscriber's
 * subscription is requested, and null is returned when there is nothing to search.
 */
package ch.h4l.treasuremapfix;

import ch.h4l.treasuremapfix.mixin.StructureFinderAccessor;

import com.mojang.datafixers.util.Pair;

import it.unimi.dsi.fastutil.objects.Object2ObjectArrayMap;
import it.unimi.dsi.fastutil.objects.ObjectArraySet;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Flow;
import java.util.concurrent.SubmissionPublisher;

import net.minecraft.SharedConstants;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.SectionPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.placement.ConcentricRingsStructurePlacement;
import net.minecraft.world.level.levelgen.structure.placement.RandomSpreadStructurePlacement;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacement;

public class StructureFinder {

    /**
     * Returns null when the debug flag disables features, when the world does not generate
     * structures, or when no wanted structure has a placement in this level's generator, so
     * callers must accept a null subscriber.
     */
    public static StructureFinderSubscriber reactiveFindNearestMapStructure(
            ServerLevel level,
            HolderSet<Structure> wantedStructures,
            BlockPos pos,
            int maxSearchRadius,
            boolean skipKnownStructures,
            ChunkGenerator chunkGenerator
    ) {
        if (SharedConstants.DEBUG_DISABLE_FEATURES) {
            return null;
        }
        if (!level.getServer().getWorldGenSettings().options().generateStructures()) {
            return null;
        }

        var chunkGeneratorState = level.getChunkSource().getGeneratorState();

        // Several structures can share one placement, so grouping searches each placement once for
        // all its structures, and the set drops duplicate holders.
        Map<StructurePlacement, Set<Holder<Structure>>> placementToStructures = new Object2ObjectArrayMap<>();

        for (var wantedStructure : wantedStructures) {
            for (var placement : chunkGeneratorState.getPlacementsForStructure(wantedStructure)) {
                placementToStructures.computeIfAbsent(placement, key -> new ObjectArraySet<>()).add(wantedStructure);
            }
        }

        if (placementToStructures.isEmpty()) {
            // there are no structures in this dimension that can generate,
            // so we can skip the search entirely
            return null;
        }

        var structureManager = level.structureManager();

        // Filled by onNext and read in onComplete, so random-spread groups are searched only after
        // every group has been delivered.
        List<Map.Entry<StructurePlacement, Set<Holder<Structure>>>> randomSpreadPlacements = new ArrayList<>(placementToStructures.size());

        StructureFinderSubscriber subscriber = new StructureFinderSubscriber() {
            // Best hit so far and its squared distance from pos; starting at Double.MAX_VALUE
            // means the first hit always wins.
            Pair<BlockPos, Holder<Structure>> nearest = null;
            double distanceSqr = Double.MAX_VALUE;

            @Override
            public void onNext(Map.Entry<StructurePlacement, Set<Holder<Structure>>> entry) {
                StructurePlacement structurePlacement = entry.getKey();
                // Concentric-ring placements are searched at once with the block-position
                // overload; placements of any other type than these two are ignored.
                if (structurePlacement instanceof ConcentricRingsStructurePlacement concentricRingsStructurePlacement) {
                    var result = ((StructureFinderAccessor) chunkGenerator).callGetNearestGeneratedStructure(entry.getValue(), level, structureManager, pos, skipKnownStructures, concentricRingsStructurePlacement);
                    if (result != null) {
                        var structureBlockPos = result.getFirst();
                        // Squared distance keeps the same ordering as true distance without a
                        // square root.
                        double newDistance = pos.distSqr(structureBlockPos);
                        if (newDistance < distanceSqr) {
                            distanceSqr = newDistance;
                            nearest = result;
                        }
                    }

                } else if (structurePlacement instanceof RandomSpreadStructurePlacement) {
                    randomSpreadPlacements.add(entry);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                Treasuremapfix.LOGGER.error("Error finding structures for loot blockPos={}", pos, throwable);
            }

            @Override
            public void onComplete() {
                // With no random-spread groups the result is just the concentric best, which may
                // be null.
                if (!randomSpreadPlacements.isEmpty()) {
                    // Chunk coordinates are block coordinates shifted right by 4, e.g. x = 35
                    // gives chunk 2 and x = -1 gives chunk -1.
                    int chunkX = SectionPos.blockToSectionCoord(pos.getX());
                    int chunkZ = SectionPos.blockToSectionCoord(pos.getZ());

                    // search concentric radius around [chunkX, chunkZ]

                    for (int radius = 0; radius <= maxSearchRadius; radius++) {
                        // Every random-spread group is tried at a radius before the radius widens;
                        // with maxSearchRadius 100 and a first hit at radius 3, only radii 0 to 3
                        // are searched, and the nearest of the hits at that radius and any earlier
                        // concentric hit is kept.
                        boolean found = false;
                        for (var entry : randomSpreadPlacements) {
                            var structurePlacement = (RandomSpreadStructurePlacement) entry.getKey();
                            // Uses the chunk-coordinate overload with the level seed taken from
                            // the generator state.
                            var spiralResult = ((StructureFinderAccessor) chunkGenerator).callGetNearestGeneratedStructure(entry.getValue(), level, structureManager, chunkX, chunkZ, radius, skipKnownStructures, chunkGeneratorState.getLevelSeed(), structurePlacement);
                            if (spiralResult != null) {
                                found = true;
                                BlockPos structureBlockPos = spiralResult.getFirst();
                                double newDistance = pos.distSqr(structureBlockPos);
                                if (newDistance < distanceSqr) {
                                    distanceSqr = newDistance;
                                    nearest = spiralResult;
                                }
                            }
                        }

                        // The search ends at the first radius that has any hit, and larger radii
                        // are not checked.
                        if (found) {
                            result = nearest;
                            isCompleted = true;
                            return;
                        }
                    }
                }
                // Reached when there are no random-spread groups or no hit up to maxSearchRadius;
                // nearest may still hold a concentric hit or be null.
                result = nearest;
                isCompleted = true;
            }
        };


        // Tasks run inline, so delivery happens on whichever thread calls request, and onSubscribe
        // runs during subscribe, so subscription is set before this method returns.
        Executor sameThreadExecutor = Runnable::run;

        SubmissionPublisher<Map.Entry<StructurePlacement, Set<Holder<Structure>>>> placementPublisher = new SubmissionPublisher<>(
                sameThreadExecutor, Flow.defaultBufferSize()
        );
        placementPublisher.subscribe(subscriber);
        // No demand has been requested yet, so entries are only buffered here; each later
        // request(1) delivers one of them.
        placementToStructures.entrySet().forEach(placementPublisher::submit);

        // Closing marks the stream finished, so onComplete follows once the buffered entries have
        // been delivered.
        placementPublisher.close();

        return subscriber;
    }

}
