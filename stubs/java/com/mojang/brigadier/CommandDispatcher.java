// Stand-in for the host's brigadier (the game's command library is not served by any registry here).
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Matches input word by word against the registered tree, taking a matching literal or else each
 * argument child, and runs the command of a branch that reads all the input.
 */
public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>(null, null, null, null);

    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        CommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        Result<S> result = parse(root, new StringReader(input), source, new LinkedHashMap<>());
        // With input left over, a recorded error is thrown as is, where brigadier does so only if
        // exactly one was recorded; otherwise one message covers both unknown commands and bad
        // arguments.
        if (result.cursor() < input.length() && result.error() != null) throw result.error();
        if (result.cursor() < input.length() || result.command() == null) {
            throw new CommandSyntaxException("Unknown or incomplete command, see below for error", input, result.cursor());
        }
        return result.command().run(new CommandContext<>(source, input, result.arguments()));
    }

    /** Where one branch of the parse stopped: on a node's command (or null), or on an error. */
    private record Result<S>(Command<S> command, Map<String, Object> arguments, int cursor, CommandSyntaxException error) {
    }

    /**
     * Tries every relevant child in registration order and keeps, as brigadier does, the first branch
     * that read the whole input, else the first that ended without an error, else the first error.
     */
    private Result<S> parse(CommandNode<S> node, StringReader reader, S source, Map<String, Object> arguments) {
        String input = reader.getString();
        int start = reader.getCursor();
        int end = input.indexOf(' ', start);
        String word = input.substring(start, end < 0 ? input.length() : end);
        List<CommandNode<S>> candidates = new ArrayList<>();
        for (CommandNode<S> child : node.getChildren()) {
            if (child.getType() == null && child.getName().equals(word)) {
                candidates = List.of(child);
                break;
            }
            if (child.getType() != null) candidates.add(child);
        }
        List<Result<S>> potentials = new ArrayList<>();
        CommandSyntaxException error = null;
        for (CommandNode<S> child : candidates) {
            if (!child.getRequirement().test(source)) continue;
            reader.setCursor(start);
            Map<String, Object> branch = new LinkedHashMap<>(arguments);
            try {
                if (child.getType() == null) reader.setCursor(start + word.length());
                else branch.put(child.getName(), child.getType().parse(reader));
                if (reader.canRead() && reader.peek() != ' ') {
                    throw new CommandSyntaxException("Expected whitespace to end one argument, but found trailing data", input, reader.getCursor());
                }
            } catch (CommandSyntaxException e) {
                if (error == null) error = e.getInput() != null ? e : new CommandSyntaxException(e.getRawMessage(), input, reader.getCursor());
                continue;
            }
            if (reader.canRead()) {
                reader.skip();
                potentials.add(parse(child, reader, source, branch));
            } else {
                potentials.add(new Result<>(child.getCommand(), branch, reader.getCursor(), null));
            }
        }
        return potentials.stream().filter(r -> r.cursor() == input.length())
            .findFirst().or(() -> potentials.stream().filter(r -> r.error() == null).findFirst())
            .or(() -> potentials.stream().findFirst())
            .orElse(new Result<>(null, arguments, start, error));
    }
}
