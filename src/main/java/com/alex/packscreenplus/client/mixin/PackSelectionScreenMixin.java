package com.alex.packscreenplus.client.mixin;

import com.alex.packscreenplus.client.PackDrag;
import com.alex.packscreenplus.client.PackFolders;
import com.alex.packscreenplus.client.PackHistory;
import com.alex.packscreenplus.client.RpsConfig;
import com.alex.packscreenplus.client.RpsDragHost;
import com.alex.packscreenplus.client.RpsDraggableList;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.packs.PackSelectionModel;
import net.minecraft.client.gui.screens.packs.PackSelectionScreen;
import net.minecraft.client.gui.screens.packs.TransferableSelectionList;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.repository.Pack;

import org.joml.Matrix3x2fStack;
import org.jspecify.annotations.Nullable;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Adds the mod's toggle buttons, the folder expand/collapse control, the undo/redo
 * buttons, the in-screen drag visuals, and the undo/redo history to Minecraft's
 * built-in resource pack selection screen.
 */
@Mixin(PackSelectionScreen.class)
public abstract class PackSelectionScreenMixin extends Screen implements RpsDragHost {

    /**
     * ARGB colours. The shadow is black at 0x50 alpha (about 31%), and the card is near-black at
     * 0xE0 alpha (about 88%).
     */
    @Unique private static final int RPS_SHADOW_COLOR = 0x50000000;
    @Unique private static final int RPS_CARD_COLOR = 0xE0151515;
    @Unique private static final int RPS_BORDER_COLOR = 0xFF7FC8F8;
    @Unique private static final float RPS_LIFT_SCALE = 1.04f;

    // Toggle-button geometry (top-right corner).
    @Unique private static final int RPS_TOGGLE_WIDTH = 130;
    @Unique private static final int RPS_TOGGLE_MARGIN = 4;
    @Unique private static final int RPS_TOGGLE_HEIGHT = 20;

    // Auto-scroll feel while dragging within a list.
    @Unique private static final int RPS_AUTOSCROLL_MARGIN = 24;
    /**
     * This is applied once per rendered frame from extractRenderState, so the actual scroll rate
     * follows the frame rate.
     */
    @Unique private static final double RPS_AUTOSCROLL_MAX_SPEED = 6.0;

    // The undo/redo buttons sit in the top-left corner, mirroring the toggles.
    @Unique private static final int RPS_HISTORY_WIDTH = 46;

    /**
     * GLFW key codes for the Z and Y keys.
     */
    @Unique private static final int RPS_KEY_Z = 90;
    @Unique private static final int RPS_KEY_Y = 89;

    @Shadow private @Nullable TransferableSelectionList availablePackList;
    @Shadow private @Nullable TransferableSelectionList selectedPackList;
    @Shadow private @Nullable EditBox search;
    @Shadow @Final private PackSelectionModel model;
    @Shadow @Final private Path packDir;

    /**
     * Mixin links this shadow to the target's method; the body here never runs.
     */
    @Shadow
    private void populateLists(PackSelectionModel.@Nullable EntryBase from) {
        throw new AssertionError();
    }

    @Unique private @Nullable Button rps$mojangToggle;
    @Unique private @Nullable Button rps$incompatibleToggle;
    @Unique private @Nullable Button rps$expandAllToggle;
    @Unique private @Nullable Button rps$undoButton;
    @Unique private @Nullable Button rps$redoButton;

    /** True while {@link #populateLists} is being re-run by undo/redo, to skip recording. */
    @Unique private boolean rps$restoring;

    /**
     * Only present so the class can extend Screen; it is never called.
     */
    private PackSelectionScreenMixin(Component title) {
        super(title);
    }

