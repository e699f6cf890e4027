/*
 * Registers the gamemaster-only fieldTime command, which reads or changes the clock of a named
 * disjunction field rather than the world's. Each execute method looks the field up by ID through
 * TemporalDisjunctionUnit and reports an unknown ID as a red failure with result 0. Otherwise it
 * acts on the field's timeOfDay or time. Set and add first call snapshotTimeOfDay so the rewind
 * engine keeps the time of day from before the change, and only then change the field; query only
 * reads. Each method returns the tick value it reports, so command blocks can use the result.
 */
package com.raldelio.temporaldisjunction;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.TimeArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;

public class FieldTimeCommand {
    /**
     * Records the field's current timeOfDay as a TIME_SKIP memory under the field's dimension and
     * its time value, so it must run before timeOfDay is overwritten. Only the first level whose
     * dimension identifier string equals field.dimension is used; if none matches, nothing is
     * remembered or logged.
     */
    private static void snapshotTimeOfDay(CommandSourceStack source, DisjunctionField field) {
        for (ServerLevel level : source.getServer().getAllLevels()) {
            if (!level.dimension().identifier().toString().equals(field.dimension)) continue;
            MemoryBundle memory = new MemoryBundle(MemoryBundle.MemoryType.TIME_SKIP, level.dimension(), field.timeOfDay, field.id);
            RewindEngine.remember(field.dimension, field.time, memory);
            TemporalDisjunctionMod.LOGGER.info("Captured time skip memory for region " + field.id);
            return;
        }
    }

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // The name argument is a greedy string and so comes last in every branch, which lets field
        // IDs contain spaces. The preset literals map to fixed ticks: day 1000, noon 6000, night
        // 13000, midnight 18000. The numeric form takes TimeArgument ticks, where a unit suffix
        // such as 1d becomes 24000.
        dispatcher.register((Commands.literal("fieldTime").requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS)))
                .then(((Commands.literal("set").then((Commands.literal("day").then(Commands.argument("name", StringArgumentType.greedyString()).executes(ctx -> executeSet(ctx.getSource(), 1000, StringArgumentType.getString(ctx, "name")))))).then((Commands.literal("noon").then(Commands.argument("name", StringArgumentType.greedyString()).executes(ctx -> executeSet(ctx.getSource(), 6000, StringArgumentType.getString(ctx, "name")))))).then((Commands.literal("night").then(Commands.argument("name", StringArgumentType.greedyString()).executes(ctx -> executeSet(ctx.getSource(), 13000, StringArgumentType.getString(ctx, "name")))))).then((Commands.literal("midnight").then(Commands.argument("name", StringArgumentType.greedyString()).executes(ctx -> executeSet(ctx.getSource(), 18000, StringArgumentType.getString(ctx, "name"))))))).then(Commands.argument("time", TimeArgument.time()).then(Commands.argument("name", StringArgumentType.greedyString()).executes(ctx -> executeSet(ctx.getSource(), IntegerArgumentType.getInteger(ctx, "time"), StringArgumentType.getString(ctx, "name")))))))
                .then(Commands.literal("add").then(Commands.argument("time", TimeArgument.time()).then(Commands.argument("name", StringArgumentType.greedyString()).executes(ctx -> executeAdd(ctx.getSource(), IntegerArgumentType.getInteger(ctx, "time"), StringArgumentType.getString(ctx, "name"))))))
                .then(((Commands.literal("query")
                        .then(Commands.literal("daytime")
                                .then(Commands.argument("name", StringArgumentType.greedyString())
                                        .executes(ctx -> executeQuery(
                                                ctx.getSource(),
                                                "daytime",
                                                StringArgumentType.getString(ctx, "name"))))))
                        .then(Commands.literal("gametime")
                                .then(Commands.argument("name", StringArgumentType.greedyString())
                                        .executes(ctx -> executeQuery(
                                                ctx.getSource(),
                                                "gametime",
                                                StringArgumentType.getString(ctx, "name"))))))
                        .then(Commands.literal("day")
                                .then(Commands.argument("name", StringArgumentType.greedyString())
                                        .executes(ctx -> executeQuery(
                                                ctx.getSource(),
                                                "day",
                                                StringArgumentType.getString(ctx, "name"))))))
        );
    }

    /**
     * Reduces timeOfDay to the position within a 24000-tick day; floorMod keeps negative totals in
     * range, e.g. 30000 gives 6000 and -1000 gives 23000.
     */
    private static int getDayTime(DisjunctionField field) {
        return (int) Math.floorMod(field.timeOfDay, 24000L);
    }

    private static int executeQuery(CommandSourceStack source, String type, String fieldID) {
        DisjunctionField field = TemporalDisjunctionUnit.queryRegionServer(fieldID);
        if (field != null) {
            int time = 0;
            if (type.equals("daytime")) {
                time = getDayTime(field);

            }
            else if (type.equals("gametime")) {
                // Wraps the long game time into a non-negative int for the command result.
                time = Math.floorMod(field.time, Integer.MAX_VALUE);
            }
            else if (type.equals("day")) {
                // Whole days elapsed, e.g. timeOfDay 50000 gives 2; floorMod keeps the result a
                // non-negative int.
                time = Math.floorMod(field.timeOfDay / 24000L, Integer.MAX_VALUE);
            }
            // A copy is needed because the feedback lambda can only capture an effectively final
            // local.
            final int finalTime = time;
            source.sendSuccess(() -> Component.translatable("command.temporaldisjunction.field_time_query", fieldID, finalTime), false);
            return time;
        } else {
            source.sendFailure(Component.translatable("command.temporaldisjunction.field_id_missing", fieldID).withStyle(ChatFormatting.RED));
            return 0;
        }
    }

    public static int executeSet(CommandSourceStack source, int time, String fieldID) {
        DisjunctionField field = TemporalDisjunctionUnit.queryRegionServer(fieldID);
        if (field != null) {
            snapshotTimeOfDay(source, field);
            // Set replaces the running total, so it may jump backwards or past a day boundary. The
            // message echoes the raw ticks while the return value is reduced, e.g. setting 30000
            // reports 30000 and returns 6000.
            field.timeOfDay = (long)time;
            source.sendSuccess(() -> Component.translatable("command.temporaldisjunction.field_time_set", fieldID, time), false);
            return getDayTime(field);
        } else {
            source.sendFailure(Component.translatable("command.temporaldisjunction.field_id_missing", fieldID).withStyle(ChatFormatting.RED));
            return 0;
        }
    }

    public static int executeAdd(CommandSourceStack source, int time, String fieldID) {
        DisjunctionField field = TemporalDisjunctionUnit.queryRegionServer(fieldID);
        if (field != null) {
            snapshotTimeOfDay(source, field);
            // Add accumulates onto the unbounded total, so repeated adds advance the day counter;
            // only the reduced time of day is reported and returned, e.g. 23000 plus 2000 gives
            // 1000.
            field.timeOfDay += (long)time;
            int dayTime = getDayTime(field);
            source.sendSuccess(() -> Component.translatable("command.temporaldisjunction.field_time_set", fieldID, dayTime), false);
            return dayTime;
        } else {
            source.sendFailure(Component.translatable("command.temporaldisjunction.field_id_missing", fieldID).withStyle(ChatFormatting.RED));
            return 0;
        }
    }
}
