// Stand-in for Minecraft's Fluid: a kind of fluid, registered in the fluid registry. A flowing
// fluid is made from its source, and the two count as the same fluid.
package net.minecraft.world.level.material;

public class Fluid {
    private final Fluid source;

    /** A source fluid. */
    public Fluid() {
        this.source = this;
    }

    /** The flowing form of a source fluid. */
    public Fluid(Fluid source) {
        this.source = source;
    }

    /** isSame */
    public boolean m_6212_(Fluid other) {
        return other != null && source == other.source;
    }
}
