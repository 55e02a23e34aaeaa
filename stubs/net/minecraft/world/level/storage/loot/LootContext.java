// Stand-in for Minecraft's LootContext: the level and the parameters a loot roll was given.
package net.minecraft.world.level.storage.loot;

import java.util.Map;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.storage.loot.parameters.LootContextParam;

public record LootContext(ServerLevel getLevel, Map<LootContextParam<?>, Object> parameters) {
    @SuppressWarnings("unchecked")
    public <T> T getOptionalParameter(LootContextParam<T> param) {
        return (T) parameters.get(param);
    }
}
