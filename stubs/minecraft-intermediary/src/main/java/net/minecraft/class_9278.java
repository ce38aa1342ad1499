// Stand-in for Minecraft's charged projectiles component: the projectiles a crossbow holds loaded.
package net.minecraft;

import java.util.List;

public record class_9278(List<class_1799> projectiles) {
    public static class_9278 method_57439(class_1799 projectile) {
        return new class_9278(List.of(projectile.method_7972()));
    }
}
