package com.alex.packscreenplus.client;

import net.minecraft.client.gui.screens.packs.PackSelectionModel;
import net.minecraft.client.gui.screens.packs.TransferableSelectionList;

import org.jspecify.annotations.Nullable;

/**
 * What a pack list needs from the surrounding screen while a row is dragged: routing the pointer,
 * whether a list is the selected one, the model entry for a pack, and a rebuild.
 */
public interface RpsDragHost {
    /** Routes a drag to wherever the cursor is pointing. */
    void rps$routeDrag(double mouseX, double mouseY);

    /** Whether {@code list} is the selected-packs list. */
    boolean rps$isSelectedList(TransferableSelectionList list);

    /**
     * Resolves {@code packId} in the model behind the list other than {@code list}, so a list
     * never has to know which of the two it is holding.
     */
    PackSelectionModel.@Nullable Entry rps$findPackInOtherList(String packId, TransferableSelectionList list);

    /** Rebuilds both lists from their models without touching the search box. */
    void rps$refreshLists();

    /** Whether the search box holds a filter. */
    boolean rps$searchActive();
}
