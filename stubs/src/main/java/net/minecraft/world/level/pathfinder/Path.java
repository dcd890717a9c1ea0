// Stand-in for Minecraft's Path: points followed in order.
package net.minecraft.world.level.pathfinder;

import java.util.List;

public class Path {
    private final List<Node> nodes;
    private final boolean reached;
    private int nextIndex;

    /**
     * Takes no target position, unlike Minecraft's Path constructor.
     */
    public Path(List<Node> nodes, boolean reached) {
        this.nodes = List.copyOf(nodes);
        this.reached = reached;
    }

    public Node m_77395_() {
        return nodes.isEmpty() ? null : nodes.get(nodes.size() - 1);
    }

    public boolean m_77403_() {
        return reached;
    }

    public boolean isDone() {
        return nextIndex >= nodes.size();
    }

    public Node getNextNode() {
        return nodes.get(nextIndex);
    }

    public void advance() {
        nextIndex++;
    }
}
