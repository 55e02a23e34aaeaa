/*
 * Base subscriber that keeps the subscription handed over in onSubscribe and exposes the outcome
 * that a subclass writes into result and isCompleted. A poller checks isCompleted before reading
 * getResult, where null means nothing was found.
 */
package ch.h4l.treasuremapfix;

import com.mojang.datafixers.util.Pair;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.Flow;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacement;

public abstract class StructureFinderSubscriber implements Flow.Subscriber<Map.Entry<StructurePlacement, Set<Holder<Structure>>>> {
    public Flow.Subscription subscription;
    protected Pair<BlockPos, Holder<Structure>> result = null;
    protected boolean isCompleted = false;

    @Override
    public void onSubscribe(Flow.Subscription subscription) {
        this.subscription = subscription;
    }

    public Pair<BlockPos, Holder<Structure>> getResult() {
        return result;
    }

    public boolean isCompleted() {
        return isCompleted;
    }
}
