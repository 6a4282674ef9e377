package net.fabricmc.loader.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Fabric Loader: holds the game directory and the fabric.mod.json files that the
 * agent ({@link net.fabricmc.loader.impl.Knot}) read, and calls their entry points.
 */
public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();
    public final List<JsonObject> mods = new ArrayList<>();
    private Path gameDir = Path.of(".");

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    public Path getGameDir() {
        return gameDir;
    }

    public Path getConfigDir() {
        return gameDir.resolve("config");
    }

    /** Sets the game directory, then calls every mod's {@code main} and then its {@code client} entry points. */
    public void start(Path gameDir) {
        this.gameDir = gameDir;
        for (String kind : List.of("main", "client")) {
            for (JsonObject mod : mods) {
                JsonObject points = mod.getAsJsonObject("entrypoints");
                if (points == null || !points.has(kind)) {
                    continue;
                }
                for (JsonElement name : points.getAsJsonArray(kind)) {
                    try {
                        Object entry = Class.forName(name.getAsString()).getConstructor().newInstance();
                        if (entry instanceof net.fabricmc.api.ModInitializer init) {
                            init.onInitialize();
                        } else {
                            ((net.fabricmc.api.ClientModInitializer) entry).onInitializeClient();
                        }
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException("Can't start entry point " + name, e);
                    }
                }
            }
        }
    }
}
