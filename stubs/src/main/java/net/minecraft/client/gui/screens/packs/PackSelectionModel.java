package net.minecraft.client.gui.screens.packs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Stream;

import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackCompatibility;
import net.minecraft.server.packs.repository.PackRepository;

/**
 * Stand-in for the pack screen's model: the selected packs (highest priority first, the fixed
 * default pack at the bottom) and the available ones; every change calls back the screen.
 */
public class PackSelectionModel {
    private final PackRepository repository;
    private final List<Pack> selected;
    private final List<Pack> unselected;
    private final Consumer<EntryBase> onListChanged;
    private final Consumer<PackRepository> output;

    public PackSelectionModel(Consumer<EntryBase> onListChanged, PackRepository repository, Consumer<PackRepository> output) {
        this.onListChanged = onListChanged;
        this.repository = repository;
        this.output = output;
        this.selected = new ArrayList<>(repository.getSelectedPacks());
        Collections.reverse(selected);
        this.unselected = new ArrayList<>(repository.getAvailablePacks());
        unselected.removeAll(selected);
    }

    public Stream<Entry> getSelected() {
        return selected.stream().map(EntryBase::new);
    }

    public Stream<Entry> getUnselected() {
        return unselected.stream().map(EntryBase::new);
    }

    /** Rescans the repository: packs gone from disk leave both lists, new ones join the available list. */
    public void findNewPacks() {
        repository.reload();
        selected.retainAll(repository.getAvailablePacks());
        unselected.retainAll(repository.getAvailablePacks());
        for (Pack pack : repository.getAvailablePacks()) {
            if (!selected.contains(pack) && !unselected.contains(pack)) {
                unselected.add(pack);
            }
        }
    }

    /** Hands the selection, lowest priority first, to the repository and the game. */
    public void commit() {
        List<String> ids = new ArrayList<>();
        for (Pack pack : selected) {
            ids.add(0, pack.getId());
        }
        repository.setSelected(ids);
        output.accept(repository);
    }

    public interface Entry {
        String getId();

        Component getTitle();

        Component getDescription();

        PackCompatibility getCompatibility();

        boolean isFixedPosition();

        boolean isSelected();

        boolean canSelect();

        boolean canUnselect();

        void select();

        void unselect();
    }

    /** One pack in whichever list holds it. */
    public class EntryBase implements Entry {
        private final Pack pack;

        EntryBase(Pack pack) {
            this.pack = pack;
        }

        protected List<Pack> getSelfList() {
            return isSelected() ? selected : unselected;
        }

        /** Moves the pack {@code offset} places within its list. */
        protected void move(int offset) {
            List<Pack> list = getSelfList();
            int index = list.indexOf(pack);
            list.remove(index);
            list.add(index + offset, pack);
            onListChanged.accept(this);
        }

        @Override
        public String getId() {
            return pack.getId();
        }

        @Override
        public Component getTitle() {
            return pack.getTitle();
        }

        @Override
        public Component getDescription() {
            return pack.getDescription();
        }

        @Override
        public PackCompatibility getCompatibility() {
            return pack.getCompatibility();
        }

        @Override
        public boolean isFixedPosition() {
            return pack.isFixedPosition();
        }

        @Override
        public boolean isSelected() {
            return selected.contains(pack);
        }

        @Override
        public boolean canSelect() {
            return !isSelected();
        }

        @Override
        public boolean canUnselect() {
            return isSelected() && !pack.isRequired();
        }

        /** A new pack goes on top; a fixed one keeps to the bottom. */
        @Override
        public void select() {
            if (canSelect()) {
                unselected.remove(pack);
                // The game inserts a newly selected pack according to its own default position
                // (top or bottom), but this stub puts a fixed-position pack at the bottom and any
                // other pack on top.
                selected.add(pack.isFixedPosition() ? selected.size() : 0, pack);
                onListChanged.accept(this);
            }
        }

        @Override
        public void unselect() {
            if (canUnselect()) {
                selected.remove(pack);
                unselected.add(0, pack);
                onListChanged.accept(this);
            }
        }
    }
}
