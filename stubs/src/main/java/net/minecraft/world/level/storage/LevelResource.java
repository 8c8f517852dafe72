// Stand-in for Minecraft's LevelResource: a place inside a world's folder.
package net.minecraft.world.level.storage;

public class LevelResource {
    /** ROOT: the world's folder itself. */
    public static final LevelResource f_78182_ = new LevelResource(".");

    private final String id;

    public LevelResource(String id) {
        this.id = id;
    }

    /** getId */
    public String m_78187_() {
        return id;
    }
}
