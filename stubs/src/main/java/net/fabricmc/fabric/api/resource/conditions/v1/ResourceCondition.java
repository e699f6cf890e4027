// Stand-in for Fabric API's ResourceCondition: a condition a generated entry can carry (none is evaluated here).
package net.fabricmc.fabric.api.resource.conditions.v1;

public interface ResourceCondition {
}
