// Stand-in for brigadier's LiteralArgumentBuilder: a node that matches one word.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;

import java.util.List;
import java.util.Map;

public class LiteralArgumentBuilder<S> extends ArgumentBuilder<S, LiteralArgumentBuilder<S>> {
    private final String literal;

    protected LiteralArgumentBuilder(String literal) { this.literal = literal; }

    public static <S> LiteralArgumentBuilder<S> literal(String name) { return new LiteralArgumentBuilder<>(name); }

    @Override
    protected LiteralArgumentBuilder<S> getThis() { return this; }

    @Override
    public boolean parse(StringReader reader, Map<String, Object> arguments) {
        if (!reader.getRemaining().startsWith(literal)) return false;
        reader.cursor += literal.length();
        return true;
    }

    @Override
    public List<String> suggest(CommandContext<S> context, String remaining) {
        // Case-sensitive prefix match, unlike brigadier's literal suggestions, which compare
        // lower-cased text.
        return literal.startsWith(remaining) ? List.of(literal) : List.of();
    }
}
