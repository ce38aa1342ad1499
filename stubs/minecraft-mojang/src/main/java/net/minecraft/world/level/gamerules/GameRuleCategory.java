// Stand-in for Minecraft's GameRuleCategory: a heading game rules are grouped under.
package net.minecraft.world.level.gamerules;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public record GameRuleCategory(Identifier id) {
    public Component label() { return Component.translatable(id.toLanguageKey("gamerule.category")); }

    public static GameRuleCategory register(Identifier id) {
        return new GameRuleCategory(id);
    }
}
