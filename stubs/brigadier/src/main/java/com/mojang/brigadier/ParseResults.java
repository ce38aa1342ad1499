// Stand-in for Mojang's brigadier ParseResults: a parsed command line, ready to run, or the error that stopped it.
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class ParseResults<S> {
    private final CommandContext<S> context;
    private final Command<S> command;
    private final CommandSyntaxException error;
    private final int cursor;

    ParseResults(CommandContext<S> context, Command<S> command, CommandSyntaxException error, int cursor) {
        this.context = context;
        this.command = command;
        this.error = error;
        this.cursor = cursor;
    }

    public CommandContext<S> getContext() {
        return context;
    }

    /** The error that stopped the parse, or null when the line names a runnable command. */
    public CommandSyntaxException getError() {
        return error;
    }

    Command<S> getCommand() {
        return command;
    }

    int getCursor() {
        return cursor;
    }
}
