/*
 * Registers the gamemaster-only fieldWeather command, which sets clear, rain or thunder state on a
 * named disjunction field rather than on a world. Each branch accepts an optional duration before
 * the greedy field name. Leaving it out passes the DEFAULT_DURATION sentinel, which
 * processDuration turns into a random sample from the matching ServerLevel provider. Every execute
 * method looks the field up and fails with result 0 on an unknown ID. It then snapshots the
 * current weather through rememberWeather, writes the counters and flags, and returns the applied
 * duration in ticks.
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
import net.minecraft.util.valueproviders.IntProvider;

public class FieldWeatherCommand {
    /**
     * Sentinel for an omitted duration; it cannot collide with user input because every duration
     * argument is TimeArgument.time(1), which rejects values below one tick.
     */
    private static final int DEFAULT_DURATION = -1;

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // Each weather literal has two routes, duration then name or name alone, and both end in
        // the greedy name so IDs may contain spaces.
        dispatcher.register(Commands.literal("fieldWeather").requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                .then(
                        Commands.literal("clear")
                                .then(Commands.argument("duration", TimeArgument.time(1))
                                        .then(Commands.argument("name", StringArgumentType.greedyString())
                                                .executes(ctx -> executeClear(
                                                        ctx.getSource(),
                                                        IntegerArgumentType.getInteger(ctx, "duration"),
                                                        StringArgumentType.getString(ctx, "name")
                                                ))
                                        )
                                )
                                .then(Commands.argument("name", StringArgumentType.greedyString())
                                        .executes(ctx -> executeClear(
                                                ctx.getSource(),
                                                DEFAULT_DURATION,
                                                StringArgumentType.getString(ctx, "name")
                                        ))
                                )
                )
                .then(
                        Commands.literal("rain")
                                .then(Commands.argument("duration", TimeArgument.time(1))
                                        .then(Commands.argument("name", StringArgumentType.greedyString())
                                                .executes(ctx -> executeRain(
                                                        ctx.getSource(),
                                                        IntegerArgumentType.getInteger(ctx, "duration"),
                                                        StringArgumentType.getString(ctx, "name")
                                                ))
                                        )
                                )
                                .then(Commands.argument("name", StringArgumentType.greedyString())
                                        .executes(ctx -> executeRain(
                                                ctx.getSource(),
                                                DEFAULT_DURATION,
                                                StringArgumentType.getString(ctx, "name")
                                        ))
                                )
                )
                .then(
                        Commands.literal("thunder")
                                .then(Commands.argument("duration", TimeArgument.time(1))
                                        .then(Commands.argument("name", StringArgumentType.greedyString())
                                                .executes(ctx -> executeThunder(
                                                        ctx.getSource(),
                                                        IntegerArgumentType.getInteger(ctx, "duration"),
                                                        StringArgumentType.getString(ctx, "name")
                                                ))
                                        )
                                )
                                .then(Commands.argument("name", StringArgumentType.greedyString())
                                        .executes(ctx -> executeThunder(
                                                ctx.getSource(),
                                                DEFAULT_DURATION,
                                                StringArgumentType.getString(ctx, "name")
                                        ))
                                )
                )
        );
    }

    /**
     * Returns an explicit duration unchanged. For the sentinel it samples the given IntProvider
     * with the overworld's random source, whichever dimension the field belongs to.
     */
    private static int processDuration(CommandSourceStack source, int duration, IntProvider provider) {
        return duration == DEFAULT_DURATION ? provider.sample(source.getServer().overworld().getRandom()) : duration;
    }

    private static int executeClear(CommandSourceStack source, int duration, String fieldID) {
        DisjunctionField field = TemporalDisjunctionUnit.queryRegionServer(fieldID);
        if (field == null) {
            source.sendFailure(Component.translatable("command.temporaldisjunction.field_id_missing", fieldID).withStyle(ChatFormatting.RED));
            return 0;
        }
        // Snapshot before any field is written so the remembered state is the one being replaced.
        rememberWeather(source, field);
        // Clear weather without an explicit length samples RAIN_DELAY, and the sampled or given
        // value is what the command returns.
        int actual = processDuration(source, duration, ServerLevel.RAIN_DELAY);
        field.clearWeatherTime = actual;
        // Zeroing the rain and thunder counters and flags leaves the field with no precipitation
        // state, only clearWeatherTime.
        field.rainTime = 0;
        field.thunderTime = 0;
        field.isRaining = false;
        field.isThundering = false;
        // Passing true lets the feedback be broadcast to other operators, unlike fieldTime, which
        // passes false.
        source.sendSuccess(() -> Component.translatable("command.temporaldisjunction.field_weather_set_clear", fieldID), true);
        return actual;
    }

    private static int executeRain(CommandSourceStack source, int duration, String fieldID) {
        DisjunctionField field = TemporalDisjunctionUnit.queryRegionServer(fieldID);
        if (field == null) {
            source.sendFailure(Component.translatable("command.temporaldisjunction.field_id_missing", fieldID).withStyle(ChatFormatting.RED));
            return 0;
        }
        rememberWeather(source, field);
        int actual = processDuration(source, duration, ServerLevel.RAIN_DURATION);
        // Rain puts the same length on both counters. It differs from executeThunder only in the
        // provider sampled and in isThundering staying false.
        field.clearWeatherTime = 0;
        field.rainTime = actual;
        field.thunderTime = actual;
        field.isRaining = true;
        field.isThundering = false;
        source.sendSuccess(() -> Component.translatable("command.temporaldisjunction.field_weather_set_rain", fieldID), true);
        return actual;
    }

    private static int executeThunder(CommandSourceStack source, int duration, String fieldID) {
        DisjunctionField field = TemporalDisjunctionUnit.queryRegionServer(fieldID);
        if (field == null) {
            source.sendFailure(Component.translatable("command.temporaldisjunction.field_id_missing", fieldID).withStyle(ChatFormatting.RED));
            return 0;
        }
        rememberWeather(source, field);
        // Thunder samples THUNDER_DURATION when no length is given, and sets isRaining as well as
        // isThundering.
        int actual = processDuration(source, duration, ServerLevel.THUNDER_DURATION);
        field.clearWeatherTime = 0;
        field.rainTime = actual;
        field.thunderTime = actual;
        field.isRaining = true;
        field.isThundering = true;
        source.sendSuccess(() -> Component.translatable("command.temporaldisjunction.field_weather_set_thunder", fieldID), true);
        return actual;
    }

    /**
     * Finds the level whose dimension identifier string equals field.dimension and lets the field
     * record its own weather from it. The first match wins; if no loaded level matches, no
     * snapshot is taken and the weather change still goes ahead.
     */
    private static void rememberWeather(CommandSourceStack source, DisjunctionField field) {
        for (ServerLevel level : source.getServer().getAllLevels()) {
            if (level.dimension().identifier().toString().equals(field.dimension)) {
                field.rememberWeather(level);
                return;
            }
        }
    }
}
