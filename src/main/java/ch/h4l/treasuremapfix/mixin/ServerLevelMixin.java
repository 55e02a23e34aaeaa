/*
 * Drives queued structure searches from the end of each server level tick, handling one entry per
 * tick. Only the queue head is touched. A null subscriber is dropped; otherwise the subscription
 * is asked for one more placement group. Once the subscriber reports completion, the entry is
 * removed and its consumer receives the result, which may be null. Searches therefore run strictly
 * in the order they were queued.
 */
package ch.h4l.treasuremapfix.mixin;

import ch.h4l.treasuremapfix.StructureFinderSubscriber;
import ch.h4l.treasuremapfix.access.ServerLevelStructureFinderAccess;

import com.mojang.datafixers.util.Pair;

import java.util.ArrayDeque;
import java.util.Objects;
import java.util.Queue;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.levelgen.structure.Structure;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ServerLevel.class)
public abstract class ServerLevelMixin implements ServerLevelStructureFinderAccess {
    /**
     * FIFO of searches for this level; later entries wait until the head completes.
     */
    @Unique
    private final Queue<Pair<StructureFinderSubscriber, Consumer<Pair<BlockPos, Holder<Structure>>>>> structureFinderSubscribers = new ArrayDeque<>();

    @Inject(at = @At("TAIL"), method = "tick(Ljava/util/function/BooleanSupplier;)V")
    private void onTick(BooleanSupplier booleanSupplier, CallbackInfo ci) {
        if (structureFinderSubscribers.isEmpty()) return;
        var p = structureFinderSubscribers.peek();
        var subscriber = p.getFirst();
        if (subscriber == null) {
            // nothing to search for, drop the entry so it doesn't block the queue
            structureFinderSubscribers.poll();
            return;
        }
        // With the inline executor, this call runs onNext, and possibly onComplete, on the tick
        // thread before isCompleted is checked.
        subscriber.subscription.request(1);
        if (subscriber.isCompleted()) {
            p = structureFinderSubscribers.poll();
            // The head was just peeked on the same thread, so poll returns that same non-null
            // entry.
            Objects.requireNonNull(p)
                    .getSecond()
                    .accept(subscriber.getResult());
        }
    }

    @Override
    public Queue<Pair<StructureFinderSubscriber, Consumer<Pair<BlockPos, Holder<Structure>>>>> treasureMapFix$structureFinderSubscribers() {
        return this.structureFinderSubscribers;
    }
}
