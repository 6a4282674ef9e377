/*
 * Extends the pack list with a folder tree for the available list, scroll and selection that
 * survive rebuilds, and drag-and-drop of packs. The HEAD and TAIL hooks on updateList save and
 * restore scroll and selection around vanilla's rebuild. For the available list, a second HEAD
 * hook rebuilds the rows itself, grouped under folder headers, and cancels vanilla's body. The
 * mouse handlers start, route and end drags through PackDrag's shared state and the screen's
 * RpsDragHost. rps$updateDrag moves a pack across lists with select or unselect, then reorders it
 * within the selected list without passing any fixed-position pack.
 */
package com.alex.packscreenplus.client.mixin;

import com.alex.packscreenplus.client.FolderEntry;
import com.alex.packscreenplus.client.PackDrag;
import com.alex.packscreenplus.client.PackFolders;
import com.alex.packscreenplus.client.RpsConfig;
import com.alex.packscreenplus.client.RpsDragHost;
import com.alex.packscreenplus.client.RpsDraggableList;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Stream;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.ObjectSelectionList;
import net.minecraft.client.gui.screens.packs.PackSelectionModel;
import net.minecraft.client.gui.screens.packs.PackSelectionScreen;
import net.minecraft.client.gui.screens.packs.TransferableSelectionList;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.repository.Pack;

