/*
 * Exposes a level's queue of pending structure searches, each paired with the consumer that
 * receives its nearest-structure result, which may be null.
 */
package ch.h4l.treasuremapfix.access;

import ch.h4l.treasuremapfix.StructureFinderSubscriber;

import com.mojang.datafixers.util.Pair;

import java.util.Queue;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.level.levelgen.structure.Structure;

public interface ServerLevelStructureFinderAccess {
    Queue<Pair<StructureFinderSubscriber, Consumer<Pair<BlockPos, Holder<Structure>>>>> treasureMapFix$structureFinderSubscribers();
}
