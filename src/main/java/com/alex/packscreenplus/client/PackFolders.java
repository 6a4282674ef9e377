package com.alex.packscreenplus.client;

import com.alex.packscreenplus.ResourcePackSelector;

import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

/**
 * Folder state for the resource-pack screen.
 *
 * <p>A folder is the path prefix of a {@code file/...} pack id, so a pack id carries its folder
 * organization for free.
 */
public final class PackFolders {
    private static final String FILE_PREFIX = "file/";
    /**
     * Scans never touch this set, so expansion state survives a rescan, even for paths no longer
     * on disk.
     */
    private static final Set<String> EXPANDED = new HashSet<>();
    /**
     * Sorted, so a parent always precedes its children ("A" before "A/B").
     */
    private static final Set<String> ON_DISK = new TreeSet<>();
    /**
     * Levels below the root that get listed; folders up to 8 segments deep are found.
     */
    private static final int MAX_DEPTH = 8;

    private PackFolders() {
    }

    public static Set<String> onDisk() {
        return ON_DISK;
    }

    /**
     * Collects every subdirectory under {@code root} that holds no {@code pack.mcmeta} directly:
     * those are folders, and a directory that *is* a pack is a pack and gets left alone.
     * Symlinked directories are not followed.
     */
    public static void scan(Path root) {
        Set<String> found = new TreeSet<>();

        // On any failure the partial result is discarded and the previous scan's folders stay in
        // place.
        try {
            collect(root, root, found, 0);
        } catch (Exception exception) {
            ResourcePackSelector.LOGGER.warn("Couldn't scan {} for folders", root, exception);
            return;
        }

        ON_DISK.clear();
        ON_DISK.addAll(found);
    }

    private static void collect(Path root, Path directory, Set<String> found, int depth) throws IOException {
        if (depth >= MAX_DEPTH) {
            return;
        }

        try (DirectoryStream<Path> directoryStream = Files.newDirectoryStream(directory)) {
            for (Path path : directoryStream) {
                if (!Files.isDirectory(path, LinkOption.NOFOLLOW_LINKS)) {
                    continue;
                }

                if (Files.isRegularFile(path.resolve("pack.mcmeta"))) {
                    continue; // a pack; not a folder
                }

                // On Windows relativize yields "A\B"; stored as "A/B".
                found.add(normalize(root.relativize(path).toString()));
                collect(root, path, found, depth + 1);
            }
        }
    }

    /** Folder paths are stored and compared with "/" separators, whatever the platform's are. */
    public static String normalize(String path) {
        return path.replace('\\', '/');
    }

    /** The folder a {@code file/...} pack id lives in, e.g. {@code "MyFolder"}, or {@code ""} for the root. */
    public static String folderOf(String packId) {
        // Ids outside file/ have no folder and count as root.
        if (!packId.startsWith(FILE_PREFIX)) {
            return "";
        }

        String path = packId.substring(FILE_PREFIX.length());
        int lastSlash = path.lastIndexOf('/');

        // "file/A/B/x.zip" gives "A/B"; "file/x.zip" gives "".
        return lastSlash < 0 ? "" : path.substring(0, lastSlash);
    }

    /** Last segment, e.g. {@code "Characters"} from {@code "Mashup/Characters"}. */
    public static String nameOf(String folder) {
        int lastSlash = folder.lastIndexOf('/');

        return lastSlash < 0 ? folder : folder.substring(lastSlash + 1);
    }

    public static String parentOf(String folder) {
        int lastSlash = folder.lastIndexOf('/');

        return lastSlash < 0 ? "" : folder.substring(0, lastSlash);
    }

    /**
     * "" is 0, "A" is 1, "A/B" is 2: one more than the slash count.
     */
    public static int depthOf(String folder) {
        if (folder.isEmpty()) {
            return 0;
        }

        int depth = 1;

        for (int i = 0; i < folder.length(); i++) {
            if (folder.charAt(i) == '/') {
                depth++;
            }
        }

        return depth;
    }

    public static boolean isExpanded(String folder) {
        return EXPANDED.contains(folder);
    }

    public static void toggle(String folder) {
        // remove reports whether the folder was present, so one call decides which way to flip.
        if (!EXPANDED.remove(folder)) {
            EXPANDED.add(folder);
        }
    }

    public static boolean allExpanded() {
        // False when no folders exist, even though nothing is collapsed.
        return !ON_DISK.isEmpty() && EXPANDED.containsAll(ON_DISK);
    }

    public static boolean hasFolders() {
        return !ON_DISK.isEmpty();
    }

    /** Expands or collapses every folder found on disk. */
    public static void setAllExpanded(boolean expanded) {
        // Also drops expanded paths that are no longer on disk.
        EXPANDED.clear();

        if (expanded) {
            EXPANDED.addAll(ON_DISK);
        }
    }

    /** A folder shows only when every ancestor is expanded; top-level folders are always shown. */
    public static boolean isVisible(String folder) {
        // For "A/B/C", checks "A/B" and then "A"; the empty root is never checked.
        for (String parent = parentOf(folder); !parent.isEmpty(); parent = parentOf(parent)) {
            if (!isExpanded(parent)) {
                return false;
            }
        }

        return true;
    }

}
