package net.minecraft.server.packs.repository;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import net.minecraft.network.chat.Component;

/**
 * Stand-in for the game's pack repository: the built-in default pack and the packs found in the
 * resourcepacks folder (zip files and directories holding pack.mcmeta, also inside folders).
 */
public class PackRepository {
    /** The pack format this game reads. */
    public static final int PACK_FORMAT = 64;
    private static final Pack VANILLA = new Pack("vanilla", Component.literal("Default"),
            Component.literal("The default look and feel"), PackCompatibility.COMPATIBLE, true, null);
    private final Path directory;
    private final Map<String, Pack> available = new LinkedHashMap<>();
    private List<String> selected = new ArrayList<>(List.of(VANILLA.getId()));

    /**
     * The game's repository is built from a set of pack sources, but this stub takes a single
     * folder and scans it itself in reload.
     */
    public PackRepository(Path directory) {
        this.directory = directory;
    }

    public void reload() {
        available.clear();
        available.put(VANILLA.getId(), VANILLA);
        try {
            scan(directory);
        } catch (IOException e) {
            System.err.println("Couldn't list packs in " + directory + ": " + e);
        }
        selected.removeIf(id -> !available.containsKey(id));
    }

    private void scan(Path folder) throws IOException {
        if (!Files.isDirectory(folder)) {
            return;
        }
        try (Stream<Path> paths = Files.list(folder).sorted()) {
            for (Path path : paths.toList()) {
                boolean directoryPack = Files.isRegularFile(path.resolve("pack.mcmeta"));
                if (Files.isDirectory(path, LinkOption.NOFOLLOW_LINKS) && !directoryPack) {
                    scan(path);
                } else if (directoryPack || path.toString().endsWith(".zip")) {
                    add(path);
                }
            }
        }
    }

    private void add(Path path) {
        try {
            JsonObject meta = JsonParser.parseString(readMeta(path)).getAsJsonObject().getAsJsonObject("pack");
            JsonElement description = meta.get("description");
            String id = "file/" + directory.relativize(path).toString().replace('\\', '/');
            available.put(id, new Pack(id, Component.literal(path.getFileName().toString()),
                    Component.literal(description == null ? "" : description.isJsonPrimitive() ? description.getAsString() : description.toString()),
                    PackCompatibility.forFormat(meta.get("pack_format").getAsInt(), PACK_FORMAT), false, path));
        } catch (Exception e) {
            System.err.println("Skipping pack " + path + ": " + e);
        }
    }

    /** The pack.mcmeta of a directory or zip pack. */
    public static String readMeta(Path path) throws IOException {
        if (Files.isDirectory(path)) {
            return Files.readString(path.resolve("pack.mcmeta"));
        }
        try (ZipFile zip = new ZipFile(path.toFile())) {
            ZipEntry entry = zip.getEntry("pack.mcmeta");
            if (entry == null) {
                throw new IOException("no pack.mcmeta");
            }
            return new String(zip.getInputStream(entry).readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    public Collection<Pack> getAvailablePacks() {
        return available.values();
    }

    /** The selected packs, lowest priority first. */
    public List<Pack> getSelectedPacks() {
        return selected.stream().map(available::get).toList();
    }

    public void setSelected(Collection<String> ids) {
        selected = new ArrayList<>(ids);
    }
}
