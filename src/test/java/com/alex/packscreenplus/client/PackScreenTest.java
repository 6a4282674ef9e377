/*
 * Drives the pack screen through Game and checks each behaviour by the rows the two lists show:
 * folder rows and counts, expanding and collapsing, search, drag reordering and transfer, undo and
 * redo, focus and scroll across rebuilds, and button docking. Each test builds its own game
 * directory, and Game resets the loaded config and folder state, so test order doesn't matter.
 */
package com.alex.packscreenplus.client;

import static com.alex.packscreenplus.client.Game.rows;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.packs.TransferableSelectionList;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The pack screen's jobs, played on the game stand-in with the mod's mixins applied. */
class PackScreenTest {
    /**
     * Two root zips, a directory pack, Empty (a plain folder with no pack.mcmeta, so it lists as a
     * folder), and zips one and two folders deep under Mashup.
     */
    private static final String[] PACKS = {"Alpha.zip", "Beta.zip", "DirPack/", "Empty", "Mashup/Gamma.zip", "Mashup/Nested/Delta.zip"};

    @TempDir
    Path dir;

    @Test
    void startsWithTheModAndItsButtons() throws Exception {
        Game game = new Game(dir, "Alpha.zip", "Mashup/Gamma.zip");
        assertEquals("resource-pack-selector", FabricLoader.getInstance().mods.get(0).get("id").getAsString());
        assertFalse(game.button("Undo").active);
        assertFalse(game.button("Redo").active);
        assertNotNull(game.button("Mojang Screen: Off"));
        assertNotNull(game.button("Incompat. Warn: On"));
        assertNotNull(game.button("Expand All"));
        // Root packs list first, then folder rows, all collapsed at start; the right list holds
        // only vanilla.
        assertEquals(List.of("file/Alpha.zip", "Folder Mashup, collapsed"), rows(game.available()));
        assertEquals(List.of("vanilla"), rows(game.selected()));
        // With no subfolders to expand, the screen gets no Expand All button.
        assertNull(new Game(dir.resolve("flat"), "Alpha.zip").button("Expand All"));
    }

    @Test
    void foldersListAfterTheRootPacksWithTheirCounts() throws Exception {
        Game game = new Game(dir, PACKS);
        assertEquals(List.of("file/Alpha.zip", "file/Beta.zip", "file/DirPack", "Folder Empty, collapsed", "Folder Mashup, collapsed"),
                rows(game.available()));
        // drawnTexts gives each text with its x offset from the row. Mashup's count is 2 because
        // it includes Delta from Nested, not only Gamma.
        assertEquals(List.of("Mashup@+25", "2@+180"), game.available().drawnTexts(game.row("Folder Mashup, collapsed")));
        game.click(game.button("Expand All"));
        // Within a folder, its packs come before its subfolders, as at the root: Gamma.zip
        // precedes Folder Nested.
        assertEquals(List.of("file/Alpha.zip", "file/Beta.zip", "file/DirPack", "Folder Empty, expanded", "Folder Mashup, expanded",
                "file/Mashup/Gamma.zip", "Folder Nested, expanded", "file/Mashup/Nested/Delta.zip"), rows(game.available()));
        // Nested is one level deeper, so its name moves from +25 to +35 while the count stays at
        // +180.
        assertEquals(List.of("Nested@+35", "1@+180"), game.available().drawnTexts(game.row("Folder Nested, expanded")));
        game.available().setScrollAmount(game.available().maxScrollAmount());
        // After scrolling to the bottom, the click must still hit Gamma's icon; the newly selected
        // pack goes above vanilla.
        game.click("file/Mashup/Gamma.zip", true);
        assertEquals(List.of("file/Mashup/Gamma.zip", "vanilla"), rows(game.selected()));
        Game siblings = new Game(dir.resolve("siblings"), "a/c/P.zip", "a b/Q.zip");
        siblings.click(siblings.button("Expand All"));
        // Order follows the tree, not the string: as plain paths "a b/Q.zip" sorts before
        // "a/c/P.zip" because a space is below a slash, yet all of a's subtree lists first.
        assertEquals(List.of("Folder a, expanded", "Folder c, expanded", "file/a/c/P.zip", "Folder a b, expanded", "file/a b/Q.zip"),
                rows(siblings.available()));
    }

