package com.alex.packscreenplus.client;

import org.jspecify.annotations.Nullable;

/**
 * Which pack is currently being dragged, where it started, and where the pointer is now.
 */
public final class PackDrag {
    /**
     * Null means no drag is in progress. All state is static, so only one drag exists at a time.
     */
    private static @Nullable String packId;
    private static double grabOffsetX;
    private static double grabOffsetY;
    private static double cursorX;
    private static double cursorY;

    private PackDrag() {
    }

    /** Grabs {@code packId} where it sits: the offset keeps the floating row from jumping to the cursor. */
    public static void start(String packId, double grabOffsetX, double grabOffsetY, double cursorX, double cursorY) {
        PackDrag.packId = packId;
        PackDrag.grabOffsetX = grabOffsetX;
        PackDrag.grabOffsetY = grabOffsetY;
        PackDrag.cursorX = cursorX;
        PackDrag.cursorY = cursorY;
    }

    public static void moveTo(double cursorX, double cursorY) {
        PackDrag.cursorX = cursorX;
        PackDrag.cursorY = cursorY;
    }

    /**
     * Only the id is cleared; offsets and cursor keep their last values until the next start.
     */
    public static void end() {
        packId = null;
    }

    public static boolean isActive() {
        return packId != null;
    }

    public static @Nullable String packId() {
        return packId;
    }

    public static boolean isDragging(String packId) {
        return PackDrag.packId != null && PackDrag.packId.equals(packId);
    }

    /** Where the floating row's top-left corner belongs: the cursor, minus where it was grabbed. */
    public static int floatingX() {
        // E.g. cursor 120.6 with a grab offset of 20 rounds to 101.
        return (int) Math.round(cursorX - grabOffsetX);
    }

    public static int floatingY() {
        return (int) Math.round(cursorY - grabOffsetY);
    }

    public static double cursorX() {
        return cursorX;
    }

    public static double cursorY() {
        return cursorY;
    }
}
