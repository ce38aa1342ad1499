// Stand-in for the permissions a command source holds. (003 never names this type.)
package net.minecraft;

public interface PermissionSet {
    boolean hasPermission(class_12087 permission);
}
