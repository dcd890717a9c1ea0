// Stand-in for Minecraft's Component: literal or translatable text.
package net.minecraft.network.chat;

public interface Component {
    /** The text as a player reads it, with translatable keys resolved through the lang files. */
    String getString();

    static MutableComponent m_237113_(String text) {
        return new MutableComponent(text, null);
    }

    static MutableComponent m_237115_(String key) {
        return new MutableComponent(key, new Object[0]);
    }

    static MutableComponent m_237110_(String key, Object... args) {
        return new MutableComponent(key, args);
    }
}
