package net.minecraft.server.packs.repository;

import java.nio.file.Path;

import net.minecraft.network.chat.Component;

/** Stand-in for a resource pack: id, title, description, compatibility, and where it lies. Equal by id. */
public class Pack {
    private final String id;
    private final Component title;
    private final Component description;
    private final PackCompatibility compatibility;
    private final boolean required;
    private final Path path;

    public Pack(String id, Component title, Component description, PackCompatibility compatibility, boolean required, Path path) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.compatibility = compatibility;
        this.required = required;
        this.path = path;
    }

    public String getId() {
        return id;
    }

    public Component getTitle() {
        return title;
    }

    public Component getDescription() {
        return description;
    }

    public PackCompatibility getCompatibility() {
        return compatibility;
    }

    public boolean isRequired() {
        return required;
    }

    /** Only the built-in, required pack keeps a fixed place, at the bottom. */
    public boolean isFixedPosition() {
        // In the game, being required and keeping a fixed position are separate pack settings, but
        // this stub derives both from the one required flag.
        return required;
    }

    public Path getPath() {
        return path;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Pack pack && pack.id.equals(id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
