// Stand-in for Mojang's brigadier CommandDispatcher: the command tree; parses a typed line along it and runs the command it names.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, source -> true) {
        @Override
        public void parse(StringReader reader, Map<String, Object> arguments) {
        }
    };

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        return execute(parse(input, source));
    }

    public int execute(ParseResults<S> parse) throws CommandSyntaxException {
        if (parse.getError() != null) throw parse.getError();
        return parse.getCommand().run(parse.getContext());
    }

    public ParseResults<S> parse(String input, S source) {
        return parseNodes(root, new StringReader(input), source, new LinkedHashMap<>());
    }

    /**
     * Tries the children of node that the source may use at the reader's cursor: a literal naming the next word alone,
     * otherwise each argument in turn. The first full match wins; without one, the error furthest along is kept.
     */
    private ParseResults<S> parseNodes(CommandNode<S> node, StringReader reader, S source, Map<String, Object> arguments) {
        String input = reader.getString();
        int start = reader.getCursor();
        List<CommandNode<S>> candidates = new ArrayList<>();
        int end = input.indexOf(' ', start);
        String word = input.substring(start, end < 0 ? input.length() : end);
        CommandNode<S> literal = node.getChildren().get(word);
        // A matching literal that the source cannot use falls back to the argument children here;
        // brigadier tries only that literal and skips it.
        if (literal instanceof LiteralCommandNode<S> && literal.canUse(source)) {
            candidates.add(literal);
        } else {
            for (CommandNode<S> child : node.getChildren().values()) {
                if (!(child instanceof LiteralCommandNode<S>) && child.canUse(source)) candidates.add(child);
            }
        }

        ParseResults<S> best = null;
        for (CommandNode<S> child : candidates) {
            reader.setCursor(start);
            Map<String, Object> childArguments = new LinkedHashMap<>(arguments);
            ParseResults<S> result;
            try {
                child.parse(reader, childArguments);
                if (reader.canRead() && reader.peek() != ' ') {
                    throw new CommandSyntaxException("Expected whitespace to end one argument, but found trailing data",
                            input, reader.getCursor());
                }
                if (!reader.canRead()) {
                    CommandContext<S> context = new CommandContext<>(source, childArguments);
                    CommandSyntaxException error = child.getCommand() == null
                            ? new CommandSyntaxException("Unknown or incomplete command", input, reader.getCursor()) : null;
                    result = new ParseResults<>(context, child.getCommand(), error, reader.getCursor());
                } else {
                    reader.skip();
                    result = parseNodes(child, reader, source, childArguments);
                }
            } catch (CommandSyntaxException e) {
                result = new ParseResults<>(null, null, e, e.getCursor());
            }
            if (result.getError() == null) return result;
            if (best == null || result.getCursor() > best.getCursor()) best = result;
        }
        if (best != null) return best;
        String message = node == root ? "Unknown command" : "Incorrect argument for command";
        return new ParseResults<>(null, null, new CommandSyntaxException(message, input, start), start);
    }
}
