// Stand-in for one running game under Fabric Loader: a server, or a client with its world and commands.
package net.fabricmc.loader.impl;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.launch.Side;
import net.minecraft.class_1043;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.class_742;
import net.minecraft.class_746;
import net.minecraft.class_8685;
import net.minecraft.server.MinecraftServer;

public class GameInstance implements Side, FabricClientCommandSource {
    private final String name;
    private final Side peer;
    private final MinecraftServer server = new MinecraftServer();
    private final Map<String, class_742> world = new LinkedHashMap<>();
    private final CommandDispatcher<FabricClientCommandSource> dispatcher = new CommandDispatcher<>();
    private final StringBuilder out = new StringBuilder();

    /** Runs the mod's entrypoints: main everywhere, client on a client (NAME not null). */
    public GameInstance(JsonObject mod, Path gameDir, String name, Side peer) throws ReflectiveOperationException {
        this.name = name;
        this.peer = peer;
        FabricLoader.getInstance().gameDir = gameDir;
        JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
        for (JsonElement main : entrypoints.getAsJsonArray("main")) ((ModInitializer) create(main)).onInitialize();
        if (name == null) {
            ServerPlayNetworking.wire = peer;
            return;
        }
        for (JsonElement client : entrypoints.getAsJsonArray("client")) ((ClientModInitializer) create(client)).onInitializeClient();
        // registryAccess is null here; Fabric passes a command registry access to these callbacks.
        for (ClientCommandRegistrationCallback callback : ClientCommandRegistrationCallback.EVENT.listeners) callback.register(dispatcher, null);
    }

    private static Object create(JsonElement className) throws ReflectiveOperationException {
        // Takes only a class name; Fabric's default adapter also accepts Class::member references.
        return Class.forName(className.getAsString()).getConstructor().newInstance();
    }

    /** Offline-mode UUID. */
    private static UUID uuid(String player) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + player).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public void join(String player) {
        if (name == null) {
            class_3222 joining = new class_3222(server, player, uuid(player));
            server.players.add(joining);
            // The sender is null here; Fabric passes a packet sender for the joining connection.
            for (ServerPlayConnectionEvents.Join join : ServerPlayConnectionEvents.JOIN.listeners) join.onPlayReady(new class_3244(joining), null, server);
        } else if (!world.containsKey(player) && player.equals(name)) {
            class_310 client = class_310.method_1551();
            client.field_1724 = new class_746(uuid(player));
            world.put(player, client.field_1724);
            ClientPlayNetworking.wire = peer;
            // Handler and sender are null here; Fabric passes the client's network handler and a
            // packet sender.
            for (ClientPlayConnectionEvents.Join join : ClientPlayConnectionEvents.JOIN.listeners) join.onPlayReady(null, null, client);
        } else {
            world.putIfAbsent(player, new class_742(uuid(player)));
        }
    }

    @Override
    public void receive(String player, String channel, byte[] data) {
        if (name != null) {
            ClientPlayNetworking.receive(channel, data);
            return;
        }
        for (class_3222 p : server.players) {
            if (p.name.equals(player)) ServerPlayNetworking.receive(p, channel, data);
        }
    }

    @Override
    public String run(String line) {
        out.setLength(0);
        try {
            if (line.equals("look")) {
                look();
            } else if (line.startsWith("tab /")) {
                out.append(name).append(" tab: ").append(String.join(" ", dispatcher.complete(line.substring(5), this))).append('\n');
            } else if (line.startsWith("/")) {
                dispatcher.execute(line.substring(1), this);
            } else {
                out.append("unknown console line: ").append(line).append('\n');
            }
        } catch (CommandSyntaxException e) {
            sendError(class_2561.method_43470(e.getMessage()));
        }
        return out.toString();
    }

    /** What getSkinTextures gives for each player in this client's world. */
    private void look() {
        for (Map.Entry<String, class_742> player : world.entrySet()) {
            class_8685 skin = player.getValue().method_52814();
            out.append(name).append(" sees ").append(player.getKey())
                    .append(": texture ").append(texture(skin.comp_1626()))
                    .append(", model ").append(skin.comp_1629())
                    .append(", cape ").append(texture(skin.comp_1627()))
                    .append(", elytra ").append(texture(skin.comp_1628())).append('\n');
        }
    }

    private static String texture(class_2960 id) {
        if (id == null) return "none";
        class_1043 texture = class_310.method_1551().method_1531().textures.get(id);
        return texture == null ? id.toString() : id + " " + texture.image.width + "x" + texture.image.height;
    }

    @Override
    public void sendFeedback(class_2561 message) { out.append(name).append(": ").append(message.string()).append('\n'); }

    @Override
    public void sendError(class_2561 message) { out.append(name).append(" error: ").append(message.string()).append('\n'); }
}
