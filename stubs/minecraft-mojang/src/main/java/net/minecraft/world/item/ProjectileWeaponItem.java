// Stand-in for Minecraft's ProjectileWeaponItem: bows and crossbows.
package net.minecraft.world.item;

import java.util.Properties;

/**
 * Declares none of Minecraft's abstract projectile methods.
 */
public abstract class ProjectileWeaponItem extends Item {
    protected ProjectileWeaponItem(Properties properties) {
        super(properties);
    }
}