    /** Adds the mod's toggle buttons near the top of the pack screen. */
    @Inject(method = "init", at = @At("TAIL"))
    private void rps$addToggles(CallbackInfo ci) {
        // Any drag state still held in PackDrag is dropped before the new widgets are used.
        PackDrag.end();

        this.rps$mojangToggle = Button.builder(rps$mojangLabel(), button -> {
                    RpsConfig.toggleMojangScreen();
                    button.setMessage(rps$mojangLabel());
                })
                .bounds(this.rps$toggleX(), RPS_TOGGLE_MARGIN, RPS_TOGGLE_WIDTH, RPS_TOGGLE_HEIGHT)
                .tooltip(Tooltip.create(Component.translatableWithFallback(
                        "rps.mojangScreen.tooltip",
                        "Toggles the red Mojang loading screen shown on startup and whenever a resource pack is applied.")))
                .build();

        this.rps$incompatibleToggle = Button.builder(rps$incompatibleLabel(), button -> {
                    RpsConfig.toggleIncompatibleWarnings();
                    button.setMessage(rps$incompatibleLabel());
                })
                .bounds(this.rps$toggleX(), RPS_TOGGLE_MARGIN + RPS_TOGGLE_HEIGHT + 4, RPS_TOGGLE_WIDTH, RPS_TOGGLE_HEIGHT)
                .tooltip(Tooltip.create(Component.translatableWithFallback(
                        "rps.incompatible.tooltip",
                        "Toggles the red highlight on packs made for another version, " +
                        "and the confirmation prompt when selecting one.")))
                .build();

        this.addRenderableWidget(this.rps$mojangToggle);
        this.addRenderableWidget(this.rps$incompatibleToggle);

        // Undo / Redo occupy the top-left corner; the buttons' enabled state tracks the
        // history stacks, so they grey out when there is nothing to step back to.
        this.rps$undoButton = Button.builder(Component.translatableWithFallback("rps.undo", "Undo"), button -> {
                    this.rps$apply(PackHistory.undo());
                })
                .bounds(RPS_TOGGLE_MARGIN, RPS_TOGGLE_MARGIN, RPS_HISTORY_WIDTH, RPS_TOGGLE_HEIGHT)
                .tooltip(Tooltip.create(Component.translatableWithFallback(
                        "rps.undo.tooltip",
                        "Undo (Ctrl+Z)")))
                .build();

        this.rps$redoButton = Button.builder(Component.translatableWithFallback("rps.redo", "Redo"), button -> {
                    this.rps$apply(PackHistory.redo());
                })
                .bounds(rps$historyX(1), RPS_TOGGLE_MARGIN, RPS_HISTORY_WIDTH, RPS_TOGGLE_HEIGHT)
                .tooltip(Tooltip.create(Component.translatableWithFallback(
                        "rps.redo.tooltip",
                        "Redo (Ctrl+Y or Ctrl+Shift+Z)")))
                .build();

        this.addRenderableWidget(this.rps$undoButton);
        this.addRenderableWidget(this.rps$redoButton);

        // Folder-only: expand/collapse every folder at once, sitting beside Undo / Redo.
        if (PackFolders.hasFolders()) {
            this.rps$expandAllToggle = Button.builder(rps$expandAllLabel(), button -> {
                        // The next state is the inverse of allExpanded(). The label and tooltip
                        // are refreshed afterwards so they describe the following click.
                        // rps$refreshLists runs populateLists, so this also records a history
                        // entry.
                        PackFolders.setAllExpanded(!PackFolders.allExpanded());
                        button.setMessage(rps$expandAllLabel());
                        button.setTooltip(Tooltip.create(rps$expandAllTooltip()));
                        rps$refreshLists();
                    })
                    .bounds(rps$expandAllX(), RPS_TOGGLE_MARGIN, RPS_TOGGLE_WIDTH, RPS_TOGGLE_HEIGHT)
                    .tooltip(Tooltip.create(rps$expandAllTooltip()))
                    .build();
            this.addRenderableWidget(this.rps$expandAllToggle);
        }

        // The history can already hold entries when the buttons are built, so their enabled state
        // is set here rather than left at the default.
        this.rps$updateHistoryButtons();
    }

