/*
 * Keeps per-player texture overrides on the client, keyed by UUID: a skin texture with its model,
 * and either a static cape or an animated cape. The network receivers and the local apply commands
 * fill these maps. getOverride merges them into a class_8685 built from the player's original one.
 * The maps are plain HashMaps with no locking.
 */
package com.example.skinss.client;

import com.example.skinss.SkinssMod;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_8685;

public final class ClientSkinManager {

    private static final Map<UUID, class_2960> SKIN_TEXTURE = new HashMap<>();
    private static final Map<UUID, class_8685.class_7920> SKIN_MODEL = new HashMap<>();
    private static final Map<UUID, class_2960> CAPE_TEXTURE = new HashMap<>();
    private static final Map<UUID, AnimatedCape> ANIMATED_CAPES = new HashMap<>();

    private ClientSkinManager() {}

    /**
     * If the texture can't be registered, the earlier skin and model are kept. Each UUID always
     * maps to the id skin_<hex>, so a new skin reuses the same id.
     */
    public static void setSkin(UUID uuid, byte[] pngData, boolean slim) {
        class_2960 id = registerStaticTexture(pngData, "skin_" + strip(uuid));
        if (id == null) return;
        SKIN_TEXTURE.put(uuid, id);
        SKIN_MODEL.put(uuid, slim ? class_8685.class_7920.field_41122 : class_8685.class_7920.field_41123);
    }

    /**
     * Both earlier cape forms are cleared first, so a player never holds both a static and an
     * animated cape. If a GIF fails to decode, its bytes are tried as a static image; if that also
     * fails, the player is left with no cape.
     */
    public static void setCape(UUID uuid, byte[] data, boolean isGif) {
        disposeAnimated(uuid);
        CAPE_TEXTURE.remove(uuid);

        if (isGif) {
            AnimatedCape anim = new AnimatedCape(uuid);
            if (anim.load(data)) {
                ANIMATED_CAPES.put(uuid, anim);
                return;
            }
            SkinssMod.LOGGER.warn("GIF cape failed to decode for {}, falling back to static", uuid);
        }

        class_2960 id = registerStaticTexture(data, "cape_" + strip(uuid));
        if (id != null) CAPE_TEXTURE.put(uuid, id);
    }

    public static void removeSkin(UUID uuid) {
        SKIN_TEXTURE.remove(uuid);
        SKIN_MODEL.remove(uuid);
    }

    public static void removeCape(UUID uuid) {
        CAPE_TEXTURE.remove(uuid);
        disposeAnimated(uuid);
    }

    private static void disposeAnimated(UUID uuid) {
        AnimatedCape old = ANIMATED_CAPES.remove(uuid);
        if (old != null) old.dispose();
    }

    /**
     * Returns null when the player has no override, so the caller keeps the original. An animated
     * cape beats a static one, and its current frame fills both the cape and the elytra slots. For
     * example, with only a static cape set, the texture and model come from original, and cape and
     * elytra both become the cape id.
     */
    public static class_8685 getOverride(UUID uuid, class_8685 original) {
        boolean hasSkin = SKIN_TEXTURE.containsKey(uuid);
        // An animated entry is stored only after load succeeded, so it has frames and currentFrame
        // returns non-null.
        AnimatedCape anim = ANIMATED_CAPES.get(uuid);
        class_2960 capeId = anim != null ? anim.currentFrame() : CAPE_TEXTURE.get(uuid);

        if (!hasSkin && capeId == null) return null;

        class_2960 texture = hasSkin ? SKIN_TEXTURE.get(uuid) : original.comp_1626();
        class_8685.class_7920 model = hasSkin ? SKIN_MODEL.get(uuid) : original.comp_1629();
        class_2960 cape = capeId != null ? capeId : original.comp_1627();
        class_2960 elytra = capeId != null ? capeId : original.comp_1628();

        return new class_8685(texture, null, cape, elytra, model, true);
    }

    /**
     * Decodes the bytes with class_1011.method_4309, wraps the result in a class_1043 named by
     * name, and registers it under skinss:dynamic/<name>. Any exception is logged and yields null.
     */
    private static class_2960 registerStaticTexture(byte[] data, String name) {
        try (ByteArrayInputStream in = new ByteArrayInputStream(data)) {
            class_1011 img = class_1011.method_4309(in);
            class_1043 tex = new class_1043(() -> name, img);
            class_2960 id = class_2960.method_60655("skinss", "dynamic/" + name);
            class_310.method_1551().method_1531().method_4616(id, tex);
            return id;
        } catch (Exception e) {
            SkinssMod.LOGGER.error("Failed to register texture " + name, e);
            return null;
        }
    }

    /**
     * Turns a UUID into its 32 hex digits with the dashes removed, for use in texture names.
     */
    private static String strip(UUID uuid) {
        return uuid.toString().replace("-", "");
    }
}
