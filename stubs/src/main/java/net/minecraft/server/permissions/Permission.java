// Stand-in for Minecraft's Permission: something a PermissionSet may grant.
package net.minecraft.server.permissions;

public interface Permission {
	// Granted to a holder whose operator level is at least this one.
	record HasCommandLevel(PermissionLevel level) implements Permission {
	}
}
