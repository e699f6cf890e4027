// Stand-in for Minecraft's PermissionCheck: passes when the permission level is at least the required one.
package net.minecraft.server.permissions;

public record PermissionCheck(int level) {
    public boolean check(PermissionSet permissions) {
        return permissions.level() >= level;
    }
}
