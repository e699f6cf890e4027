/*
 * Exercises RewindEngine's replay, where load(dimension, targetTime, field) takes a field back to
 * a target field time and undoes the records it passes. The cases are a time skip, a pressure
 * plate left powered after a rewind step, an attribute modifier removed by id, and sound events
 * captured against either the field's clock or the game's. The sound tests set field.time directly
 * so field time and game time differ, and that difference decides whether a load crosses an event.
 */
package com.raldelio.temporaldisjunction;

import static org.junit.jupiter.api.Assertions.*;

import com.raldelio.temporaldisjunction.sound.ServerSoundSessionTimeline;
import com.raldelio.temporaldisjunction.sound.ServerSoundTimeline;

import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.JukeboxSong;
import net.minecraft.world.level.block.BasePressurePlateBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** J13 (the runnable part): a recorded change is replayed backwards when its field rewinds past it. */
class RewindReplayTest extends HostTestBase {

	@Test
	void rewindingPastATimeSkipRestoresTheOldTimeAndConsumesTheRecord() {
		run("tempoGenerate 0 60 0 10 70 10 1.0 back", "fieldTime set noon back");
		DisjunctionField field = TemporalDisjunctionUnit.queryRegionServer("back");
		assertEquals(6000, field.timeOfDay);
		// The noon skip is the only record stored.
		assertEquals(1, RewindEngine.totalSize());

		// Loading to the field's current time still rewinds past the skip, which puts timeOfDay
		// back to 0 and removes the record, so tempoStats then counts zero.
		RewindEngine.load(field.dimension, field.time, field);
		assertEquals(0, field.timeOfDay);
		assertEquals(List.of("Rewind events stored: 0"), run("tempoStats").stream().filter(line -> line.startsWith("Rewind events stored")).toList());
	}

	@Test
	void aWeightedPlateLeftPressedByARewindIsRecheckedWhenTheFieldRunsOn() {
		run("tempoGenerate 0 60 0 10 70 10 1.0 back");
		DisjunctionField field = TemporalDisjunctionUnit.queryRegionServer("back");
		BlockPos pos = new BlockPos(5, 64, 5);
		// An anonymous subclass gives a plate block without registering one; power 15 leaves it
		// pressed.
		BasePressurePlateBlock weightedPlate = new BasePressurePlateBlock(BlockBehaviour.Properties.of()) {};
		host.server.overworld().setBlock(pos, new BlockState(weightedPlate, Map.of(BlockStateProperties.POWER, 15)), 3);
		// These two calls mimic a rewind that changed this block; setting the multiplier lets the
		// field run on, and exactly one block tick, at 1, is expected for the plate.
		field.markRewoundBlockChanged(pos);
		field.endRewindStep();
		run("tempoSetTimeMultiplier 1 back");
		assertEquals(List.of(1L), blockTicksAt(pos));
	}

	@Test
	void aModifierRemovedByItsIdIsRecordedForRewind() {
		// Only the player argument is used by this case; the other two are placeholders.
		EntityReferencedEntityAttributeInstance instance = new EntityReferencedEntityAttributeInstance(null, changed -> {}, host.player);
		AttributeModifier sprinting = new AttributeModifier(Identifier.parse("test:sprinting"), 0.3);
		instance.addTransientModifier(sprinting);
		// Counted after the add so only the removal's record is measured.
		long recorded = RewindEngine.totalSize();
		instance.removeModifier(sprinting.id()); // as the game does when sprinting stops
		assertEquals(recorded + 1, RewindEngine.totalSize());
	}

	@Test
	void aSoundHeardOutsideAFieldReplaysAtTheFieldsTimeAfterTheFieldMovesOverIt() {
		run("tempoGenerate 100 60 100 110 70 110 1.0 moving");
		DisjunctionField field = TemporalDisjunctionUnit.queryRegionServer("moving");
		field.time = -5; // the field's clock is behind the game's, which stays 0 here
		// Captured at (5, 65, 5), outside the field's box at 100..110, so it is held against the
		// game's tick 0.
		ServerSoundTimeline.capture(host.server.overworld(), null, null, new Vec3(5, 65, 5), SoundEvents.ARMOR_EQUIP_NETHERITE, SoundSource.PLAYERS, 1, 1, 0);
		run("tempoSetBounds 0 60 0 10 70 10 moving");
		// A counter snapshot, so the asserts count only replays caused by the loads below.
		long replayed = ServerSoundTimeline.replayedEvents.sum();
		RewindEngine.load(field.dimension, -1, field); // crosses field time 0, the sound's game tick
		assertEquals(replayed, ServerSoundTimeline.replayedEvents.sum());
		RewindEngine.load(field.dimension, -6, field); // crosses field time -5, when the sound was made
		assertEquals(replayed + 1, ServerSoundTimeline.replayedEvents.sum());
	}

	@Test
	void aRecordStoppedAfterItsFieldMovedAwayStaysStoppedWhenTheFieldRewinds() {
		// Registers a jukebox song in the server's registry for the jukebox events below to
		// resolve.
		host.server.registryAccess().lookupOrThrow(Registries.JUKEBOX_SONG).register(
				ResourceKey.create(Registries.JUKEBOX_SONG, Identifier.parse("test:song")), new JukeboxSong(SoundEvents.ARMOR_EQUIP_NETHERITE));
		run("tempoGenerate 0 60 0 10 70 10 1.0 moving");
		DisjunctionField field = TemporalDisjunctionUnit.queryRegionServer("moving");
		field.time = 50; // the field's clock is ahead of the game's, which stays 0 here
		BlockPos jukebox = new BlockPos(5, 64, 5);
		// Made inside the field while its clock reads 50.
		ServerSoundSessionTimeline.handleJukeboxEvent(host.server.overworld(), 1010, jukebox, 0);
		// Moves the field away, so the next event falls outside it and is kept at game tick 0.
		run("tempoSetBounds 100 60 100 110 70 110 moving");
		ServerSoundSessionTimeline.handleJukeboxEvent(host.server.overworld(), 1011, jukebox, 0);
		// Past the record's start at field time 50, then past game tick 0, when it was ejected.
		RewindEngine.load(field.dimension, 49, field);
		RewindEngine.load(field.dimension, -1, field);
		// A new record stops nothing: the ejected one was not brought back by the rewind.
		long stopped = ServerSoundSessionTimeline.stoppedSessions.sum();
		ServerSoundSessionTimeline.handleJukeboxEvent(host.server.overworld(), 1010, jukebox, 0);
		assertEquals(stopped, ServerSoundSessionTimeline.stoppedSessions.sum());
	}
}
