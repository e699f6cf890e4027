/*
 * Runs the field commands as the player and checks the printed feedback and the server's field
 * state after each one. It covers generating, editing, moving and deleting fields; refusals for a
 * too-large box, a duplicate name and an unknown name; finding the field name from outside every
 * field; and the entity repair command's radius.
 */
package com.raldelio.temporaldisjunction;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** J3: the field commands, typed by the player. */
class FieldCommandsTest extends HostTestBase {

	@Test
	void generateEditAndDeleteFields() {
		List<String> out = run(
				"tempoGenerate -5 60 -5 5 70 5 2.0 alpha",
				"tempoGenerate 100 60 100 110 70 110 0.5 beta",
				"tempoFindName",
				"tempoSetTimeMultiplier 3.0 alpha",
				"tempoSetBounds -8 60 -8 8 80 8 alpha",
				"tempoSetShowBoundingBox false beta");
		// tempoFindName reports alpha, so the player's position lies inside alpha's box from -5 to
		// 5.
		assertEquals(List.of("Field alpha generated", "Field beta generated", "You are in field alpha",
				"Time multiplier of field alpha set to 3.0", "Bounds of field alpha set", "Bounding box of field beta hidden"), out);
		DisjunctionField alpha = TemporalDisjunctionUnit.queryRegionServer("alpha");
		assertEquals(3.0f, alpha.getTimeMultiplier());
		assertEquals(new AABB(-8, 60, -8, 8, 80, 8), alpha.box);
		assertEquals("minecraft:overworld", alpha.dimension);
		assertFalse(TemporalDisjunctionUnit.queryRegionServer("beta").shouldShowBoundingBox);

		assertEquals(List.of("Field alpha moved"), run("tempoSetCenterPos 0 65 0 alpha"));
		// Moving the centre to (0, 65, 0) keeps the 16 by 20 by 16 size, so y 60 to 80 becomes 55
		// to 75 while x and z stay -8 to 8.
		assertEquals(new AABB(-8, 55, -8, 8, 75, 8), TemporalDisjunctionUnit.queryRegionServer("alpha").box);

		assertEquals(List.of("Field beta deleted"), run("tempoDelete beta"));
		assertNull(TemporalDisjunctionUnit.queryRegionServer("beta"));
		// Only alpha is left after beta's delete, hence the count of 1.
		assertEquals(List.of("1 field(s) deleted"), run("tempoDeleteAll"));
		assertNull(TemporalDisjunctionUnit.queryRegionServer("alpha"));
	}

	@Test
	void refusesTooWideDuplicateAndUnknownFields() {
		assertEquals(List.of("The field is too large"), run("tempoGenerate 0 60 0 600 70 10 1.0 toowide"));
		assertNull(TemporalDisjunctionUnit.queryRegionServer("toowide"));
		run("tempoGenerate 0 60 0 10 70 10 1.0 alpha");
		assertEquals(List.of("A field named alpha already exists"), run("tempoGenerate 20 60 20 30 70 30 1.0 alpha"));
		assertEquals(List.of("No field named nosuchfield exists"), run("tempoDelete nosuchfield"));
		assertEquals(List.of("The field's bounds could not be set"), run("tempoSetBounds 0 0 0 1 1 1 nosuchfield"));
		// A width of 513 is refused for an existing field as well as at generation.
		assertEquals(List.of("The field is too large"), run("tempoSetBounds 0 0 0 513 1 1 alpha"));
		// The first delete removes alpha; the second output line is the refusal for an empty set.
		assertEquals(List.of("No fields to delete"), run("tempoDeleteAll", "tempoDeleteAll").subList(1, 2));
	}

	@Test
	void findNameOutsideAnyField() {
		run("tempoGenerate 100 60 100 110 70 110 0.5 beta");
		assertEquals(List.of("You are not in any field"), run("tempoFindName"));
	}

	@Test
	void repairClearsMobsWithinTheRadiusOnly() {
		// The near warden starts with no AI and some motion; the repair within radius 10 must
		// restore its AI and zero its motion, while the warden 100 blocks away keeps no AI.
		Mob near = new Mob(EntityType.WARDEN, host.server.overworld());
		near.setPos(3, 64, 3);
		near.setNoAi(true);
		near.setDeltaMovement(new Vec3(1, 2, 3));
		Mob far = new Mob(EntityType.WARDEN, host.server.overworld());
		far.setPos(100, 64, 0);
		far.setNoAi(true);
		host.server.overworld().addFreshEntity(near);
		host.server.overworld().addFreshEntity(far);
		assertEquals(List.of("Repaired 1 nearby entities."), run("tempoRepairEntities 10"));
		assertFalse(near.isNoAi());
		assertEquals(Vec3.ZERO, near.getDeltaMovement());
		assertTrue(far.isNoAi());
		// A radius over 256 is refused by the argument parser, whose message is checked.
		assertTrue(run("tempoRepairEntities 300").get(0).contains("Double must not be more than 256.0"));
	}
}
