// Stand-in for the host's brigadier (the game's command library is not served by any registry here).
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    private final String message;
    private final String input;
    private final int cursor;

    public CommandSyntaxException(String message) {
        this(message, null, -1);
    }

    public CommandSyntaxException(String message, String input, int cursor) {
        super(message);
        this.message = message;
        this.input = input;
        this.cursor = input == null ? -1 : cursor;
    }

    public String getRawMessage() { return message; }
    public String getInput() { return input; }
    public int getCursor() { return cursor; }

    /** The message, then (with an input) a newline and the game's "...context<--[HERE]" line. */
    @Override
    public String getMessage() {
        if (input == null || cursor < 0) return message;
        int c = Math.min(input.length(), cursor);
        String context = c > 10 ? "..." + input.substring(c - 10, c) : input.substring(0, c);
        return message + "\n" + context + "<--[HERE]";
    }
}