    /** Keeps the undo / redo buttons' enabled state in sync with the history stacks. */
    @Unique
    private void rps$updateHistoryButtons() {
        // The buttons are null until rps$addToggles has created them.
        if (this.rps$undoButton != null) {
            this.rps$undoButton.active = PackHistory.canUndo();
        }
        if (this.rps$redoButton != null) {
            this.rps$redoButton.active = PackHistory.canRedo();
        }
    }

    /**
     * X for the top-left history buttons. Slot 0 is Undo, slot 1 is Redo (they sit to the
     * right of the margin, in left-to-right order).
     */
    @Unique
    private static int rps$historyX(int slot) {
        // Slot 0 gives x = 4, slot 1 gives 4 + 50 = 54, slot 2 gives 104. Each slot is the 46 px
        // width plus a 4 px gap.
        return RPS_TOGGLE_MARGIN + slot * (RPS_HISTORY_WIDTH + 4);
    }

    /** X for the folder-only expand/collapse-all button, placed right after Redo. */
    @Unique
    private static int rps$expandAllX() {
        return rps$historyX(2);
    }

    /** Keeps the toggles docked to the top-right corner if the screen is resized. */
    @Inject(method = "repositionElements", at = @At("TAIL"))
    private void rps$repositionToggles(CallbackInfo ci) {
        if (this.rps$mojangToggle != null) {
            this.rps$mojangToggle.setPosition(this.rps$toggleX(), RPS_TOGGLE_MARGIN);
        }
        if (this.rps$incompatibleToggle != null) {
            this.rps$incompatibleToggle.setPosition(this.rps$toggleX(), RPS_TOGGLE_MARGIN + RPS_TOGGLE_HEIGHT + 4);
        }
        if (this.rps$undoButton != null) {
            this.rps$undoButton.setPosition(rps$historyX(0), RPS_TOGGLE_MARGIN);
        }
        if (this.rps$redoButton != null) {
            this.rps$redoButton.setPosition(rps$historyX(1), RPS_TOGGLE_MARGIN);
        }
        if (this.rps$expandAllToggle != null) {
            this.rps$expandAllToggle.setPosition(rps$expandAllX(), RPS_TOGGLE_MARGIN);
        }
    }

    @Unique
    private int rps$toggleX() {
        // With a screen 400 px wide this gives 400 - 130 - 4 = 266, leaving a 4 px right margin.
        return this.width - RPS_TOGGLE_WIDTH - RPS_TOGGLE_MARGIN;
    }

    @Unique
    private static Component rps$mojangLabel() {
        return RpsConfig.hideMojangScreen()
                ? Component.translatableWithFallback("rps.mojangScreen.off", "Mojang Screen: Off")
                : Component.translatableWithFallback("rps.mojangScreen.on", "Mojang Screen: On");
    }

    @Unique
    private static Component rps$incompatibleLabel() {
        return RpsConfig.showIncompatibleWarnings()
                ? Component.translatableWithFallback("rps.incompatible.on", "Incompat. Warn: On")
                : Component.translatableWithFallback("rps.incompatible.off", "Incompat. Warn: Off");
    }

    /** Label for the expand/collapse-all button, describing the action it performs next. */
    @Unique
    private static Component rps$expandAllLabel() {
        return PackFolders.allExpanded()
                ? Component.translatableWithFallback("rps.folders.collapseAll", "Collapse All")
                : Component.translatableWithFallback("rps.folders.expandAll", "Expand All");
    }

    /** Tooltip for the expand/collapse-all button, describing the action it performs next. */
    @Unique
    private static Component rps$expandAllTooltip() {
        return PackFolders.allExpanded()
                ? Component.translatableWithFallback("rps.folders.collapseAll.tooltip",
                        "Collapses all folders")
                : Component.translatableWithFallback("rps.folders.expandAll.tooltip",
                        "Expands all folders");
    }

