// Stand-in for brigadier's StringReader: a command line and how far it has been read.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class StringReader {
    private final String string;
    public int cursor;

    public StringReader(String string) { this.string = string; }

    public boolean canRead() { return cursor < string.length(); }

    public char peek() { return string.charAt(cursor); }

    public String getRemaining() { return string.substring(cursor); }

    /**
     * Has no backslash escapes and takes Unicode letters, unlike brigadier, whose unquoted words
     * are ASCII only.
     */
    public String readString() throws CommandSyntaxException {
        int start = cursor;
        if (canRead() && peek() == '"') {
            int end = string.indexOf('"', start + 1);
            if (end < 0) throw new CommandSyntaxException("Unclosed quoted string at position " + start);
            cursor = end + 1;
            return string.substring(start + 1, end);
        }
        while (canRead() && (Character.isLetterOrDigit(peek()) || "_-.+".indexOf(peek()) >= 0)) cursor++;
        return string.substring(start, cursor);
    }
}
