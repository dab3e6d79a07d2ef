/*
 * Registers the mod's four custom payload types and runs the server side of skin and cape sharing.
 * Clients upload or remove their own textures. Each request is applied to PlayerSkinData on the
 * server thread and then sent on to every online player. When a player joins, the server replays
 * each stored skin and cape to that player alone. PlayerSkinData is the only state these handlers
 * share, and the payload types are registered before any receiver is added or any packet is sent.
 */
package com.example.skinss;

import com.example.skinss.data.PlayerSkinData;
import com.example.skinss.network.RemoveTexturePayload;
import com.example.skinss.network.SyncRemovePayload;
import com.example.skinss.network.SyncTexturePayload;
import com.example.skinss.network.UploadTexturePayload;

import java.util.UUID;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.PlayerLookup;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SkinssMod implements ModInitializer {
    public static final String MOD_ID = "skinss";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitialize() {
        // Client-to-server types let the server decode uploads and removals, and server-to-client
        // types let it send syncs; Fabric needs both registered before they are received or sent.
        PayloadTypeRegistry.playC2S().register(UploadTexturePayload.ID, UploadTexturePayload.CODEC);
        PayloadTypeRegistry.playC2S().register(RemoveTexturePayload.ID, RemoveTexturePayload.CODEC);
        PayloadTypeRegistry.playS2C().register(SyncTexturePayload.ID, SyncTexturePayload.CODEC);
        PayloadTypeRegistry.playS2C().register(SyncRemovePayload.ID, SyncRemovePayload.CODEC);

        registerServerReceivers();

        // Broadcasts reach only players who are online at that moment, so a newcomer gets a
        // catch-up copy of every stored texture here.
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            class_3222 joining = handler.method_32311();
            for (UUID uuid : PlayerSkinData.getAllPlayers()) {
                byte[] skin = PlayerSkinData.getSkin(uuid);
                if (skin != null) {
                    // The model is rebuilt from the stored slim flag, not from the uploaded
                    // string; an upload with model "SLIM" is stored as slim and replayed as
                    // "slim".
                    String model = PlayerSkinData.isSkinSlim(uuid) ? "slim" : "default";
                    ServerPlayNetworking.send(joining, new SyncTexturePayload(uuid, "skin", model, false, skin));
                }
                byte[] cape = PlayerSkinData.getCape(uuid);
                if (cape != null) {
                    // Capes always go out with model "-" and the stored GIF flag, which tells the
                    // client whether to decode them as an animation.
                    ServerPlayNetworking.send(joining, new SyncTexturePayload(uuid, "cape", "-", PlayerSkinData.isCapeGif(uuid), cape));
                }
            }
        });

        LOGGER.info("Skinss loaded (Fabric 1.21.8)");
    }

    private void registerServerReceivers() {
        // Received packets are handed to server.execute, so PlayerSkinData is changed on the
        // server thread and not on the network thread.
        ServerPlayNetworking.registerGlobalReceiver(UploadTexturePayload.ID, (payload, context) -> {
            class_3222 player = context.player();
            MinecraftServer server = player.method_5682();
            // The UUID comes from the sending connection, because the upload payload carries none,
            // so a client can only change its own entry.
            UUID uuid = player.method_5667();
            server.execute(() -> {
                if ("skin".equals(payload.type())) {
                    // Only "slim", in any case, selects the slim model; every other value is
                    // stored as the default model.
                    PlayerSkinData.setSkin(uuid, payload.data(), "slim".equalsIgnoreCase(payload.model()));
                } else if ("cape".equals(payload.type())) {
                    PlayerSkinData.setCape(uuid, payload.data(), payload.isGif());
                } else {
                    // An unknown type stores nothing and broadcasts nothing.
                    return;
                }
                // The payload is echoed back exactly as received, sender included, so its model
                // string is not normalized the way the join replay's is.
                broadcast(server, new SyncTexturePayload(uuid, payload.type(), payload.model(), payload.isGif(), payload.data()));
            });
        });

        // Mirrors the upload handler: the entry for the sender's own UUID is dropped, and only a
        // "skin" or "cape" type is broadcast.
        ServerPlayNetworking.registerGlobalReceiver(RemoveTexturePayload.ID, (payload, context) -> {
            class_3222 player = context.player();
            MinecraftServer server = player.method_5682();
            UUID uuid = player.method_5667();
            server.execute(() -> {
                if ("skin".equals(payload.type())) {
                    PlayerSkinData.removeSkin(uuid);
                } else if ("cape".equals(payload.type())) {
                    PlayerSkinData.removeCape(uuid);
                } else {
                    return;
                }
                broadcast(server, new SyncRemovePayload(uuid, payload.type()));
            });
        });
    }

    /**
     * Sends to every player that PlayerLookup.all returns, including the one who caused the
     * change.
     */
    private static void broadcast(MinecraftServer server, SyncTexturePayload payload) {
        for (class_3222 p : PlayerLookup.all(server)) {
            ServerPlayNetworking.send(p, payload);
        }
    }

    /**
     * A separate overload is needed because the removal payload is a different type from the
     * texture payload.
     */
    private static void broadcast(MinecraftServer server, SyncRemovePayload payload) {
        for (class_3222 p : PlayerLookup.all(server)) {
            ServerPlayNetworking.send(p, payload);
        }
    }
}