    /** Re-reads the folder definition each time the screen reloads packs. */
    @Inject(method = "reload", at = @At("HEAD"))
    private void rps$scanFolders(CallbackInfo ci) {
        // Runs at the head of reload, so the folder definition is re-read before the rest of
        // reload.
        PackFolders.scan(packDir);
    }

    /** Ends any drag in progress and discards the undo/redo history when the screen closes. */
    @Inject(method = "onClose", at = @At("TAIL"))
    private void rps$clearHistory(CallbackInfo ci) {
        PackDrag.end();
        PackHistory.clear();
    }

    /**
     * Records the arrangement after every rebuild of the two lists, except the rebuild
     * done while restoring a snapshot through undo/redo (see {@link #rps$restoring}).
     */
    @Inject(method = "populateLists", at = @At("TAIL"))
    private void rps$recordHistory(CallbackInfo ci) {
        if (this.rps$restoring) {
            return;
        }

        // This cast relies on PackSelectionModelAccessor being applied to PackSelectionModel.
        PackSelectionModelAccessor access = (PackSelectionModelAccessor) this.model;
        PackHistory.push(
                PackHistory.ids(access.rps$getSelected()),
                PackHistory.ids(access.rps$getUnselected()));
        this.rps$updateHistoryButtons();
    }

    /** Handles the undo/redo keybinds. */
    @Override
    public boolean keyPressed(KeyEvent event) {
        // Any chord with Alt held skips both keybinds and goes to super.
        if (event.hasControlDownWithQuirk() && !event.hasAltDown()) {
            // Redo is tested first, so Ctrl+Shift+Z goes to redo. The result of rps$apply is
            // returned directly, so with nothing to redo or undo the key is not handled and super
            // never sees it.
            if (event.input() == RPS_KEY_Y || (event.input() == RPS_KEY_Z && event.hasShiftDown())) {
                return this.rps$apply(PackHistory.redo());
            }
            if (event.input() == RPS_KEY_Z && !event.hasShiftDown()) {
                return this.rps$apply(PackHistory.undo());
            }
        }
        return super.keyPressed(event);
    }

    /**
     * Restores a snapshot by rebuilding both lists. Returns false when there is no
     * snapshot to restore.
     */
    @Unique
    private boolean rps$apply(PackHistory.@Nullable Snapshot snapshot) {
        if (snapshot == null) {
            return false;
        }

        PackSelectionModelAccessor access = (PackSelectionModelAccessor) this.model;
        // If two packs share an id, the later one in the repository list replaces the earlier one.
        Map<String, Pack> byId = new HashMap<>();
        for (Pack pack : access.rps$getRepository().getAvailablePacks()) {
            byId.put(pack.getId(), pack);
        }

        List<Pack> selected = rps$resolve(snapshot.selected(), byId);
        List<Pack> unselected = rps$resolve(snapshot.unselected(), byId);

        // Replace the contents of the model's own lists in place.
        access.rps$getSelected().clear();
        access.rps$getSelected().addAll(selected);
        access.rps$getUnselected().clear();
        access.rps$getUnselected().addAll(unselected);

        // The flag makes rps$recordHistory skip the rebuild below, so restoring a snapshot is not
        // pushed back onto the history as a new entry. The finally block clears it even if
        // populateLists throws; otherwise every later rebuild would go unrecorded.
        this.rps$restoring = true;
        try {
            this.populateLists(null);
        } finally {
            this.rps$restoring = false;
        }

        this.rps$updateHistoryButtons();
        return true;
    }

    /** Maps recorded IDs back to live packs, dropping any that are no longer installed. */
    @Unique
    private static List<Pack> rps$resolve(List<String> ids, Map<String, Pack> byId) {
        // Recorded order is kept. IDs with no live pack are skipped, and a repeated ID yields the
        // pack twice.
        List<Pack> packs = new ArrayList<>(ids.size());
        for (String id : ids) {
            Pack pack = byId.get(id);
            if (pack != null) {
                packs.add(pack);
            }
        }
        return packs;
    }

