// Stand-in for Minecraft's PermissionSet: the operator permission level (0-4) a command source holds.
package net.minecraft.server.permissions;

public record PermissionSet(int level) {
    public boolean hasPermission(Permission permission) {
        return permission instanceof Permission.HasCommandLevel(PermissionLevel required) && level >= required.id();
    }
}