    @Test
    void clickingAFolderTogglesItAndKeepsTheView() throws Exception {
        Game game = new Game(dir, PACKS);
        game.minecraft.resize(480, 200);
        game.available().setScrollAmount(game.available().maxScrollAmount());
        double scroll = game.available().scrollAmount();
        // Selects DirPack's row without transferring it, to check that toggling a folder keeps the
        // selection.
        game.click("file/DirPack", false);
        game.click("Folder Mashup, collapsed", false);
        assertEquals(List.of("file/Alpha.zip", "file/Beta.zip", "file/DirPack", "Folder Empty, collapsed", "Folder Mashup, expanded",
                "file/Mashup/Gamma.zip", "Folder Nested, collapsed"), rows(game.available()));
        // Expanding Mashup adds rows, yet the scroll amount and the selected row stay as they
        // were.
        assertEquals(scroll, game.available().scrollAmount());
        assertTrue(scroll > 0);
        assertSame(game.row("file/DirPack"), game.available().getSelected());
        game.click("Folder Mashup, expanded", false);
        assertEquals(5, rows(game.available()).size());
    }

    @Test
    void expandAllFlipsWithItsLabel() throws Exception {
        Game game = new Game(dir, PACKS);
        Button button = game.button("Expand All");
        game.click(button);
        assertEquals("Collapse All", button.getMessage().getString());
        assertEquals("Collapses all folders", button.getTooltip().message().getString());
        assertTrue(rows(game.available()).contains("file/Mashup/Nested/Delta.zip"));
        game.click(button);
        assertEquals("Expand All", button.getMessage().getString());
        assertEquals("Expands all folders", button.getTooltip().message().getString());
        assertFalse(rows(game.available()).contains("file/Mashup/Gamma.zip"));
    }

    @Test
    void searchShowsMatchesInsideCollapsedFolders() throws Exception {
        Game game = new Game(dir, PACKS);
        // The click at (150, 60) focuses the field that the typed letters then go to, as in the
        // focus test below.
        game.click(150, 60);
        "delta".chars().forEach(c -> game.minecraft.getScreen().charTyped((char) c));
        assertTrue(rows(game.available()).contains("file/Mashup/Nested/Delta.zip"));
        assertFalse(rows(game.available()).contains("file/Alpha.zip"));
        for (int i = 0; i < 5; i++) {
            // 259 is GLFW's backspace. Five presses erase all of "delta", and Delta hides again
            // under its collapsed folders.
            game.key(259, 0);
        }
        assertFalse(rows(game.available()).contains("file/Mashup/Nested/Delta.zip"));
    }

    @Test
    void dragReordersTheSelectedPacksButNotPastTheDefaultPack() throws Exception {
        Game game = new Game(dir, PACKS);
        game.click("file/Alpha.zip", true);
        game.click("file/Beta.zip", true);
        // Each newly selected pack goes on top, so Beta sits above Alpha.
        assertEquals(List.of("file/Beta.zip", "file/Alpha.zip", "vanilla"), rows(game.selected()));
        game.press("file/Alpha.zip");
        // x 340 is over the right-hand list. Dragging Alpha onto Beta's row swaps them at once,
        // before any release.
        game.dragTo(340, game.row("file/Beta.zip").getY() + 8);
        assertEquals(List.of("file/Alpha.zip", "file/Beta.zip", "vanilla"), rows(game.selected()));
        // While dragged, the row draws no text in the list; a floating copy is drawn instead, its
        // name 38 right of PackDrag.floatingX().
        assertEquals(List.of(), game.selected().drawnTexts(game.row("file/Alpha.zip")));
        assertTrue(game.minecraft.render(340, 100).texts.contains("Alpha.zip@+" + (PackDrag.floatingX() + 38)));
        game.dragTo(340, game.row("vanilla").getY() + 8);
        // Dragged onto vanilla's row, Alpha stops just above it, so the default pack keeps the
        // bottom place.
        assertEquals(List.of("file/Beta.zip", "file/Alpha.zip", "vanilla"), rows(game.selected()));
        game.release();
        assertFalse(PackDrag.isActive());
    }

