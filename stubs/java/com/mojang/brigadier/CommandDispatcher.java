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

public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>(null, null, null, null);

    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        CommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        CommandSyntaxException[] error = new CommandSyntaxException[1];
        int[] stop = new int[1];
        Found<S> found = parse(root, reader, source, new LinkedHashMap<>(), error, stop);
        if (found == null) {
            if (error[0] != null) throw error[0];
            throw new CommandSyntaxException("Unknown or incomplete command, see below for error", input, stop[0]);
        }
        return found.command().run(new CommandContext<>(source, input, found.arguments()));
    }

    private record Found<S>(Command<S> command, Map<String, Object> arguments) {
    }

    /** Depth-first in registration order; the first branch ending on a command at the end of input wins. */
    private Found<S> parse(CommandNode<S> node, StringReader reader, S source, Map<String, Object> arguments,
                           CommandSyntaxException[] error, int[] stop) throws CommandSyntaxException {
        String input = reader.getString();
        int start = reader.getCursor();
        stop[0] = Math.max(stop[0], start);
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
        for (CommandNode<S> child : candidates) {
            if (!child.getRequirement().test(source)) continue;
            reader.setCursor(start);
            Map<String, Object> branch = new LinkedHashMap<>(arguments);
            if (child.getType() == null) {
                reader.setCursor(start + word.length());
            } else {
                try {
                    branch.put(child.getName(), child.getType().parse(reader));
                } catch (CommandSyntaxException e) {
                    if (error[0] == null) {
                        error[0] = e.getInput() != null ? e : new CommandSyntaxException(e.getRawMessage(), input, reader.getCursor());
                    }
                    continue;
                }
            }
            if (!reader.canRead()) {
                if (child.getCommand() != null) return new Found<>(child.getCommand(), branch);
                stop[0] = Math.max(stop[0], reader.getCursor());
                continue;
            }
            if (reader.peek() != ' ') {
                if (error[0] == null) {
                    error[0] = new CommandSyntaxException("Expected whitespace to end one argument, but found trailing data", input, reader.getCursor());
                }
                continue;
            }
            reader.skip();
            Found<S> found = parse(child, reader, source, branch, error, stop);
            if (found != null) return found;
        }
        return null;
    }
}
