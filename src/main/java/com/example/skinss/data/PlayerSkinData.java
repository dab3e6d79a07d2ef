/*
 * Keeps texture bytes per player in static maps keyed by UUID, each with a flag map beside it:
 * slim for skins and GIF for capes. Every setter and remover changes a data map and its flag map
 * together, so the pairs keep the same keys. The maps are plain HashMaps with no locking.
 */
package com.example.skinss.data;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class PlayerSkinData {
    private static final Map<UUID, byte[]> skins = new HashMap<>();
    private static final Map<UUID, byte[]> capes = new HashMap<>();
    private static final Map<UUID, Boolean> capeIsGif = new HashMap<>();
    private static final Map<UUID, Boolean> skinIsSlim = new HashMap<>();

    private PlayerSkinData() {}

    public static void setSkin(UUID uuid, byte[] data, boolean slim) {
        skins.put(uuid, data);
        skinIsSlim.put(uuid, slim);
    }

    public static void setCape(UUID uuid, byte[] data, boolean isGif) {
        capes.put(uuid, data);
        capeIsGif.put(uuid, isGif);
    }

    public static void removeSkin(UUID uuid) {
        skins.remove(uuid);
        skinIsSlim.remove(uuid);
    }

    public static void removeCape(UUID uuid) {
        capes.remove(uuid);
        capeIsGif.remove(uuid);
    }

    public static byte[] getSkin(UUID uuid) { return skins.get(uuid); }
    public static byte[] getCape(UUID uuid) { return capes.get(uuid); }
    /**
     * A player with no recorded flag reads as false, so unknown players count as not slim;
     * isCapeGif follows the same rule.
     */
    public static boolean isSkinSlim(UUID uuid) { Boolean b = skinIsSlim.get(uuid); return b != null && b; }
    public static boolean isCapeGif(UUID uuid) { Boolean b = capeIsGif.get(uuid); return b != null && b; }
    /**
     * Builds a new set joining the skin and cape keys, so a player with only a cape is still
     * listed, and changing the set leaves the maps as they are.
     */
    public static Set<UUID> getAllPlayers() { Set<UUID> all = new HashSet<>(); all.addAll(skins.keySet()); all.addAll(capes.keySet()); return all; }

    /**
     * Drops both the skin and the cape of one player; a UUID that is not present changes nothing.
     */
    public static void clear(UUID uuid) {
        skins.remove(uuid);
        skinIsSlim.remove(uuid);
        capes.remove(uuid);
        capeIsGif.remove(uuid);
    }
}
