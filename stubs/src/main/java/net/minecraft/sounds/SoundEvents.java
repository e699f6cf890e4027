// Stand-in for Minecraft's SoundEvents: the vanilla sounds this mod names, registered in SOUND_EVENT.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public class SoundEvents {
	public static final Holder<SoundEvent> ARMOR_EQUIP_NETHERITE = registerForHolder("item.armor.equip_netherite");
	public static final SoundEvent BEACON_POWER_SELECT = register("block.beacon.power_select");
	public static final SoundEvent BEE_LOOP = register("entity.bee.loop");
	public static final SoundEvent BEE_LOOP_AGGRESSIVE = register("entity.bee.loop_aggressive");
	public static final SoundEvent ELYTRA_FLYING = register("item.elytra.flying");
	public static final SoundEvent GUARDIAN_ATTACK = register("entity.guardian.attack");
	public static final SoundEvent HAPPY_GHAST_RIDING = register("entity.happy_ghast.riding");
	public static final SoundEvent MINECART_RIDING = register("entity.minecart.riding");
	public static final SoundEvent NAUTILUS_RIDING = register("entity.nautilus.riding");
	public static final SoundEvent SNIFFER_DIGGING = register("entity.sniffer.digging");

	private static SoundEvent register(String name) {
		Identifier id = Identifier.withDefaultNamespace(name);
		return Registry.register(BuiltInRegistries.SOUND_EVENT, id, SoundEvent.createVariableRangeEvent(id));
	}

	private static Holder<SoundEvent> registerForHolder(String name) {
		Identifier id = Identifier.withDefaultNamespace(name);
		return Registry.registerForHolder(BuiltInRegistries.SOUND_EVENT, id, SoundEvent.createVariableRangeEvent(id));
	}
}
