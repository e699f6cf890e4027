// Stand-in for Brigadier's CommandDispatcher: registers command trees and parses and runs a command line.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, null, source -> true);

    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        CommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public CommandNode<S> getRoot() {
        return root;
    }

    /** Parses the line (words separated by single spaces) and runs the command it reaches. */
    public int execute(String input, S source) throws CommandSyntaxException {
        Parse<S> parse = parseNodes(root, new StringReader(input), new LinkedHashMap<>(), null, false, source);
        StringReader reader = parse.reader();
        if (reader.canRead()) {
            if (parse.errors().size() == 1) {
                throw parse.errors().get(0);
            }
            throw new CommandSyntaxException(parse.matchedAny() ? "Incorrect argument for command" : "Unknown command", reader);
        }
        if (parse.command() == null) {
            throw new CommandSyntaxException("Unknown or incomplete command", reader);
        }
        // Unlike Brigadier, redirects and forks are not followed: the reached command runs once
        // with the arguments gathered on its path.
        return parse.command().run(new CommandContext<>(source, parse.arguments()));
    }

    private record Parse<S>(StringReader reader, Map<String, Object> arguments, Command<S> command,
                            boolean matchedAny, List<CommandSyntaxException> errors) {
    }

    // Tries every usable relevant child; among the results, one that read the whole line wins,
    // then one without errors, then the first registered.
    private Parse<S> parseNodes(CommandNode<S> node, StringReader original, Map<String, Object> arguments,
                                Command<S> command, boolean matchedAny, S source) {
        List<CommandSyntaxException> errors = new ArrayList<>();
        List<Parse<S>> potentials = new ArrayList<>();
        for (CommandNode<S> child : node.getRelevantNodes(original)) {
            if (!child.canUse(source)) {
                continue;
            }
            StringReader reader = new StringReader(original);
            Map<String, Object> childArguments = new LinkedHashMap<>(arguments);
            try {
                Object value = child.parse(reader);
                if (child.isArgument()) {
                    childArguments.put(child.getName(), value);
                }
                if (reader.canRead() && reader.peek() != ' ') {
                    throw new CommandSyntaxException("Expected whitespace to end one argument, but found trailing data", reader);
                }
            } catch (CommandSyntaxException e) {
                errors.add(e);
                continue;
            }
            if (reader.canRead(2)) {
                reader.skip();
                potentials.add(parseNodes(child, reader, childArguments, child.getCommand(), true, source));
            } else {
                potentials.add(new Parse<>(reader, childArguments, child.getCommand(), true, List.of()));
            }
        }
        if (!potentials.isEmpty()) {
            potentials.sort(Comparator.<Parse<S>, Boolean>comparing(p -> p.reader().canRead())
                    .thenComparing(p -> !p.errors().isEmpty()));
            return potentials.get(0);
        }
        return new Parse<>(original, arguments, command, matchedAny, errors);
    }
}
