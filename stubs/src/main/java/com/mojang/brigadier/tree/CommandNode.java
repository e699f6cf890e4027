// Stand-in for Brigadier's CommandNode: a literal, argument or root node of the command tree.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class CommandNode<S> {
    private final String name;
    private final ArgumentType<?> type; // null for a literal (and for the root)
    private final Predicate<S> requirement;
    private Command<S> command;
    private final Map<String, CommandNode<S>> literals = new LinkedHashMap<>();
    private final Map<String, CommandNode<S>> arguments = new LinkedHashMap<>();

    public CommandNode(String name, ArgumentType<?> type, Command<S> command, Predicate<S> requirement) {
        this.name = name;
        this.type = type;
        this.command = command;
        this.requirement = requirement;
    }

    public String getName() {
        return name;
    }

    public Command<S> getCommand() {
        return command;
    }

    public boolean canUse(S source) {
        return requirement.test(source);
    }

    /** The child with this name (a literal before an argument), or null. */
    public CommandNode<S> getChild(String name) {
        CommandNode<S> literal = literals.get(name);
        return literal != null ? literal : arguments.get(name);
    }

    /** Adds a child; a child with the same name is merged into the existing one. */
    public void addChild(CommandNode<S> node) {
        Map<String, CommandNode<S>> map = node.type == null ? literals : arguments;
        CommandNode<S> existing = map.get(node.name);
        if (existing == null) {
            map.put(node.name, node);
            return;
        }
        if (node.command != null) {
            existing.command = node.command;
        }
        for (CommandNode<S> child : node.literals.values()) {
            existing.addChild(child);
        }
        for (CommandNode<S> child : node.arguments.values()) {
            existing.addChild(child);
        }
    }

    /** The literal child matching the next word if there is one, otherwise every argument child. */
    public List<CommandNode<S>> getRelevantNodes(StringReader reader) {
        if (!literals.isEmpty()) {
            String rest = reader.getRemaining();
            int space = rest.indexOf(' ');
            CommandNode<S> literal = literals.get(space < 0 ? rest : rest.substring(0, space));
            if (literal != null) {
                return List.of(literal);
            }
        }
        return new ArrayList<>(arguments.values());
    }

    /** Reads this node's text; returns the argument value, or null for a literal. */
    public Object parse(StringReader reader) throws CommandSyntaxException {
        if (type != null) {
            return type.parse(reader);
        }
        // Reads only unquoted-string characters, so a literal holding others never matches, and a
        // mismatch leaves the cursor past the word; Brigadier compares the raw text and resets the
        // cursor.
        String word = reader.readUnquotedString();
        if (!word.equals(name)) {
            throw new CommandSyntaxException("Expected literal " + name, reader);
        }
        return null;
    }

    public boolean isArgument() {
        return type != null;
    }
}