    @Override
    public void rps$routeDrag(double mouseX, double mouseY) {
        TransferableSelectionList list = this.rps$listAt(mouseX, mouseY);
        if (list != null) {
            ((RpsDraggableList) list).rps$updateDrag(mouseX, mouseY);
        }
    }

    @Override
    public boolean rps$isSelectedList(TransferableSelectionList list) {
        return list == this.selectedPackList;
    }

    @Override
    public void rps$refreshLists() {
        this.populateLists(null);
    }

    @Override
    public boolean rps$searchActive() {
        // A search box holding only whitespace counts as no search.
        return this.search != null && !this.search.getValue().isBlank();
    }

    @Override
    public PackSelectionModel.@Nullable Entry rps$findPackInOtherList(String packId,
                                                                      TransferableSelectionList list) {
        // Any list that is not the selected list is treated as the available side, so its
        // counterpart is the selected list.
        TransferableSelectionList other = list == this.selectedPackList ? this.availablePackList : this.selectedPackList;
        return other == null ? null : ((RpsDraggableList) other).rps$findPack(packId);
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        // Any mouse button release ends the drag before the screen handles the release.
        PackDrag.end();
        return super.mouseReleased(event);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(guiGraphics, mouseX, mouseY, partialTick);

        if (!PackDrag.isActive()) {
            return;
        }

        // Scroll the list when the dragged cursor is near its top or bottom edge.
        this.rps$autoScroll();

        String id = PackDrag.packId();
        TransferableSelectionList.PackEntry entry = id == null ? null : this.rps$findDraggedRow(id);
        if (entry == null) {
            return;
        }

        int x = PackDrag.floatingX();
        int y = PackDrag.floatingY();
        int width = entry.getWidth();
        int height = entry.getHeight();

        int originalX = entry.getX();
        int originalY = entry.getY();

        // Draw the lifted card above every pack row in this screen - including the rows
        // sharing the other list's column - so it can never be hidden behind one of them.
        guiGraphics.nextStratum();

        Matrix3x2fStack pose = guiGraphics.pose();
        pose.pushMatrix();

        // Scales about the card's centre: move the origin to the centre, scale, then move it back.
        // At 1.04 a 200 px wide row draws 208 px wide, growing 4 px on each side.
        pose.translate(x + width / 2.0f, y + height / 2.0f);
        pose.scale(RPS_LIFT_SCALE, RPS_LIFT_SCALE);
        pose.translate(-(x + width / 2.0f), -(y + height / 2.0f));

        // The shadow is offset 3 px down and right and is filled before the card, so only its
        // right and bottom edges show.
        guiGraphics.fill(x + 3, y + 3, x + width + 3, y + height + 3, RPS_SHADOW_COLOR);
        guiGraphics.fill(x, y, x + width, y + height, RPS_CARD_COLOR);
        rps$drawBorder(guiGraphics, x, y, width, height);

        // The row is moved to the floating position only for this draw and then put back. Its
        // place in the list and its hit-testing stay where they were. The -1, -1 mouse position
        // and false keep it from drawing as hovered.
        entry.setX(x);
        entry.setY(y);
        entry.extractContent(guiGraphics, -1, -1, false, partialTick);
        entry.setX(originalX);
        entry.setY(originalY);

        pose.popMatrix();
    }

