// Stand-in for Minecraft's TimeArgument: a tick count, optionally with a unit (d = 24000, s = 20, t = 1).
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class TimeArgument implements ArgumentType<Integer> {
    private final int minimum;

    private TimeArgument(int minimum) {
        this.minimum = minimum;
    }

    public static TimeArgument time() {
        return new TimeArgument(0);
    }

    public static TimeArgument time(int minimum) {
        return new TimeArgument(minimum);
    }

    @Override
    public Integer parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        float amount = reader.readFloat();
        String unit = reader.readUnquotedString();
        int multiplier = switch (unit) {
            case "", "t" -> 1;
            case "s" -> 20;
            case "d" -> 24000;
            default -> 0;
        };
        if (multiplier == 0) {
            throw new CommandSyntaxException("Invalid unit", reader);
        }
        int ticks = Math.round(amount * multiplier);
        if (ticks < minimum) {
            reader.setCursor(start);
            throw new CommandSyntaxException("Tick count must not be less than " + minimum + ", found " + ticks, reader);
        }
        return ticks;
    }
}