    @Test
    void dragNearTheEdgeScrollsTheList() throws Exception {
        Game game = new Game(dir, PACKS);
        TransferableSelectionList list = game.available();
        game.click(game.button("Expand All"));
        game.press("file/Alpha.zip");
        // The pointer is held two pixels above the list's bottom edge; the rendered frames keep
        // scrolling until the list reaches its end.
        game.dragTo(100, list.getBottom() - 2);
        for (int i = 0; i < 20; i++) {
            game.minecraft.render(100, list.getBottom() - 2);
        }
        assertTrue(list.scrollAmount() > 0);
        assertEquals(list.maxScrollAmount(), list.scrollAmount());
    }

    @Test
    void dragAcrossListsSelectsAndUnselects() throws Exception {
        Game game = new Game(dir, PACKS);
        game.press("file/Alpha.zip");
        // Crossing into the right list at x 340 selects Alpha mid-drag, and crossing back to x 100
        // unselects it.
        game.dragTo(340, 100);
        assertEquals(List.of("file/Alpha.zip", "vanilla"), rows(game.selected()));
        game.dragTo(100, 100);
        assertEquals(List.of("vanilla"), rows(game.selected()));
        game.release();
        game.press("vanilla");
        game.dragTo(100, 100);
        // The default pack is expected to stay selected whether it is dragged out or clicked on
        // its icon.
        game.click("vanilla", true);
        assertEquals(List.of("vanilla"), rows(game.selected()));
    }

    @Test
    void undoAndRedoByButtonAndKeys() throws Exception {
        Game game = new Game(dir, PACKS);
        game.click("file/Alpha.zip", true);
        assertTrue(game.button("Undo").active);
        game.click(game.button("Undo"));
        assertEquals(List.of("vanilla"), rows(game.selected()));
        assertTrue(game.button("Redo").active);
        assertFalse(game.button("Undo").active);
        // GLFW key 89 is Y and 90 is Z; modifier 2 is Control, 3 is Control with Shift, and 6 is
        // Control with Alt. So Ctrl+Y redoes, Ctrl+Z undoes, Ctrl+Alt+Z is not handled, and
        // Ctrl+Shift+Z redoes.
        assertTrue(game.key(89, 2));
        assertEquals(List.of("file/Alpha.zip", "vanilla"), rows(game.selected()));
        assertTrue(game.key(90, 2));
        assertFalse(game.key(90, 6));
        assertEquals(List.of("vanilla"), rows(game.selected()));
        assertTrue(game.key(90, 3));
        assertEquals(List.of("file/Alpha.zip", "vanilla"), rows(game.selected()));
        game.minecraft.getScreen().onClose();
        // Closing the screen clears the history.
        assertFalse(PackHistory.canUndo());
    }

    @Test
    void focusFollowsTheMovedPackAndARebuildKeepsTheView() throws Exception {
        Game game = new Game(dir, PACKS);
        game.minecraft.resize(480, 200);
        game.click("file/Alpha.zip", true);
        game.click("file/Beta.zip", true);
        game.click("file/DirPack", true);
        // After each move, focus follows the pack just moved: first the selected list, then
        // DirPack's row in it.
        assertSame(game.selected(), game.minecraft.getScreen().getFocused());
        assertSame(game.row("file/DirPack"), game.selected().getFocused());
        game.selected().setScrollAmount(40);
        game.click("file/Beta.zip", false);
        // Selecting Beta and then typing in the search field rebuilds the rows; both the scroll
        // and the selection must survive the rebuild.
        game.click(150, 60);
        game.minecraft.getScreen().charTyped('a');
        assertEquals(40, game.selected().scrollAmount());
        assertSame(game.row("file/Beta.zip"), game.selected().getSelected());
    }

    @Test
    void resizeKeepsTheButtonsDocked() throws Exception {
        Game game = new Game(dir, PACKS);
        game.minecraft.resize(600, 300);
        // In a 600-wide window the toggles dock at x 466 near the right edge, while Undo and Redo
        // stay at the left.
        assertEquals(466, game.button("Mojang Screen").getX());
        assertEquals(466, game.button("Incompat. Warn").getX());
        assertEquals(4, game.button("Undo").getX());
        assertEquals(54, game.button("Redo").getX());
    }
}
