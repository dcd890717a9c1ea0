// Stand-in for Minecraft's MutableComponent.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public class MutableComponent implements Component {
    private final String text;
    private final Object[] args;
    private final List<ChatFormatting> style = new ArrayList<>();

    /** With args null the text is literal, otherwise it is a translation key. */
    MutableComponent(String text, Object[] args) {
        this.text = text;
        this.args = args;
    }

    public MutableComponent m_130944_(ChatFormatting... formats) {
        style.addAll(Arrays.asList(formats));
        return this;
    }

    @Override
    public String getString() {
        if (args == null) {
            return text;
        }
        Object[] shown = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            shown[i] = args[i] instanceof Component component ? component.getString() : String.valueOf(args[i]);
        }
        String pattern = Language.getInstance().getOrDefault(text);
        try {
            // Java's String.format does the work; Minecraft's own parser accepts only %s and %n$s
            // placeholders.
            return String.format(pattern, shown);
        } catch (java.util.IllegalFormatException badPattern) {
            return pattern;
        }
    }

    @Override
    public String toString() {
        return getString();
    }
}
