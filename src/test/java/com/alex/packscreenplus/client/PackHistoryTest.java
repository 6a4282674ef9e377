/*
 * Checks the undo history's rules on bare lists of selected and unselected ids.
 */
package com.alex.packscreenplus.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

class PackHistoryTest {
    @Test
    void pushUndoRedoRules() {
        PackHistory.clear();
        PackHistory.push(List.of("a"), List.of());
        // A push equal to the current state is dropped, so there is still nothing to undo.
        PackHistory.push(List.of("a"), List.of());
        assertFalse(PackHistory.canUndo());
        PackHistory.push(List.of("b"), List.of());
        assertEquals(List.of("a"), PackHistory.undo().selected());
        assertTrue(PackHistory.canRedo());
        // A new push after an undo discards the redo branch.
        PackHistory.push(List.of("c"), List.of());
        assertFalse(PackHistory.canRedo());
        for (int i = 0; i < 100; i++) {
            PackHistory.push(List.of("p" + i), List.of());
        }
        int undos = 0;
        while (PackHistory.undo() != null) {
            undos++;
        }
        // Over a hundred states were pushed, so 63 undos means the history keeps at most 64.
        assertEquals(63, undos);
        PackHistory.clear();
    }
}
