// Stand-in for brigadier's CommandDispatcher: runs or completes a command line.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    private final List<ArgumentBuilder<S, ?>> roots = new ArrayList<>();

    public void register(LiteralArgumentBuilder<S> command) { roots.add(command); }

    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        Map<String, Object> arguments = new HashMap<>();
        ArgumentBuilder<S, ?> node = next(roots, reader, arguments);
        while (reader.canRead()) {
            reader.cursor++;
            if (!reader.canRead()) break;
            node = next(node.children, reader, arguments);
        }
        if (node.command == null) throw new CommandSyntaxException("Incomplete command: " + input);
        return node.command.run(new CommandContext<>(source, arguments));
    }

    /**
     * Brigadier has no complete method; its getCompletionSuggestions yields a future of
     * Suggestions.
     */
    public List<String> complete(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        Map<String, Object> arguments = new HashMap<>();
        List<ArgumentBuilder<S, ?>> nodes = roots;
        while (reader.getRemaining().indexOf(' ') >= 0) {
            nodes = next(nodes, reader, arguments).children;
            reader.cursor++;
        }
        List<String> suggestions = new ArrayList<>();
        for (ArgumentBuilder<S, ?> node : nodes) {
            suggestions.addAll(node.suggest(new CommandContext<>(source, arguments), reader.getRemaining()));
        }
        Collections.sort(suggestions);
        return suggestions;
    }

    /**
     * Returns the first child that parses up to a space or the end; brigadier instead tries every
     * relevant child and keeps the best parse.
     */
    private static <S> ArgumentBuilder<S, ?> next(List<ArgumentBuilder<S, ?>> nodes, StringReader reader,
                                                  Map<String, Object> arguments) throws CommandSyntaxException {
        int start = reader.cursor;
        for (ArgumentBuilder<S, ?> node : nodes) {
            reader.cursor = start;
            if (node.parse(reader, arguments) && (!reader.canRead() || reader.peek() == ' ')) return node;
        }
        reader.cursor = start;
        throw new CommandSyntaxException("Unknown or incomplete command at: " + reader.getRemaining());
    }
}
