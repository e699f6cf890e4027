/*
 * Registers the server chat commands that tune and inspect the rewind recorder, create and edit
 * time-dilation fields, report spawn points and reset stuck entities. initialize is the entry
 * point: it first registers the commands built in register, then hands the same dispatcher to
 * FieldTimeCommand and FieldWeatherCommand. Every handler except tempoPlayerSpawn and
 * tempoWorldSpawn first checks the caller through hasGameMasterPermission. Handlers then read
 * their arguments, call static methods or read static fields on RewindEngine,
 * TemporalDisjunctionUnit, TemporalDisjunctionMod and SharedRegionClockManager, and reply to the
 * source. All state lives in those classes and none is kept here. A greedy message argument holds
 * the field name, so it comes last in every syntax that takes one and may contain spaces.
 */
package com.raldelio.temporaldisjunction;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.FloatArgumentType;
import com.mojang.brigadier.arguments.LongArgumentType;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.MessageArgument;
import net.minecraft.commands.arguments.coordinates.Vec3Argument;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.level.storage.LevelData;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class ModCommands {

    /**
     * Shared by every guarded handler and by repairEntities, so changing the required level here
     * changes it for all of them at once.
     */
    private static boolean hasGameMasterPermission(CommandSourceStack source) {
        return Commands.LEVEL_GAMEMASTERS.check(source.permissions());
    }

    /**
     * Must be given the server's command dispatcher during command registration; this class's own
     * commands are added before those of the two field command classes.
     */
    public static void initialize(CommandDispatcher<CommandSourceStack> dispatcher) {
        register(dispatcher);
        FieldTimeCommand.register(dispatcher);
        FieldWeatherCommand.register(dispatcher);
    }

    /**
     * No literal here carries a requires() filter, so every player sees and can tab-complete these
     * commands; the permission test runs inside executes, which is why a denied caller gets a red
     * no_op reply rather than an unknown-command error.
     */
    private static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(
                Commands.literal("clearRewindData")
                        .executes(c -> {
                            if(hasGameMasterPermission(c.getSource())) {
                                RewindEngine.clear();
                                // The false argument keeps the feedback from being broadcast to
                                // other operators; every sendSuccess call in this class passes
                                // false.
                                c.getSource().sendSuccess(()-> Component.translatable("command.temporaldisjunction.rewind_data_cleared"), false);
                            } else {
                                c.getSource().sendSuccess(()-> Component.translatable("command.temporaldisjunction.no_op").withStyle(ChatFormatting.RED), false);
                            }
                            return 1;
                        })
        );

        dispatcher.register(
                Commands.literal("setRewindSaveLimit")
                        .then(Commands.argument("seconds", LongArgumentType.longArg())
                                .executes(c -> {
                                    if(hasGameMasterPermission(c.getSource())) {
                                        // The cast keeps only the low 32 bits of the long, so
                                        // 2147483648 becomes -2147483648 and takes the negative
                                        // branch, while 4294967296 becomes 0 and is accepted.
                                        int seconds = (int)LongArgumentType.getLong(c, "seconds");
                                        // Zero passes this check and is handed to setMaxSaveTime
                                        // like any other value; only negatives are rejected, with
                                        // -1 as the result.
                                        if(seconds >= 0) {
                                            RewindEngine.setMaxSaveTime(seconds);
                                            // The feedback reads RewindEngine.maxSaveTime after
                                            // setMaxSaveTime has run, so it shows the stored value
                                            // rather than the argument, divided by 20 game ticks
                                            // per second; tempoDebugStats prints the same field
                                            // undivided, labeled as ticks.
                                            c.getSource().sendSuccess(() -> Component.translatable("command.temporaldisjunction.max_rewind_save_limit_feedback", RewindEngine.maxSaveTime / 20), false);
                                        } else {
                                            c.getSource().sendSuccess(() -> Component.translatable("command.temporaldisjunction.negative_max_rewind_save_limit").withStyle(ChatFormatting.RED), false);
                                            return -1;
                                        }
                                    } else {
                                        c.getSource().sendSuccess(()-> Component.translatable("command.temporaldisjunction.no_op").withStyle(ChatFormatting.RED), false);
                                    }
                                    return 1;
                                })
                        )
        );

        dispatcher.register(
                Commands.literal("setRewindMaxEventsPerTickLimit")
                        .then(Commands.argument("count", LongArgumentType.longArg())
                                .executes(c -> {
                                    if(hasGameMasterPermission(c.getSource())) {
                                        // The same long-to-int narrowing as setRewindSaveLimit
                                        // applies, so very large counts can wrap to negative or to
                                        // 0.
                                        int count = (int)LongArgumentType.getLong(c, "count");
                                        if(count >= 0) {
                                            RewindEngine.setMaxEntriesPerKey(count);
                                            // Echoes maxEntriesPerKey as stored, without
                                            // conversion, so the reply shows whatever
                                            // setMaxEntriesPerKey kept for count.
                                            c.getSource().sendSuccess(() -> Component.translatable("command.temporaldisjunction.max_events_per_tick_feedback", RewindEngine.maxEntriesPerKey), false);
                                        } else {
                                            c.getSource().sendSuccess(() -> Component.translatable("command.temporaldisjunction.max_events_per_tick_negative").withStyle(ChatFormatting.RED), false);
                                            return -1;
                                        }
                                    } else {
                                        c.getSource().sendSuccess(()-> Component.translatable("command.temporaldisjunction.no_op").withStyle(ChatFormatting.RED), false);
                                    }
                                    return 1;
                                })
                        )
        );

        dispatcher.register(
                Commands.literal("tempoDebugStats")
                        .executes(c -> {

                            // Any exception from the reads below is printed to standard error and
                            // swallowed; the command still returns 1, and the caller sees only the
                            // lines sent before the failure.
                            try {
                                if(hasGameMasterPermission(c.getSource())) {
                                    // Used heap is total minus free; subtracting it from the
                                    // maximum heap estimates what can still be allocated. With a
                                    // 4096 MB max, 1024 MB total and 256 MB free, used is 768 MB
                                    // and presumableFreeMemory is 3328 MB.
                                    long allocatedMemory = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
                                    long presumableFreeMemory = Runtime.getRuntime().maxMemory() - allocatedMemory;
                                    // These lines are plain English literals rather than
                                    // translation keys and report raw counts; RewindEngine.size()
                                    // is labeled as ticks here, while tempoStats divides the same
                                    // call by 20 to show seconds.
                                    c.getSource().sendSuccess(() -> Component.literal("Rewind total ticks: " + RewindEngine.size()), false);
                                    c.getSource().sendSuccess(() -> Component.literal("Rewind total events count: " + RewindEngine.totalSize()), false);
                                    // Prints two map sizes separated by a slash: the container map
                                    // first and the instance map second.
                                    c.getSource().sendSuccess(() -> Component.literal("attributes: " + TemporalDisjunctionMod.attributeContainerMap.size() + " / " + TemporalDisjunctionMod.attributeInstanceMap.size()), false);
                                    c.getSource().sendSuccess(() -> Component.literal("velocity: " + TemporalDisjunctionMod.entityVelocityMap.size()), false);
                                    c.getSource().sendSuccess(() -> Component.literal("block entity: " + TemporalDisjunctionMod.trackedBlockEntities.size()), false);
                                    c.getSource().sendSuccess(() -> Component.literal("sound map: " + TemporalDisjunctionMod.soundDurationMap.size()), false);
                                    c.getSource().sendSuccess(() -> Component.literal("clock map: " + SharedRegionClockManager.clockMap.size()), false);
                                    // Adds up the customAccumulators sizes of every clock in
                                    // clockMap; an empty clockMap prints 0.
                                    c.getSource().sendSuccess(() -> Component.literal("custom accumulators count: " + SharedRegionClockManager.clockMap.values().stream().mapToInt(clock -> clock.customAccumulators.size()).sum()), false);
                                    // averageTickDuration is treated as nanoseconds; dividing by
                                    // 1E6 and rounding gives whole milliseconds, so 12,400,000
                                    // prints 12ms.
                                    c.getSource().sendSuccess(() -> Component.literal("average tick duration: " + (Math.round(SharedRegionClockManager.averageTickDuration / (1E6))) + "ms"), false);
                                    // Each value of dimensionRegionsServerMap is an inner
                                    // ConcurrentHashMap, and the stream adds their sizes as longs,
                                    // so dimensions holding 3 and 4 fields print 7.
                                    c.getSource().sendSuccess(() -> Component.literal("Total Disjunction Fields Count: " + TemporalDisjunctionUnit.dimensionRegionsServerMap.values().stream().mapToLong(ConcurrentHashMap::size).sum()), false);
                                    // Only a player source gets this line; the chunk count comes
                                    // from the player's level, and the supplier calls getPlayer()
                                    // again when it builds the message.
                                    if(c.getSource().getPlayer() != null) {
                                        c.getSource().sendSuccess(() -> Component.literal("current loaded chunk: " + c.getSource().getPlayer().level().getChunkSource().getLoadedChunksCount()), false);
                                    }
                                    c.getSource().sendSuccess(() -> Component.literal("Total Disjunction Field Indices: " + TemporalDisjunctionUnit.serverIndex.size()), false);
                                    // The division by 1024*1024 is long arithmetic done before the
                                    // cast, so the fraction is already lost and whole megabytes
                                    // print as a double, such as 3328.0.
                                    c.getSource().sendSuccess(() -> Component.literal("Free memory, in megabytes: " + ((double) (presumableFreeMemory / (1024L * 1024L)))), false);
                                    // Printed raw with a tick(s) suffix, whereas tempoStats and
                                    // the setRewindSaveLimit feedback divide it by 20.
                                    c.getSource().sendSuccess(() -> Component.literal("Max Rewind Save Limit: " + RewindEngine.maxSaveTime + " tick(s)"), false);
                                } else {
                                    c.getSource().sendSuccess(() -> Component.literal("Not enough permission to execute the command"), false);
                                }
                            } catch(Exception ex) {
                                ex.printStackTrace();
                            }
                            return 1;
                           }
                        )
        );

        dispatcher.register(
                Commands.literal("tempoPlayerSpawn")
                        .executes(c -> {
                            // getPlayer() is null for the server console and command blocks, which
                            // get a red error and -1 instead of spawn info.
                            ServerPlayer player = c.getSource().getPlayer();
                            if (player == null) {
                                c.getSource().sendSuccess(() -> Component.literal("Player spawn: command source is not a player").withStyle(ChatFormatting.RED), false);
                                return -1;
                            }
                            sendPlayerSpawnInfo(c.getSource(), player);
                            return 1;
                        })
        );

        dispatcher.register(
                Commands.literal("tempoWorldSpawn")
                        .executes(c -> {
                            // Works from any source, including the console, because it reads the
                            // spawn of the source's level rather than a player's own respawn
                            // point.
                            sendWorldSpawnInfo(c.getSource());
                            return 1;
                        })
        );

        dispatcher.register(
                Commands.literal("tempoStats")
                        .executes(c -> {

                            // Same structure as tempoDebugStats, but with translatable keys and
                            // values converted for display; exceptions are likewise printed and
                            // swallowed, and the result is 1.
                            try {
                                if(hasGameMasterPermission(c.getSource())) {
                                    long allocatedMemory = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
                                    long presumableFreeMemory = Runtime.getRuntime().maxMemory() - allocatedMemory;
                                    // Dividing by 20f keeps the fraction, so 610 recorded ticks
                                    // show as 30.5 seconds.
                                    c.getSource().sendSuccess(() -> Component.translatable("command.temporaldisjunction.rewind_total_seconds", RewindEngine.size() / 20f), false);
                                    c.getSource().sendSuccess(() -> Component.translatable("command.temporaldisjunction.rewind_total_events", RewindEngine.totalSize()), false);
                                    c.getSource().sendSuccess(() -> Component.translatable("command.temporaldisjunction.rewind_average_events", RewindEngine.averageSize()), false);
                                    // 5E07F nanoseconds is 50 ms, the length of one normal game
                                    // tick, so the value is that length divided by
                                    // MAX_NANOSECONDS_PER_TICK; a constant of 5,000,000 would
                                    // display 10.
                                    c.getSource().sendSuccess(() -> Component.translatable("command.temporaldisjunction.max_time_multiplier", 5E07F / TemporalDisjunctionMod.MAX_NANOSECONDS_PER_TICK), false);
                                    c.getSource().sendSuccess(() -> Component.translatable("command.temporaldisjunction.average_tick_ms", Math.round(SharedRegionClockManager.averageTickDuration / 1E6)), false);
                                    // Sends the same whole-megabyte estimate as tempoDebugStats,
                                    // computed from the same used-heap subtraction.
                                    c.getSource().sendSuccess(() -> Component.translatable("command.temporaldisjunction.free_ram", (double) (presumableFreeMemory / (1024L * 1024L))), false);
                                    // Counts every field in every dimension by summing the inner
                                    // map sizes. tempoDebugStats counts the fields the same way.
                                    c.getSource().sendSuccess(() -> Component.translatable("command.temporaldisjunction.total_disjunction_fields", TemporalDisjunctionUnit.dimensionRegionsServerMap.values().stream().mapToLong(ConcurrentHashMap::size).sum()), false);
                                    // Both limits are read back from RewindEngine, so they reflect
                                    // the last values stored through setRewindSaveLimit and
                                    // setRewindMaxEventsPerTickLimit; the save limit is shown in
                                    // seconds at 20 ticks each.
                                    c.getSource().sendSuccess(() -> Component.translatable("command.temporaldisjunction.max_rewind_save_limit", RewindEngine.maxSaveTime / 20), false);
                                    c.getSource().sendSuccess(() -> Component.translatable("command.temporaldisjunction.max_rewind_events_per_tick", RewindEngine.maxEntriesPerKey), false);
                                } else {
                                    c.getSource().sendSuccess(() -> Component.translatable("command.temporaldisjunction.no_op").withStyle(ChatFormatting.RED), false);
                                }
                            } catch(Exception ex) {
                                ex.printStackTrace();
                            }
                            return 1;
                           }
                        )
        );

        dispatcher.register(
                Commands.literal("setMaxTimeMultiplierMagnitude")
                        .then(Commands.argument("magnitude", FloatArgumentType.floatArg())
                                .executes(c -> {
                                    if(hasGameMasterPermission(c.getSource())) {
                                        // The float is not range-checked here;
                                        // updateMaxTimeMultiplierMagnitude decides whether to
                                        // accept it, and its false return selects the red fail
                                        // reply. Either outcome returns 1.
                                        var magnitude = FloatArgumentType.getFloat(c, "magnitude");
                                        var result = TemporalDisjunctionUnit.updateMaxTimeMultiplierMagnitude(magnitude);
                                        if (result) {
                                            c.getSource().sendSuccess(() -> Component.translatable("command.temporaldisjunction.set_max_time_multiplier_success", magnitude), false);
                                        }
                                        else {
                                            c.getSource().sendSuccess(() -> Component.translatable("command.temporaldisjunction.set_max_time_multiplier_fail").withStyle(ChatFormatting.RED), false);
                                        }
                                    } else {
                                       c.getSource().sendSuccess(()-> Component.translatable("command.temporaldisjunction.no_op").withStyle(ChatFormatting.RED), false);
                                    }
                                    return 1;
                                })
                        )
        );

        dispatcher.register(
                Commands.literal("tempoGenerate")
                        .then(Commands.argument("lowerBounds", Vec3Argument.vec3())
                                .then(Commands.argument("upperBounds", Vec3Argument.vec3())
                                        .then(Commands.argument("timeMultiplier", DoubleArgumentType.doubleArg())
                                                .then(Commands.argument("name", MessageArgument.message())
                                                        .executes( c -> {
                                                            if(!hasGameMasterPermission(c.getSource())) {
                                                                c.getSource().sendSuccess(()-> Component.translatable("command.temporaldisjunction.no_op").withStyle(ChatFormatting.RED), false);
                                                                return -1;
                                                            }
                                                            // Vec3Argument resolves relative (~) and local (^)
                                                            // coordinates against the source's position and
                                                            // rotation at this point.
                                                            var pos1 = Vec3Argument.getVec3(c, "lowerBounds");
                                                            var pos2 = Vec3Argument.getVec3(c, "upperBounds");
                                                            // AABB keeps the per-axis minimum and maximum of the
                                                            // two corners, so the order the corners are typed in
                                                            // does not change the size check. Only X and Z are
                                                            // limited, not height: x from 0 to 512 gives size
                                                            // 512 and passes, while 0 to 512.5 fails.
                                                            AABB box = new AABB(pos1, pos2);
                                                            if(box.getXsize() > 512 || box.getZsize() > 512) {
                                                                c.getSource().sendSuccess(()-> Component.translatable("command.temporaldisjunction.field_size_exceeded").withStyle(ChatFormatting.RED), false);
                                                                return -1;
                                                            }
                                                            // The double is narrowed to float when it is passed
                                                            // on, so precision beyond a float is dropped.
                                                            var timeMultiplier = DoubleArgumentType.getDouble(c, "timeMultiplier");
                                                            var name = MessageArgument.getMessage(c, "name").getString();
                                                            // The raw corners, not the normalized box, are
                                                            // copied into new Vec3 objects and passed with the
                                                            // caller's dimension id, such as
                                                            // minecraft:overworld; the handler reports a null
                                                            // return as a name that is already in use.
                                                            var validRegion = TemporalDisjunctionUnit.encapsulateRegionServer(new Vec3(pos1.x,pos1.y, pos1.z), new Vec3(pos2.x, pos2.y, pos2.z), (float) timeMultiplier, c.getSource().getLevel().dimension().identifier().toString(), name);
                                                            if (validRegion == null) {
                                                                c.getSource().sendSuccess(()-> Component.translatable("command.temporaldisjunction.field_already_exists", name).withStyle(ChatFormatting.RED), false);
                                                            } else {
                                                                c.getSource().sendSuccess(()-> Component.translatable("command.temporaldisjunction.field_generated", name), false);
                                                            }
                                                            return 1;
                                                        }
                                                        )
                                                )
                                        )
                                )
                        )

        );

        dispatcher.register(
                Commands.literal("tempoDelete")
                        .then(Commands.argument("name", MessageArgument.message())
                                .executes( c -> {
                                    // Unlike the commands above, a denied caller here gets -1
                                    // instead of 1.
                                    if(!hasGameMasterPermission(c.getSource())) {
                                        c.getSource().sendSuccess(()-> Component.translatable("command.temporaldisjunction.no_op").withStyle(ChatFormatting.RED), false);
                                        return -1;
                                    }
                                    try {
                                        var name = MessageArgument.getMessage(c, "name").getString();
                                        // The field is looked up by name alone, with no dimension,
                                        // and a null return selects the red field_not_exist reply.
                                        var region = TemporalDisjunctionUnit.deEncapsulateRegionServer(name);
                                        if (region == null) {
                                            c.getSource().sendSuccess(()-> Component.translatable("command.temporaldisjunction.field_not_exist", name).withStyle(ChatFormatting.RED), false);
                                        } else {
                                            c.getSource().sendSuccess(()-> Component.translatable("command.temporaldisjunction.field_deleted", name), false);
                                        }
                                    } catch(Exception ex) {
                                        ex.printStackTrace();
                                    }
                                    return 1;
                                }
                                )
                        )

        );

        dispatcher.register(
                Commands.literal("tempoDeleteAll")
                        .executes( c -> {
                                    if(!hasGameMasterPermission(c.getSource())) {
                                        c.getSource().sendSuccess(()-> Component.translatable("command.temporaldisjunction.no_op").withStyle(ChatFormatting.RED), false);
                                        return -1;
                                    }
                                    try {
                                        // clearServer returns how many fields it removed; zero or
                                        // fewer selects the red no_fields_deleted reply, and
                                        // otherwise the count is echoed.
                                        var cnt = TemporalDisjunctionUnit.clearServer();
                                        if (cnt >= 1) {
                                            c.getSource().sendSuccess(()-> Component.translatable("command.temporaldisjunction.fields_deleted_count", cnt), false);
                                        } else {
                                            c.getSource().sendSuccess(()-> Component.translatable("command.temporaldisjunction.no_fields_deleted").withStyle(ChatFormatting.RED), false);
                                        }
                                    } catch(Exception ex) {
                                        ex.printStackTrace();
                                    }
                                    return 1;
                                }
                                )
        );

        dispatcher.register(
                Commands.literal("tempoRepairEntities")
                        .executes(c -> {
                            // Without an argument the radius defaults to 64, which gives a cube
                            // 128 blocks across.
                            return repairEntities(c.getSource(), 64.0);
                        })
                        .then(Commands.argument("radius", com.mojang.brigadier.arguments.DoubleArgumentType.doubleArg(0.0, 256.0))
                                .executes(c -> {
                                    // The argument is declared with bounds 0 to 256, so Brigadier
                                    // rejects values outside that range while parsing and this
                                    // handler never sees them.
                                    double radius = com.mojang.brigadier.arguments.DoubleArgumentType.getDouble(c, "radius");
                                    return repairEntities(c.getSource(), radius);
                                })
                        )
        );

        dispatcher.register(
                Commands.literal("tempoSetCenterPos")
                        .then(Commands.argument("pos", Vec3Argument.vec3())
                                .then(Commands.argument("name", MessageArgument.message())
                                        .executes(c -> {
                                            // Passes the caller's dimension id along with the
                                            // name; a false return from setRegionCenterPosition
                                            // selects set_center_fail, which does not include the
                                            // name.
                                            if(!hasGameMasterPermission(c.getSource())) {
                                                c.getSource().sendSuccess(()-> Component.translatable("command.temporaldisjunction.no_op").withStyle(ChatFormatting.RED), false);
                                                return -1;
                                            }
                                            try {
                                                var name = MessageArgument.getMessage(c, "name").getString();
                                                var pos = Vec3Argument.getVec3(c, "pos");
                                                boolean result = TemporalDisjunctionUnit.setRegionCenterPosition(name, pos, c.getSource().getLevel().dimension().identifier().toString());
                                                if (result) {
                                                    c.getSource().sendSuccess(()-> Component.translatable("command.temporaldisjunction.set_center_success", name), false);
                                                } else {
                                                    c.getSource().sendSuccess(()-> Component.translatable("command.temporaldisjunction.set_center_fail").withStyle(ChatFormatting.RED), false);
                                                }
                                            } catch(Exception ex) {
                                                ex.printStackTrace();
                                            }
                                            return 1;
                                        }))));

        dispatcher.register(
                Commands.literal("tempoSetBounds")
                        .then(Commands.argument("lowerCorner", Vec3Argument.vec3())
                                .then(Commands.argument("upperCorner", Vec3Argument.vec3())
                                        .then(Commands.argument("name", MessageArgument.message())
                                                .executes(c -> {
                                                    if(!hasGameMasterPermission(c.getSource())) {
                                                        c.getSource().sendSuccess(()-> Component.translatable("command.temporaldisjunction.no_op").withStyle(ChatFormatting.RED), false);
                                                        return -1;
                                                    }
                                                    try {
                                                        var lowerBounds = Vec3Argument.getVec3(c, "lowerCorner");
                                                        var upperBounds = Vec3Argument.getVec3(c, "upperCorner");
                                                        // Applies the same 512-block X and Z limit as
                                                        // tempoGenerate before the name is read, so an
                                                        // oversized box is refused with -1 without looking
                                                        // up the field.
                                                        AABB box = new AABB(lowerBounds, upperBounds);
                                                        if(box.getXsize() > 512 || box.getZsize() > 512) {
                                                            c.getSource().sendSuccess(()-> Component.translatable("command.temporaldisjunction.field_size_exceeded").withStyle(ChatFormatting.RED), false);
                                                            return -1;
                                                        }
                                                        var name = MessageArgument.getMessage(c, "name").getString();
                                                        // Bounds go through uncorrected in the order typed,
                                                        // together with the caller's dimension id;
                                                        // setRegionBounds decides success and the reply only
                                                        // reflects its boolean.
                                                        boolean result = TemporalDisjunctionUnit.setRegionBounds(name, lowerBounds, upperBounds, c.getSource().getLevel().dimension().identifier().toString());
                                                        if (result) {
                                                            c.getSource().sendSuccess(()-> Component.translatable("command.temporaldisjunction.set_bounds_success", name), false);
                                                        } else {
                                                            c.getSource().sendSuccess(()-> Component.translatable("command.temporaldisjunction.set_bounds_fail").withStyle(ChatFormatting.RED), false);
                                                        }
                                                    } catch(Exception ex) {
                                                        ex.printStackTrace();
                                                    }
                                                    return 1;
                                                })))));

        dispatcher.register(
                Commands.literal("tempoSetTimeMultiplier")
                        .then(Commands.argument("timeMultiplier", FloatArgumentType.floatArg())
                                .then(Commands.argument("name", MessageArgument.message())
                                        .executes(c -> {
                                            if(!hasGameMasterPermission(c.getSource())) {
                                                c.getSource().sendSuccess(()-> Component.translatable("command.temporaldisjunction.no_op").withStyle(ChatFormatting.RED), false);
                                                return -1;
                                            }
                                            try {
                                                var name = MessageArgument.getMessage(c, "name").getString();
                                                float timeMultiplier = FloatArgumentType.getFloat(c, "timeMultiplier");
                                                // Unlike the center and bounds setters,
                                                // setTimeMultiplier receives no dimension, so the
                                                // field is found by name alone; the multiplier is
                                                // not range-checked here.
                                                boolean result = TemporalDisjunctionUnit.setTimeMultiplier(name, timeMultiplier);
                                                if (result) {
                                                    c.getSource().sendSuccess(()-> Component.translatable("command.temporaldisjunction.set_time_multiplier_success", name, timeMultiplier), false);
                                                } else {
                                                    c.getSource().sendSuccess(()-> Component.translatable("command.temporaldisjunction.set_time_multiplier_fail").withStyle(ChatFormatting.RED), false);
                                                }
                                            } catch(Exception ex) {
                                                ex.printStackTrace();
                                            }
                                            return 1;
                                        }))));

        dispatcher.register(
                Commands.literal("tempoSetShowBoundingBox")
                        .then(Commands.argument("show", BoolArgumentType.bool())
                                .then(Commands.argument("name", MessageArgument.message())
                                        .executes(c -> {
                                            if(!hasGameMasterPermission(c.getSource())) {
                                                c.getSource().sendSuccess(()-> Component.translatable("command.temporaldisjunction.no_op").withStyle(ChatFormatting.RED), false);
                                                return -1;
                                            }
                                            try {
                                                var name = MessageArgument.getMessage(c, "name").getString();
                                                boolean show = BoolArgumentType.getBool(c, "show");
                                                boolean result = TemporalDisjunctionUnit.setRegionShowBoundingBox(name, show);
                                                if (result) {
                                                    // The success reply follows the requested value
                                                    // rather than any earlier state, so hiding a box
                                                    // that was already hidden still reports
                                                    // hide_bb_success whenever the call returns true.
                                                    if (show) {
                                                        c.getSource().sendSuccess(()-> Component.translatable("command.temporaldisjunction.show_bb_success", name), false);
                                                    }
                                                    else {
                                                        c.getSource().sendSuccess(()-> Component.translatable("command.temporaldisjunction.hide_bb_success", name), false);

                                                    }
                                                }
                                                else {
                                                    c.getSource().sendSuccess(()-> Component.translatable("command.temporaldisjunction.show_bb_fail", name).withStyle(ChatFormatting.RED), false);
                                                }
                                            } catch(Exception ex) {
                                                ex.printStackTrace();
                                            }
                                            return 1;
                                        }))));

        dispatcher.register(
                Commands.literal("tempoFindName")
                        .executes( c -> {
                            if(!hasGameMasterPermission(c.getSource())) {
                                c.getSource().sendSuccess(()-> Component.translatable("command.temporaldisjunction.no_op").withStyle(ChatFormatting.RED), false);
                                return -1;
                            }
                            var player = c.getSource().getPlayer();
                            // A non-player source gets -1 with no message at all.
                            if (player == null) {
                                return -1;
                            }
                            // Looks up the field that contains the player's current position in
                            // the player's own dimension.
                            var region = TemporalDisjunctionUnit.getDisjunctionFieldOf(player.position(), player.level().dimension().identifier().toString());
                            if (region != null) {
                                // Replies go to the player through sendSystemMessage rather than
                                // to the source; false keeps them in chat rather than on the
                                // action bar.
                                player.sendSystemMessage(Component.translatable("command.temporaldisjunction.find_name_in", region.id), false);
                            } else {
                                player.sendSystemMessage(Component.translatable("command.temporaldisjunction.find_name_none").withStyle(ChatFormatting.RED), false);
                            }
                            return 1;
                        }
                )
        );
    }

    /**
     * Resets movement and AI state on every non-player entity in a cube around the caller and
     * returns how many living entities it touched; the returned count is also the command's
     * result.
     */
    private static int repairEntities(CommandSourceStack source, double radius) {
        if (!hasGameMasterPermission(source)) {
            source.sendSuccess(() -> Component.translatable("command.temporaldisjunction.no_op").withStyle(ChatFormatting.RED), false);
            return -1;
        }

        // The cube is centered on the source's position, not on any target the caller is looking
        // at.
        Vec3 center = source.getPosition();
        // Spans 2 * radius on each axis, so radius 64 covers 128 blocks in each direction and
        // radius 0 collapses to a single point.
        AABB area = new AABB(
                center.x - radius, center.y - radius, center.z - radius,
                center.x + radius, center.y + radius, center.z + radius
        );

        int repaired = 0;
        // Passing null as the entity to exclude leaves nothing out by identity, and the predicate
        // drops every ServerPlayer, so players are never changed.
        List<Entity> entities = source.getLevel().getEntities((Entity) null, area, e -> !(e instanceof ServerPlayer));
        for (Entity entity : entities) {
            // These resets apply to every entity in range, including items and projectiles: the
            // recorded velocity entry is dropped, gravity and freezing are cleared, and motion is
            // zeroed.
            TemporalDisjunctionMod.entityVelocityMap.remove(entity.getUUID());
            entity.setNoGravity(false);
            entity.setTicksFrozen(0);
            entity.setDeltaMovement(Vec3.ZERO);
            // Copies the current position and rotation into the previous-tick values, so movement
            // is not interpolated from an older position.
            entity.setOldPosAndRot();

            // Mob is tested before LivingEntity because every Mob is also a LivingEntity; mobs get
            // their AI back and their target cleared but keep their pose. Only these two branches
            // count, so five items and three mobs in range give a result of 3.
            if (entity instanceof Mob mob) {
                mob.setNoAi(false);
                mob.setTarget(null);
                repaired++;
            } else if (entity instanceof LivingEntity living) {
                // Living entities that are not mobs, such as armor stands, get their pose reset to
                // standing instead of an AI reset.
                living.setPose(Pose.STANDING);
                // The entity's size depends on its pose, so the hitbox is recomputed after the
                // pose change.
                living.refreshDimensions();
                // Body and head yaw are set to the entity's own yaw, so all three face the same
                // direction.
                living.setYBodyRot(living.getYRot());
                living.setYHeadRot(living.getYRot());
                repaired++;
            }
        }

        // The message lambda needs an effectively final variable, hence the copy of the counter.
        int finalRepaired = repaired;
        source.sendSuccess(() -> Component.literal("Repaired " + finalRepaired + " nearby entities."), false);
        return repaired;
    }

    private static void sendPlayerSpawnInfo(CommandSourceStack source, ServerPlayer player) {
        // getRespawnConfig returns null when the player has no personal respawn point, and that
        // case is reported as unset.
        ServerPlayer.RespawnConfig respawnConfig = player.getRespawnConfig();
        if (respawnConfig == null) {
            source.sendSuccess(() -> Component.literal("Player spawn: unset"), false);
            return;
        }

        LevelData.RespawnData respawnData = respawnConfig.respawnData();
        // Only the block position is printed, not the respawn dimension.
        source.sendSuccess(() -> Component.literal("Player spawn: " + formatBlockPos(respawnData.pos())), false);
    }

    private static void sendWorldSpawnInfo(CommandSourceStack source) {
        // Reads the respawn data of the source's own level and prints that level's dimension id
        // before the position.
        LevelData.RespawnData worldSpawn = source.getLevel().getRespawnData();
        String dimension = source.getLevel().dimension().identifier().toString();
        source.sendSuccess(() -> Component.literal("World spawn: " + dimension + " " + formatBlockPos(worldSpawn.pos())), false);
    }

    /**
     * Coordinates are space-separated in x y z order, so BlockPos(10, 64, -3) gives 10 64 -3, the
     * same layout that coordinate arguments accept.
     */
    private static String formatBlockPos(BlockPos pos) {
        return pos.getX() + " " + pos.getY() + " " + pos.getZ();
    }

}
