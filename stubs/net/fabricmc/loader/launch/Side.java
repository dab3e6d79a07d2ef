// Stand-in for Fabric Loader's side of a connection: what the launcher calls on a running game.
package net.fabricmc.loader.launch;

public interface Side {
    /** Payload bytes: from PLAYER's client, on the server; for PLAYER, on a client. */
    void receive(String player, String channel, byte[] data);

    /** PLAYER connects: to the server, or into a client's world (its own: the client joins). */
    default void join(String player) {}

    /** A console line for a client: "/skinss ...", "tab /skinss ..." or "look". */
    default String run(String line) { return ""; }
}
