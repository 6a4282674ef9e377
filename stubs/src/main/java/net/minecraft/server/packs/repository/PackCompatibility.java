package net.minecraft.server.packs.repository;

/** Stand-in: how a pack's pack_format compares with the game's. */
public enum PackCompatibility {
    TOO_OLD, TOO_NEW, COMPATIBLE;

    public static PackCompatibility forFormat(int format, int current) {
        return format < current ? TOO_OLD : format > current ? TOO_NEW : COMPATIBLE;
    }

    public boolean isCompatible() {
        return this == COMPATIBLE;
    }
}
