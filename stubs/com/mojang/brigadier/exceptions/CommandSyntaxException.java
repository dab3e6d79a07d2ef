// Stand-in for brigadier's CommandSyntaxException: a command line that is unknown, incomplete or malformed.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) { super(message); }
}
