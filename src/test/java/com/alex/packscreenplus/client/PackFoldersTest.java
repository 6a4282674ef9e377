/*
 * Checks the folder-tree helpers: which directories a scan lists, how folder paths are cut from
 * pack ids, and which folders show while others are collapsed.
 */
package com.alex.packscreenplus.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PackFoldersTest {
    @Test
    void scanKeepsFoldersOnlyAndAFailedScanKeepsTheLast(@TempDir Path root) throws Exception {
        Files.createDirectories(root.resolve("A/B"));
        Files.createDirectories(root.resolve("A/Pack"));
        Files.writeString(root.resolve("A/Pack/pack.mcmeta"), "{}");
        // There are nine nested levels, but the expected list stops at 1/2/3/4/5/6/7/8, so the
        // scan should go no deeper than eight. A/Pack is left out because it holds a pack.mcmeta,
        // and the Link symlink is not followed.
        Files.createDirectories(root.resolve("1/2/3/4/5/6/7/8/9"));
        Files.createSymbolicLink(root.resolve("Link"), root.resolve("A"));
        PackFolders.scan(root);
        List<String> expected = List.of("1", "1/2", "1/2/3", "1/2/3/4", "1/2/3/4/5", "1/2/3/4/5/6", "1/2/3/4/5/6/7",
                "1/2/3/4/5/6/7/8", "A", "A/B");
        assertEquals(expected, List.copyOf(PackFolders.onDisk()));
        // A root that doesn't exist must leave the previous result in place rather than empty it.
        PackFolders.scan(root.resolve("missing"));
        assertEquals(expected, List.copyOf(PackFolders.onDisk()));
    }

    @Test
    void pathsAndVisibility() {
        assertEquals("A/B", PackFolders.folderOf("file/A/B/x.zip"));
        assertEquals("", PackFolders.folderOf("file/x.zip"));
        assertEquals("", PackFolders.folderOf("vanilla"));
        assertEquals("A", PackFolders.parentOf("A/B"));
        assertEquals("", PackFolders.parentOf("A"));
        assertEquals(0, PackFolders.depthOf(""));
        assertEquals(2, PackFolders.depthOf("A/B"));
        // With everything collapsed, top-level folders stay visible. A/B shows only once A is
        // expanded, and A/B/C still doesn't, since A/B itself is collapsed.
        PackFolders.setAllExpanded(false);
        assertTrue(PackFolders.isVisible("A"));
        assertFalse(PackFolders.isVisible("A/B"));
        PackFolders.toggle("A");
        assertTrue(PackFolders.isVisible("A/B"));
        assertFalse(PackFolders.isVisible("A/B/C"));
    }
}
