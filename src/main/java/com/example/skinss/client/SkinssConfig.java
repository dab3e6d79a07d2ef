/*
 * Holds the player's chosen skin filename, cape filename and slim flag as a lazily created
 * singleton backed by a pretty-printed JSON file in a skinss folder under the loader's config
 * directory. getInstance loads the file on its first call and caches the result. Each setter or
 * remover then changes one or two fields and at once rewrites the whole file through save. Load
 * and save failures are logged and swallowed, so callers still get a usable object holding
 * defaults or the in-memory values.
 */
package com.example.skinss.client;

import com.example.skinss.SkinssMod;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

public class SkinssConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path CONFIG_FILE = FabricLoader.getInstance().getConfigDir().resolve("skinss").resolve("settings.json");

    public String selectedSkin = "";
    public String selectedCape = "";
    public boolean slim = false;

    /**
     * Stays null until getInstance first runs; later calls return the same object, even when
     * loading fell back to defaults.
     */
    private static SkinssConfig instance;

    public static SkinssConfig getInstance() {
        if (instance == null) {
            instance = load();
        }
        return instance;
    }

    private static SkinssConfig load() {
        // A missing file yields defaults: empty skin and cape names and slim set to false.
        if (!Files.exists(CONFIG_FILE)) return new SkinssConfig();
        try (Reader reader = Files.newBufferedReader(CONFIG_FILE, StandardCharsets.UTF_8)) {
            SkinssConfig config = GSON.fromJson(reader, SkinssConfig.class);
            // Gson returns null for an empty file, and that case also falls back to defaults.
            return config != null ? config : new SkinssConfig();
        } catch (IOException | JsonParseException e) {
            SkinssMod.LOGGER.error("Config load error", e);
            return new SkinssConfig();
        }
    }

    public void save() {
        try {
            // The parent directories are created first so that the first save also works when the
            // skinss folder does not exist yet.
            Files.createDirectories(CONFIG_FILE.getParent());
            try (Writer writer = Files.newBufferedWriter(CONFIG_FILE, StandardCharsets.UTF_8)) {
                GSON.toJson(this, writer);
            }
        } catch (IOException e) {
            SkinssMod.LOGGER.error("Config save error", e);
        }
    }

    public void setSkin(String filename, boolean slim) {
        this.selectedSkin = filename;
        this.slim = slim;
        save();
    }

    public void setCape(String filename) {
        this.selectedCape = filename;
        save();
    }

    public void removeSkin() {
        this.selectedSkin = "";
        save();
    }

    public void removeCape() {
        this.selectedCape = "";
        save();
    }

    /**
     * An empty string means nothing is selected; null is checked too, because a hand-edited JSON
     * file can set either field to null.
     */
    public boolean hasSkin() { return selectedSkin != null && !selectedSkin.isEmpty(); }
    public boolean hasCape() { return selectedCape != null && !selectedCape.isEmpty(); }
}