    /**
     * Scrolls the list under the cursor, or else the list holding the dragged pack, while
     * the cursor is within the margin at its top or bottom edge.
     */
    @Unique
    private void rps$autoScroll() {
        double mouseX = PackDrag.cursorX();
        double mouseY = PackDrag.cursorY();

        // When the cursor has left both lists, the list holding the dragged pack is used. Dragging
        // above or below a list keeps it scrolling at the capped speed.
        TransferableSelectionList list = this.rps$listAt(mouseX, mouseY);
        if (list == null) {
            list = this.rps$listHoldingDraggedPack();
        }
        if (list == null) {
            return;
        }

        double speed = 0;
        // Only the first matching edge applies. A cursor exactly on a margin boundary yields speed
        // 0.
        if (mouseY < list.getY() + RPS_AUTOSCROLL_MARGIN) {
            speed = -rps$scrollSpeed(list.getY() + RPS_AUTOSCROLL_MARGIN - mouseY);
        } else if (mouseY > list.getBottom() - RPS_AUTOSCROLL_MARGIN) {
            speed = rps$scrollSpeed(mouseY - (list.getBottom() - RPS_AUTOSCROLL_MARGIN));
        }

        if (speed == 0) {
            return;
        }

        // setScrollAmount clamps, so check that it actually moved before re-routing -
        // otherwise we would re-announce the same gap index every frame at the end of the
        // list.
        double before = list.scrollAmount();
        list.setScrollAmount(before + speed);
        if (list.scrollAmount() != before) {
            ((RpsDraggableList) list).rps$updateDrag(mouseX, mouseY);
        }
    }

    /** Faster the deeper into the margin the cursor has been pushed. */
    @Unique
    private static double rps$scrollSpeed(double depth) {
        // Ramps linearly with depth into the margin. A depth of 12 gives 12 / 24 * 6 = 3 per
        // frame. Any depth of 24 or more, including past the edge, gives the cap of 6. Callers
        // negate the result to scroll up.
        return Math.min(depth / RPS_AUTOSCROLL_MARGIN, 1) * RPS_AUTOSCROLL_MAX_SPEED;
    }

    @Unique
    private @Nullable TransferableSelectionList rps$listHoldingDraggedPack() {
        String id = PackDrag.packId();
        if (id == null) {
            return null;
        }
        if (this.selectedPackList != null && ((RpsDraggableList) this.selectedPackList).rps$findRow(id) != null) {
            return this.selectedPackList;
        }
        if (this.availablePackList != null && ((RpsDraggableList) this.availablePackList).rps$findRow(id) != null) {
            return this.availablePackList;
        }
        return null;
    }

    @Unique
    private @Nullable TransferableSelectionList rps$listAt(double mouseX, double mouseY) {
        // The selected list is checked first, so it wins wherever both report the cursor as over
        // them.
        if (this.selectedPackList != null && this.selectedPackList.isMouseOver(mouseX, mouseY)) {
            return this.selectedPackList;
        }

        if (this.availablePackList != null && this.availablePackList.isMouseOver(mouseX, mouseY)) {
            return this.availablePackList;
        }

        return null;
    }

    @Unique
    private static void rps$drawBorder(GuiGraphicsExtractor guiGraphics, int x, int y, int width, int height) {
        guiGraphics.fill(x, y, x + width, y + 1, RPS_BORDER_COLOR);
        guiGraphics.fill(x, y + height - 1, x + width, y + height, RPS_BORDER_COLOR);
        guiGraphics.fill(x, y, x + 1, y + height, RPS_BORDER_COLOR);
        guiGraphics.fill(x + width - 1, y, x + width, y + height, RPS_BORDER_COLOR);
    }

    /** Locates the dragged pack's row, looking in the selected list first. */
    @Unique
    private TransferableSelectionList.@Nullable PackEntry rps$findDraggedRow(String packId) {
        // The selected list is searched first, so a pack present in both lists resolves to its
        // selected row.
        if (this.selectedPackList != null) {
            TransferableSelectionList.PackEntry entry = ((RpsDraggableList) this.selectedPackList).rps$findRow(packId);
            if (entry != null) {
                return entry;
            }
        }

        if (this.availablePackList != null) {
            return ((RpsDraggableList) this.availablePackList).rps$findRow(packId);
        }

        return null;
    }

}
