/*
 * Checks both toggles end to end: how each label maps to the saved JSON, that saving keeps unknown
 * keys, that bad config files fall back to defaults, and what each switch changes in loading and
 * pack selection.
 */
package com.alex.packscreenplus.client;

import static com.alex.packscreenplus.client.Game.rows;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.client.gui.screens.packs.PackSelectionScreen;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The two toggles, their config file, and what they switch in the game. */
class TogglesTest {
    @TempDir
    Path dir;

    private Path config(Path game) {
        return game.resolve("config/resource-pack-selector.json");
    }

    @Test
    void mojangScreenToggleHidesTheLoadingScreenAndKeepsOtherKeys() throws Exception {
        Files.createDirectories(config(dir).getParent());
        // An unrelated key is already in the file, to check that saving merges rather than
        // overwrites.
        Files.writeString(config(dir), "{\"other\":1}");
        Game game = new Game(dir, "Alpha.zip");
        // By default the label reads Off and the loading screen is not drawn, so Off means
        // hideMojangScreen is true.
        assertFalse(game.loadingScreenDrawn);
        game.click(game.button("Mojang Screen: Off"));
        assertNotNull(game.button("Mojang Screen: On"));
        assertEquals("{\"other\":1,\"hideMojangScreen\":false}", Files.readString(config(dir)));
        game.minecraft.getScreen().onClose();
        assertTrue(game.minecraft.finishLoading());
        game.minecraft.openPackScreen();
        game.click(game.button("Mojang Screen: On"));
        game.minecraft.getScreen().onClose();
        // Once the toggle is back to Off, closing the screen still leaves a loading overlay.
        // Finishing the load removes the overlay without drawing it.
        assertNotNull(game.minecraft.getOverlay());
        assertFalse(game.minecraft.finishLoading());
        assertNull(game.minecraft.getOverlay());
    }

    @Test
    void aMalformedOrMistypedConfigMeansDefaults() throws Exception {
        // An unterminated object, an array instead of an object, and the right keys holding the
        // wrong types; each gets its own game directory.
        List<String> bad = List.of("{", "[]", "{\"hideMojangScreen\":{},\"showIncompatibleWarnings\":[]}");
        for (int i = 0; i < bad.size(); i++) {
            Files.createDirectories(config(dir.resolve("g" + i)).getParent());
            Files.writeString(config(dir.resolve("g" + i)), bad.get(i));
            Game game = new Game(dir.resolve("g" + i), "Alpha.zip");
            assertNotNull(game.button("Mojang Screen: Off"), bad.get(i));
            assertNotNull(game.button("Incompat. Warn: On"), bad.get(i));
        }
    }

    @Test
    void incompatibleWarningsToggle() throws Exception {
        // The ":12" suffix gives Old.zip pack_format 12 instead of 64, which this test expects to
        // be marked incompatible.
        Game game = new Game(dir, "Old.zip:12");
        assertEquals(0x770000, highlight(game));
        game.press("file/Old.zip");
        game.dragTo(340, 100);
        game.release();
        // With warnings on, a drag does not select an incompatible pack.
        assertEquals(List.of("vanilla"), rows(game.selected()));
        game.click("file/Old.zip", true);
        // A click on its icon asks for confirmation first, and Cancel leaves it unselected.
        assertInstanceOf(ConfirmScreen.class, game.minecraft.getScreen());
        game.click(game.button("Cancel"));
        assertEquals(List.of("vanilla"), rows(game.selected()));

        game.click(game.button("Incompat. Warn: On"));
        assertTrue(Files.readString(config(dir)).contains("\"showIncompatibleWarnings\":false"));
        // With warnings off, the red highlight is gone and the drag selects the pack.
        assertNotEquals(0x770000, highlight(game));
        game.press("file/Old.zip");
        game.dragTo(340, 100);
        game.release();
        assertEquals(List.of("file/Old.zip", "vanilla"), rows(game.selected()));
        game.click("file/Old.zip", true);
        // The first click unselects the pack and the second selects it back, with no confirm
        // screen in between.
        game.click("file/Old.zip", true);
        assertInstanceOf(PackSelectionScreen.class, game.minecraft.getScreen());
        assertEquals(List.of("file/Old.zip", "vanilla"), rows(game.selected()));
    }

    /** The colour under the row's text, where only the red highlight would be. */
    private static int highlight(Game game) {
        var row = game.row("file/Old.zip");
        // Samples one pixel 150 right of the content start on its bottom edge; the mask drops the
        // alpha byte.
        return game.minecraft.render(0, 0).image.getRGB(row.getContentX() + 150, row.getContentBottom()) & 0xFFFFFF;
    }
}
