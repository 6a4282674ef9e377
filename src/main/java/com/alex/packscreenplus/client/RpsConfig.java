/*
 * Reads and writes two boolean settings stored as a JSON object in a file in the Fabric config
 * directory. The first getter call reads the file once into a cached object, and later gets read
 * that cache. Each toggle flips the current value in the cache and rewrites the whole file. A
 * missing file, unreadable or non-object JSON, or a non-boolean value falls back to the built-in
 * defaults, which are true for both keys.
 */
package com.alex.packscreenplus.client;

import com.alex.packscreenplus.ResourcePackSelector;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

import org.jspecify.annotations.Nullable;

/**
 * RPS's own config, kept as JSON in the config dir.
 */
public final class RpsConfig {
    private static final String HIDE_MOJANG_SCREEN = "hideMojangScreen";
    private static final String SHOW_INCOMPATIBLE_WARNINGS = "showIncompatibleWarnings";
    private static final boolean HIDE_MOJANG_SCREEN_DEFAULT = true;
    private static final boolean SHOW_INCOMPATIBLE_WARNINGS_DEFAULT = true;

    /**
     * Null until the first json() call; after that it holds every change made by set, so the file
     * is not read again.
     */
    private static @Nullable JsonObject loaded;

    private RpsConfig() {
    }

    private static Path path() {
        return FabricLoader.getInstance().getConfigDir().resolve("resource-pack-selector.json");
    }

    /** Whether the Mojang screen is hidden. On by default. */
    public static boolean hideMojangScreen() {
        return get(HIDE_MOJANG_SCREEN, HIDE_MOJANG_SCREEN_DEFAULT);
    }

    public static void toggleMojangScreen() {
        set(HIDE_MOJANG_SCREEN, !hideMojangScreen());
    }

    /** Whether warnings are shown on incompatible packs. On by default. */
    public static boolean showIncompatibleWarnings() {
        return get(SHOW_INCOMPATIBLE_WARNINGS, SHOW_INCOMPATIBLE_WARNINGS_DEFAULT);
    }

    public static void toggleIncompatibleWarnings() {
        set(SHOW_INCOMPATIBLE_WARNINGS, !showIncompatibleWarnings());
    }

    /** The config, read once and then cached. */
    private static JsonObject json() {
        if (loaded == null) {
            loaded = read();
        }

        return loaded;
    }

    private static boolean get(String key, boolean fallback) {
        JsonObject json = json();

        try {
            // A key holding an object or array makes getAsBoolean throw, and the catch turns that
            // into the fallback.
            return json.has(key) ? json.get(key).getAsBoolean() : fallback;
        } catch (Exception ignored) {
            // Not a boolean; pretend it was never there.
            return fallback;
        }
    }

    private static void set(String key, boolean value) {
        // Because the whole cached object is written back, keys read from the file that this class
        // doesn't use are kept on save.
        json().addProperty(key, value);
        write();
    }

    private static JsonObject read() {
        Path path = path();

        if (Files.exists(path)) {
            try {
                return JsonParser.parseString(Files.readString(path)).getAsJsonObject();
            } catch (Exception exception) {
                ResourcePackSelector.LOGGER.warn("Couldn't read config at {}, using defaults", path, exception);
            }
        }

        return new JsonObject();
    }

    private static void write() {
        Path path = path();

        try {
            Files.createDirectories(path.getParent());
            Files.writeString(path, json().toString());
        } catch (Exception exception) {
            ResourcePackSelector.LOGGER.warn("Couldn't save config to {}", path, exception);
        }
    }
}
