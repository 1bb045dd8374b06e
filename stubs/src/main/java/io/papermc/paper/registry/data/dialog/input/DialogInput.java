// Stand-in for Paper's DialogInput.
package io.papermc.paper.registry.data.dialog.input;

import net.kyori.adventure.text.Component;
import org.bukkit.Bukkit;

public class DialogInput {
    private final String key;
    private final Component label;
    private String limits;
    public String initial = "";

    private DialogInput(String key, Component label, String limits) {
        this.key = key;
        this.label = label;
        this.limits = limits;
    }

    public static DialogInput text(String key, Component label) {
        return new DialogInput(key, label, "");
    }

    public static DialogInput numberRange(String key, Component label, float start, float end) {
        return new DialogInput(key, label, " range " + start + ".." + end);
    }

    public DialogInput maxLength(int maxLength) {
        limits += " max length " + maxLength;
        return this;
    }

    /**
     * Ignores the width, which Paper uses for layout.
     */
    public DialogInput width(int width) {
        return this;
    }

    public DialogInput initial(String initial) {
        this.initial = initial;
        return this;
    }

    public DialogInput initial(float initial) {
        return initial(String.valueOf(initial));
    }

    public DialogInput step(float step) {
        limits += " step " + step;
        return this;
    }

    /**
     * Builder and input are the same object here, so build returns it unchanged.
     */
    public DialogInput build() {
        return this;
    }

    public String key() {
        return key;
    }

    @Override
    public String toString() {
        return key + " \"" + Bukkit.plain(label) + "\" = \"" + initial + "\"" + limits;
    }
}
