package com.alex.packscreenplus.client;

import net.minecraft.client.gui.screens.packs.PackSelectionModel;
import net.minecraft.client.gui.screens.packs.TransferableSelectionList;

import org.jspecify.annotations.Nullable;

/**
 * Everything the screen needs from a pack list: driving a floating-row drag and finding rows for
 * either side of a move.
 */
public interface RpsDraggableList {
    /** While a drag is active, positions the floating row at where the cursor is pointing. */
    void rps$updateDrag(double mouseX, double mouseY);

    /** The row holding {@code packId}, if there is one. */
    TransferableSelectionList.@Nullable PackEntry rps$findRow(String packId);

    /** The model entry holding {@code packId}. */
    PackSelectionModel.@Nullable Entry rps$findPack(String packId);
}
