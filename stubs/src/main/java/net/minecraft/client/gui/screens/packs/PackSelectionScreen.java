package net.minecraft.client.gui.screens.packs;

import java.nio.file.Path;
import java.util.Locale;
import java.util.function.Consumer;
import java.util.stream.Stream;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.repository.PackRepository;

/** Stand-in for the resource-pack screen: a search box, the available and selected lists, and Done. */
public class PackSelectionScreen extends Screen {
    private final PackSelectionModel model;
    private final Path packDir;
    private TransferableSelectionList availablePackList;
    private TransferableSelectionList selectedPackList;
    private EditBox search;
    private Button doneButton;

    public PackSelectionScreen(PackRepository repository, Consumer<PackRepository> output, Path packDir, Component title) {
        super(title);
        this.model = new PackSelectionModel(this::populateLists, repository, output);
        this.packDir = packDir;
    }

    @Override
    protected void init() {
        search = addRenderableWidget(new EditBox(0, 0, 200, 20, Component.literal("Search...")));
        search.setResponder(text -> populateLists(null));
        availablePackList = addRenderableWidget(new TransferableSelectionList(minecraft, this, 200, 0, Component.literal("Available")));
        selectedPackList = addRenderableWidget(new TransferableSelectionList(minecraft, this, 200, 0, Component.literal("Selected")));
        // The game's pack screen also has a button that opens the pack folder and reloads when
        // that folder changes; this stub has only Done, never reads packDir, and rescans only in
        // init.
        doneButton = addRenderableWidget(Button.builder(Component.literal("Done"), button -> onClose()).build());
        repositionElements();
        reload();
    }

    @Override
    protected void repositionElements() {
        search.setPosition(width / 2 - 100, 52);
        availablePackList.setRectangle(200, height - 110, width / 2 - 204, 78);
        selectedPackList.setRectangle(200, height - 110, width / 2 + 4, 78);
        doneButton.setPosition(width / 2 - 75, height - 26);
    }

    private void reload() {
        model.findNewPacks();
        populateLists(null);
    }

    private void populateLists(PackSelectionModel.EntryBase transferred) {
        updateList(availablePackList, model.getUnselected(), transferred);
        updateList(selectedPackList, model.getSelected(), transferred);
    }

    /** Feeds a list the entries whose title or id holds the search text. */
    private void updateList(TransferableSelectionList list, Stream<PackSelectionModel.Entry> entries, PackSelectionModel.EntryBase transferred) {
        String filter = search.getValue().toLowerCase(Locale.ROOT);
        list.updateList(entries.filter(entry -> entry.getTitle().getString().toLowerCase(Locale.ROOT).contains(filter)
                || entry.getId().toLowerCase(Locale.ROOT).contains(filter)), transferred);
    }

    @Override
    public void onClose() {
        model.commit();
        minecraft.setScreen(null);
    }
}
