// Stand-in for Minecraft's ServerPlayerEntity (intermediary class_3222): a player connected to the server.
package net.minecraft;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;

public class class_3222 {
    public final String name;
    private final UUID uuid;
    private final MinecraftServer server;

    public class_3222(MinecraftServer server, String name, UUID uuid) {
        this.server = server;
        this.name = name;
        this.uuid = uuid;
    }

    public MinecraftServer method_5682() { return server; }

    public UUID method_5667() { return uuid; }
}
