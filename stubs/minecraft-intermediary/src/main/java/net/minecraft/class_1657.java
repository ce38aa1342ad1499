// Stand-in for Minecraft's player entity: a living entity with a game profile, an inventory (which also holds its
// armor and offhand), a hunger bar and a game mode.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public abstract class class_1657 extends class_1309 {
    protected final GameProfile gameProfile;
    private final class_1661 inventory = new class_1661();
    private final class_1702 hungerManager = new class_1702();
    protected class_1934 gameMode = class_1934.field_9215;
    /** The screen handler of its own inventory. */
    public final class_1723 field_7498 = new class_1723();

    protected class_1657(GameProfile gameProfile) {
        super(gameProfile.id(), class_1299.PLAYER);
        this.gameProfile = gameProfile;
    }

    @Override
    public class_2561 method_5477() {
        return class_2561.method_43470(gameProfile.name());
    }

    public GameProfile method_7334() {
        return gameProfile;
    }

    public class_1661 method_31548() {
        return inventory;
    }

    public class_1702 method_7344() {
        return hungerManager;
    }

    public boolean method_7325() {
        return gameMode == class_1934.field_9219;
    }

    @Override
    public class_1799 method_6118(class_1304 slot) {
        return inventory.method_5438(inventory.slotOf(slot));
    }

    @Override
    public void method_5673(class_1304 slot, class_1799 stack) {
        inventory.method_5447(inventory.slotOf(slot), stack);
    }

    @Override
    public class_2561 method_5476() {
        return super.method_5476();
    }

    /** Shows a message in the chat, or above the hotbar when overlay is set. */
    public abstract void method_7353(class_2561 message, boolean overlay);
}
