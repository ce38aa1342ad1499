// Stand-in for Mojang's brigadier CommandSyntaxException: a typed line that names no command or has a bad argument.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    private final String input;
    private final int cursor;

    public CommandSyntaxException(String message, String input, int cursor) {
        super(message, null, false, false);
        this.input = input;
        this.cursor = cursor;
    }

    public int getCursor() {
        return cursor;
    }

    @Override
    public String getMessage() {
        // Brigadier shows at most ten characters before the cursor.
        return super.getMessage() + " at position " + cursor + ": " + input.substring(0, cursor) + "<--[HERE]";
    }
}
