package com.alex.packscreenplus.client;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import net.minecraft.server.packs.repository.Pack;

import org.jspecify.annotations.Nullable;

/**
 * Snapshots of pack-list arrangements, for undo and redo.
 */
public final class PackHistory {
    /**
     * Snapshots kept; beyond this the oldest is dropped from the tail.
     */
    private static final int MAX_DEPTH = 64;

    /**
     * Head is newest: push and peek work on the most recent arrangement.
     */
    private static final Deque<Snapshot> HISTORY = new ArrayDeque<>();
    private static final Deque<Snapshot> REDO = new ArrayDeque<>();

    private PackHistory() {
    }

    public record Snapshot(List<String> selected, List<String> unselected) {
        public Snapshot {
            // Copy and freeze: a snapshot is only a snapshot while nothing holding a reference
            // can still change it.
            selected = List.copyOf(selected);
            unselected = List.copyOf(unselected);
        }
    }

    /** Forgets the history. */
    public static void clear() {
        HISTORY.clear();
        REDO.clear();
    }

    /**
     * Records the current arrangement. A no-op when nothing changed.
     * Any edit that is not an undo forks from the point being undone, so it clears the redo stack.
     */
    public static void push(List<String> selected, List<String> unselected) {
        Snapshot snapshot = new Snapshot(selected, unselected);

        // On an empty history peek gives null, so the first push is always recorded. The record
        // compares lists element by element, so a reorder counts as a change.
        if (snapshot.equals(HISTORY.peek())) {
            return;
        }

        // Cleared only after a real change, so a repeated push of the current arrangement keeps
        // redo available.
        REDO.clear();
        HISTORY.push(snapshot);

        while (HISTORY.size() > MAX_DEPTH) {
            HISTORY.removeLast();
        }
    }

    public static boolean canUndo() {
        return HISTORY.size() >= 2;
    }

    public static boolean canRedo() {
        return !REDO.isEmpty();
    }

    /**
     * Steps back one edit and returns where to restore. The top of the history is always the
     * current arrangement, so undo keeps two entries aboard and there is nothing to return until
     * the first edit has been made.
     */
    public static @Nullable Snapshot undo() {
        if (HISTORY.size() < 2) {
            return null;
        }

        // The popped entry becomes redoable, and the new top is both returned and treated as
        // current.
        REDO.push(HISTORY.pop());

        return HISTORY.peek();
    }

    /** Steps forward: the edit an undo removed, back again. */
    public static @Nullable Snapshot redo() {
        Snapshot snapshot = REDO.poll();

        if (snapshot == null) {
            return null;
        }

        // Not trimmed to MAX_DEPTH here.
        HISTORY.push(snapshot);

        return snapshot;
    }

    public static List<String> ids(List<? extends Pack> packs) {
        List<String> ids = new ArrayList<>(packs.size());

        for (Pack pack : packs) {
            ids.add(pack.getId());
        }

        return ids;
    }
}