import org.jspecify.annotations.Nullable;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(TransferableSelectionList.class)
public abstract class TransferableSelectionListMixin extends ObjectSelectionList<TransferableSelectionList.Entry>
        implements RpsDraggableList {

    @Shadow @Final private PackSelectionScreen screen;
    @Shadow @Final private Component title;

    /**
     * Scroll offset captured before the rows are cleared, so the rebuilt list can be put back
     * where the user left it.
     */
    @Unique
    private double rps$savedScroll;

    /**
     * Pack id of the selected row before a rebuild; null when nothing is selected or the selection
     * is not a pack row.
     */
    @Unique
    private @Nullable String rps$savedSelectedId;

    /**
     * Only satisfies the superclass constructor call so the class compiles.
     */
    private TransferableSelectionListMixin(Minecraft minecraft, int width, int height, int y, int itemHeight) {
        super(minecraft, width, height, y, itemHeight);
    }

    // ---- view state ----------------------------------------------------------------------------------------------

    @Inject(method = "updateList", at = @At("HEAD"))
    private void rps$saveViewStateHook(CallbackInfo ci) {
        this.rps$saveViewState();
    }

    @Inject(method = "updateList", at = @At("TAIL"))
    private void rps$restoreViewStateHook(Stream<PackSelectionModel.Entry> entries,
            PackSelectionModel.@Nullable EntryBase transferredEntry, CallbackInfo ci) {
        this.rps$restoreViewState(transferredEntry);
    }

    @Unique
    private void rps$saveViewState() {
        this.rps$savedScroll = this.scrollAmount();
        this.rps$savedSelectedId = this.getSelected() instanceof TransferableSelectionList.PackEntry row
                ? row.getPackId()
                : null;
    }

    @Unique
    private void rps$restoreViewState(PackSelectionModel.@Nullable EntryBase transferredEntry) {
        // When a pack was just transferred, the old selection is not reapplied, so it does not
        // compete with focus on the transferred row set in rps$addPackRow.
        if (transferredEntry == null && this.rps$savedSelectedId != null) {
            // Rows are rebuilt as new objects, so the old selection is found again by pack id; if
            // that pack left this list, nothing is selected.
            TransferableSelectionList.PackEntry row = this.rps$findRow(this.rps$savedSelectedId);
            if (row != null) {
                this.setSelected(row);
            }
        }
        // Applied after the rows exist, so the saved offset is measured against the new content.
        this.setScrollAmount(this.rps$savedScroll);
    }

    // ---- folder tree -------------------------------------------------------------------------------------------

    @Inject(method = "updateList", at = @At("HEAD"), cancellable = true)
    private void rps$buildFolderTree(Stream<PackSelectionModel.Entry> entries,
            PackSelectionModel.@Nullable EntryBase transferredEntry, CallbackInfo ci) {
        // Returning without cancelling lets vanilla's own body run for the selected list.
        if (this.rps$isSelectedList()) {
            return; // the selected list keeps the vanilla flat layout
        }

        // Keys are folder paths, with "" for root packs. The LinkedHashMap keeps the model's order
        // of packs inside each folder.
        Map<String, List<PackSelectionModel.Entry>> byFolder = new LinkedHashMap<>();
        // The stream is consumed here and cannot be read twice, so vanilla's body must not run
        // after this; ci.cancel below ensures it.
        for (PackSelectionModel.Entry entry : entries.toList()) {
            byFolder.computeIfAbsent(PackFolders.folderOf(entry.getId()), key -> new ArrayList<>()).add(entry);
        }

        // Saved here as well because the cancelled body never reaches the TAIL restore hook.
        this.rps$saveViewState();
        this.clearEntries();

        TransferableSelectionList self = (TransferableSelectionList) (Object) this;
        this.addEntry(new TransferableSelectionList.HeaderEntry(
                self,
                this.minecraft.font,
                Component.empty().append(this.title).withStyle(ChatFormatting.UNDERLINE, ChatFormatting.BOLD)
        ), 13);
        // The old selected row no longer exists after clearEntries; rps$restoreViewState reselects
        // by id later.
        this.setSelected(null);

        // While a search is active, every folder is shown and expanded whatever its saved state,
        // so no match stays hidden.
        boolean searching = ((RpsDragHost) this.screen).rps$searchActive();

        // Root-level packs, flat, above all folders.
        for (PackSelectionModel.Entry entry : byFolder.getOrDefault("", List.of())) {
            this.rps$addPackRow(self, entry, transferredEntry);
        }

        // The root "" is never in this tree, which is why root packs were added separately above.
        for (String folder : rps$folderTree(byFolder.keySet())) {
            if (!searching && !PackFolders.isVisible(folder)) {
                continue;
            }
            // The header's count covers nested folders too, so a collapsed parent still reports
            // every pack beneath it.
            this.addEntry(new FolderEntry(self, (RpsDragHost) this.screen, this.minecraft.font,
                    folder, rps$countUnder(folder, byFolder)), FolderEntry.HEIGHT);
            // A collapsed folder keeps its header row and only hides its packs.
            if (!searching && !PackFolders.isExpanded(folder)) {
                continue;
            }
            for (PackSelectionModel.Entry entry : byFolder.getOrDefault(folder, List.of())) {
                this.rps$addPackRow(self, entry, transferredEntry);
            }
        }

        // Rescales the scroll range to the new row count before the saved offset is reapplied.
        this.refreshScrollAmount();
        this.rps$restoreViewState(transferredEntry);
        ci.cancel();
    }

    @Unique
    private void rps$addPackRow(TransferableSelectionList self, PackSelectionModel.Entry entry,
            PackSelectionModel.@Nullable EntryBase transferredEntry) {
        TransferableSelectionList.PackEntry row = new TransferableSelectionList.PackEntry(self, this.minecraft, self, entry);
        this.addEntry(row);

        // Mirrors vanilla: the row of the pack just moved between lists takes focus.
        if (transferredEntry != null && transferredEntry.getId().equals(entry.getId())) {
            this.screen.setFocused(self);
            this.setFocused(row);
        }
    }

    /**
     * Every folder to show: the on-disk tree plus every folder that holds a pack, together with
     * all of its parent folders.
     */
    @Unique
    private static List<String> rps$folderTree(Set<String> folders) {
        // The TreeSet sorts each parent ahead of its children and keeps them together, because "/"
        // compares as the lowest character (for example "x", then "x/y", then a sibling "x y").
        Set<String> all = new TreeSet<>(Comparator.comparing((String folder) -> folder.replace('/', '\0')));
        // Folders on disk are included even when they hold no pack in this list, so empty folders
        // still get a header.
        all.addAll(PackFolders.onDisk());
        for (String folder : folders) {
            String path = folder;
            // Walks up through the parents, so "a/b/c" also adds "a/b" and "a". The loop stops
            // once parentOf yields an empty path, so the root is never added.
            while (!path.isEmpty()) {
                all.add(path);
                path = PackFolders.parentOf(path);
            }
        }
        return new ArrayList<>(all);
    }

    @Unique
    private static int rps$countUnder(String folder, Map<String, List<PackSelectionModel.Entry>> byFolder) {
        int count = 0;
        String prefix = folder + "/";
        for (Map.Entry<String, List<PackSelectionModel.Entry>> group : byFolder.entrySet()) {
            // Matching on folder + "/" counts subfolders but not look-alike siblings: for "a" with
            // groups "a" (2), "a/b" (3) and "ab" (1), the count is 5.
            if (group.getKey().equals(folder) || group.getKey().startsWith(prefix)) {
                count += group.getValue().size();
            }
        }
        return count;
    }

    // ---- drag (mouse) --------------------------------------------------------------------------------------------

    @Override
    public boolean mouseClicked(MouseButtonEvent mouseButtonEvent, boolean doubleClick) {
        // A release outside this list would not reach mouseReleased, so a stale drag is cleared on
        // every new click.
        PackDrag.end(); // drop any drag still left over

        if (this.getEntryAtPosition(mouseButtonEvent.x(), mouseButtonEvent.y()) instanceof TransferableSelectionList.PackEntry row) {
            PackSelectionModel.Entry pack = ((PackEntryAccessor) row).rps$getPack();
            // The move/select/unselect buttons own their clicks; anywhere else arms a drag.
            boolean overIcon = mouseButtonEvent.x() < row.getContentX() + 32;
            if (!overIcon && !pack.isFixedPosition()) {
                // Stores the grab offset inside the row plus the absolute pointer position, so the
                // dragged row can be drawn under the cursor at the same offset.
                PackDrag.start(pack.getId(), mouseButtonEvent.x() - row.getX(), mouseButtonEvent.y() - row.getY(),
                        mouseButtonEvent.x(), mouseButtonEvent.y());
            }
        }
        // Vanilla click handling still runs, so selecting and the row's buttons keep working while
        // a drag is armed.
        return super.mouseClicked(mouseButtonEvent, doubleClick);
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent mouseButtonEvent, double deltaX, double deltaY) {
        if (PackDrag.isActive()) {
            PackDrag.moveTo(mouseButtonEvent.x(), mouseButtonEvent.y());
            ((RpsDragHost) this.screen).rps$routeDrag(mouseButtonEvent.x(), mouseButtonEvent.y());
            return true; // the list's own drag handling is skipped while a pack is dragged
        }
        return super.mouseDragged(mouseButtonEvent, deltaX, deltaY);
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent mouseButtonEvent) {
        // The drag ends before vanilla release handling runs, so no further drag updates follow
        // the release.
        PackDrag.end();
        return super.mouseReleased(mouseButtonEvent);
    }

    // ---- drag (shared mouse/keyboard logic) ----------------------------------------------------------------------

    @Override
    public void rps$updateDrag(double mouseX, double mouseY) {
        String packId = PackDrag.packId();
        // Returns when no drag is in progress.
        if (packId == null) {
            return;
        }

        PackSelectionModel.Entry pack = this.rps$findPack(packId);
        if (pack == null) {
            // Not our pack: maybe it just crossed lists.
            PackSelectionModel.Entry other = ((RpsDragHost) this.screen)
                    .rps$findPackInOtherList(packId, (TransferableSelectionList) (Object) this);
            if (other == null) {
                return;
            }
            // A pack dropped on the selected list must be selectable. When incompatibility
            // warnings are enabled, an incompatible pack is also refused here.
            if (this.rps$isSelectedList()) {
                if (!other.canSelect()
                        || (RpsConfig.showIncompatibleWarnings() && !other.getCompatibility().isCompatible())) {
                    return;
                }
                // select and unselect move the pack between the model's lists. This list is
                // searched again below, and the drag stops if the row is not here.
                other.select();
            } else {
                if (!other.canUnselect()) {
                    return;
                }
                other.unselect();
            }
            pack = this.rps$findPack(packId);
            if (pack == null) {
                return;
            }
        }
        // Only packs in the selected list are reordered; the available list keeps the model's
        // order.
        if (!pack.isSelected()) {
            return; // available packs keep the model's order
        }

        this.rps$reorderTo(pack, mouseY);
    }

    @Unique
    private void rps$reorderTo(PackSelectionModel.Entry pack, double mouseY) {
        TransferableSelectionList.PackEntry dragged = this.rps$findRow(pack.getId());
        if (dragged == null) {
            return;
        }

        // Only another pack row is a valid drop target.
        if (this.getEntryAtPosition(dragged.getContentX(), mouseY) instanceof TransferableSelectionList.PackEntry target
                && target != dragged) {
            EntryBaseAccessor draggedPack = (EntryBaseAccessor) pack;
            EntryBaseAccessor targetPack = (EntryBaseAccessor) ((PackEntryAccessor) target).rps$getPack();

            List<Pack> packs = draggedPack.rps$getSelfList();
            // Positions are looked up in the model's underlying pack list, not in the rows,
            // because header and folder rows would shift the indices.
            int from = packs.indexOf(draggedPack.rps$getPack());
            int to = packs.indexOf(targetPack.rps$getPack());
            if (from < 0 || to < 0 || from == to) {
                return;
            }

            // Snap to the “fixed” packs so they can never be displaced.
            int clamped = rps$clampToFixedPositions(packs, from, to);
            if (clamped != from) {
                // rps$move takes a relative offset: moving from index 2 to a clamped 5 calls
                // rps$move(3).
                draggedPack.rps$move(clamped - from);
            }
        }
    }

    /** Clamps a move target so it never passes a fixed-position pack. */
    @Unique
    private static int rps$clampToFixedPositions(List<Pack> packs, int from, int to) {
        // Scans from just past from toward to. For from 1, to 4 and a fixed pack at 3, index 2 is
        // accepted and index 3 stops the scan, giving 2. If the very next pack is fixed, from is
        // returned and no move happens.
        int step = to > from ? 1 : -1;
        int furthest = from;
        for (int i = from + step; (step > 0 ? i <= to : i >= to); i += step) {
            if (packs.get(i).isFixedPosition()) {
                break;
            }
            furthest = i;
        }
        return furthest;
    }

    @Unique
    private boolean rps$isSelectedList() {
        return ((RpsDragHost) this.screen).rps$isSelectedList((TransferableSelectionList) (Object) this);
    }

    @Override
    public TransferableSelectionList.@Nullable PackEntry rps$findRow(String packId) {
        // A linear scan over the rows, skipping header and folder rows; returns the first row with
        // that id.
        for (TransferableSelectionList.Entry entry : this.children()) {
            if (entry instanceof TransferableSelectionList.PackEntry row && row.getPackId().equals(packId)) {
                return row;
            }
        }
        return null;
    }

    @Override
    public PackSelectionModel.@Nullable Entry rps$findPack(String packId) {
        TransferableSelectionList.PackEntry row = this.rps$findRow(packId);
        // Returns null when the pack has no row in this list, which is how rps$updateDrag detects
        // a pack that belongs to the other list.
        return row == null ? null : ((PackEntryAccessor) row).rps$getPack();
    }

    // ---- render --------------------------------------------------------------------------------------------------

    @Override
    protected void extractItem(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partial, TransferableSelectionList.Entry entry) {
        // While dragging, the dragged row keeps its place in the list but is drawn only as a
        // translucent placeholder.
        if (PackDrag.isActive()
                && entry instanceof TransferableSelectionList.PackEntry row
                && PackDrag.isDragging(row.getPackId())) {
            // Fills one pixel beyond the row's content bounds with white at low alpha.
            graphics.fill(row.getContentX() - 1, row.getContentY() - 1, row.getContentRight() + 1, row.getContentBottom() + 1, 0x30FFFFFF);
            return;
        }
        super.extractItem(graphics, mouseX, mouseY, partial, entry);
    }
}
