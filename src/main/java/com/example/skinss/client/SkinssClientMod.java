/*
 * Client entry point. It creates the skin and cape folders under the config directory and
 * registers the receivers that feed sync packets into ClientSkinManager. It also registers the
 * /skinss command and re-applies the saved selection on every join. Each apply or remove call
 * updates the local ClientSkinManager first and only then tells the server, so the player's own
 * view changes even on a server that can't accept the payload. Because the server broadcast
 * includes the sender, the player's own texture is applied again when the echo arrives.
 */
package com.example.skinss.client;

import com.example.skinss.SkinssMod;
import com.example.skinss.network.RemoveTexturePayload;
import com.example.skinss.network.SyncRemovePayload;
import com.example.skinss.network.SyncTexturePayload;
import com.example.skinss.network.UploadTexturePayload;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_310;

public class SkinssClientMod implements ClientModInitializer {
    /**
     * Skins are looked up by name in <config>/skinss/skin and capes in <config>/skinss/cape.
     */
    public static final Path CONFIG_DIR = FabricLoader.getInstance().getConfigDir().resolve("skinss");
    public static final File SKIN_DIR = CONFIG_DIR.resolve("skin").toFile();
    public static final File CAPE_DIR = CONFIG_DIR.resolve("cape").toFile();

    @Override
    public void onInitializeClient() {
        // Directory creation failures are only logged; later listings then return empty arrays.
        createDirectories();
        registerClientReceivers();
        SkinssCommand.register();

        // The join callback runs before it is safe to touch client state, so applySavedTextures is
        // deferred onto the client thread.
        ClientPlayConnectionEvents.JOIN.register((handler, sender, client) ->
                client.execute(SkinssClientMod::applySavedTextures));

        SkinssMod.LOGGER.info("Skinss client initialized");
    }

    private static void createDirectories() {
        try {
            Files.createDirectories(SKIN_DIR.toPath());
            Files.createDirectories(CAPE_DIR.toPath());
        } catch (IOException e) {
            SkinssMod.LOGGER.error("Failed to create skinss directories", e);
        }
    }

    private static void registerClientReceivers() {
        // Packets are applied on the client thread; types other than "skin" and "cape" are
        // ignored.
        ClientPlayNetworking.registerGlobalReceiver(SyncTexturePayload.ID, (payload, context) -> {
            context.client().execute(() -> {
                if ("skin".equals(payload.type())) {
                    ClientSkinManager.setSkin(payload.playerUuid(), payload.data(), "slim".equalsIgnoreCase(payload.model()));
                } else if ("cape".equals(payload.type())) {
                    ClientSkinManager.setCape(payload.playerUuid(), payload.data(), payload.isGif());
                }
            });
        });

        ClientPlayNetworking.registerGlobalReceiver(SyncRemovePayload.ID, (payload, context) -> {
            context.client().execute(() -> {
                if ("skin".equals(payload.type())) {
                    ClientSkinManager.removeSkin(payload.playerUuid());
                } else if ("cape".equals(payload.type())) {
                    ClientSkinManager.removeCape(payload.playerUuid());
                }
            });
        });
    }

    public static void applySavedTextures() {
        SkinssConfig cfg = SkinssConfig.getInstance();
        class_310 mc = class_310.method_1551();
        // Without a local player there is no UUID to key the textures by, so nothing is applied.
        if (mc.field_1724 == null) return;
        UUID uuid = mc.field_1724.method_5667();

        if (cfg.hasSkin()) {
            // The saved filename is resolved inside the skin folder; a file deleted since it was
            // chosen is skipped silently.
            File file = new File(SKIN_DIR, cfg.selectedSkin);
            if (file.exists()) applySkinFromFile(file, uuid, cfg.slim);
        }
        if (cfg.hasCape()) {
            File file = new File(CAPE_DIR, cfg.selectedCape);
            if (file.exists()) applyCapeFromFile(file, uuid);
        }
    }

    public static void applySkinFromFile(File file, UUID uuid, boolean slim) {
        byte[] data = readBytes(file);
        if (data == null) return;
        ClientSkinManager.setSkin(uuid, data, slim);
        // canSend is true only when the server has declared this payload, so on a server without
        // the mod the skin stays local.
        if (ClientPlayNetworking.canSend(UploadTexturePayload.ID)) {
            ClientPlayNetworking.send(new UploadTexturePayload("skin", slim ? "slim" : "default", false, data));
        }
    }

    public static void applyCapeFromFile(File file, UUID uuid) {
        byte[] data = readBytes(file);
        if (data == null) return;
        // The GIF check uses the file extension alone, in any case, so "Flag.GIF" is decoded as
        // animated.
        boolean isGif = file.getName().toLowerCase().endsWith(".gif");
        ClientSkinManager.setCape(uuid, data, isGif);
        if (ClientPlayNetworking.canSend(UploadTexturePayload.ID)) {
            // Capes use the model placeholder "-", the same value the server sends on join.
            ClientPlayNetworking.send(new UploadTexturePayload("cape", "-", isGif, data));
        }
    }

    /**
     * Removes the local player's skin, then asks the server to drop it for others if the channel
     * exists.
     */
    public static void removeMySkin() {
        class_310 mc = class_310.method_1551();
        if (mc.field_1724 == null) return;
        ClientSkinManager.removeSkin(mc.field_1724.method_5667());
        if (ClientPlayNetworking.canSend(RemoveTexturePayload.ID)) {
            ClientPlayNetworking.send(new RemoveTexturePayload("skin"));
        }
    }

    public static void removeMyCape() {
        class_310 mc = class_310.method_1551();
        if (mc.field_1724 == null) return;
        ClientSkinManager.removeCape(mc.field_1724.method_5667());
        if (ClientPlayNetworking.canSend(RemoveTexturePayload.ID)) {
            ClientPlayNetworking.send(new RemoveTexturePayload("cape"));
        }
    }

    public static File[] getSkinFiles() {
        // listFiles returns null if the folder is missing or can't be read, so callers get an
        // empty array instead.
        File[] files = SKIN_DIR.listFiles((dir, name) -> name.toLowerCase().endsWith(".png"));
        return files != null ? files : new File[0];
    }

    public static File[] getCapeFiles() {
        File[] files = CAPE_DIR.listFiles((dir, name) -> {
            String n = name.toLowerCase();
            return n.endsWith(".png") || n.endsWith(".gif");
        });
        return files != null ? files : new File[0];
    }

    /**
     * Returns null after logging a read failure; each caller returns early on null.
     */
    private static byte[] readBytes(File file) {
        try {
            return Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            SkinssMod.LOGGER.error("Failed to read " + file.getName(), e);
            return null;
        }
    }
}
