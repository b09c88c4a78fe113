// Stand-in for Brigadier's CommandDispatcher: holds the registered command trees and walks a typed
// line down them, a literal before an argument, hiding nodes whose requires() fails.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class CommandDispatcher<S> {
    private final Map<String, LiteralArgumentBuilder<S>> roots = new LinkedHashMap<>();

    public LiteralArgumentBuilder<S> register(LiteralArgumentBuilder<S> command) {
        roots.put(command.getLiteral(), command);
        return command;
    }

    /**
     * Runs the command of the deepest node the line reaches; an unknown word, a failed argument
     * or a line that stops on a node without a command is a CommandSyntaxException.
     */
    public int execute(String input, S source) throws CommandSyntaxException {
        String[] words = input.trim().split("\\s+");
        ArgumentBuilder<S, ?> node = roots.get(words[0]);
        if (node == null || !node.getRequirement().test(source)) throw new CommandSyntaxException("Unknown command");

        Map<String, Object> arguments = new HashMap<>();
        for (int i = 1; i < words.length; i++) {
            node = child(node, words[i], source, arguments);
        }
        if (node.getCommand() == null) throw new CommandSyntaxException("Unknown or incomplete command");
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }

    private ArgumentBuilder<S, ?> child(ArgumentBuilder<S, ?> node, String word, S source, Map<String, Object> arguments) throws CommandSyntaxException {
        for (ArgumentBuilder<S, ?> child : node.getArguments()) {
            if (child instanceof LiteralArgumentBuilder<?> literal && literal.getLiteral().equals(word) && child.getRequirement().test(source)) return child;
        }
        CommandSyntaxException failure = new CommandSyntaxException("Incorrect argument for command");
        for (ArgumentBuilder<S, ?> child : node.getArguments()) {
            if (!(child instanceof RequiredArgumentBuilder<?, ?> argument) || !child.getRequirement().test(source)) continue;
            try {
                arguments.put(argument.getName(), argument.getType().parse(word));
                return child;
            } catch (CommandSyntaxException e) {
                failure = e;
            }
        }
        throw failure;
    }
}
