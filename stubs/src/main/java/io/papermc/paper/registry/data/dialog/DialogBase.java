// Stand-in for Paper's DialogBase.
package io.papermc.paper.registry.data.dialog;

import io.papermc.paper.registry.data.dialog.input.DialogInput;
import java.util.List;
import net.kyori.adventure.text.Component;
import org.bukkit.Bukkit;

public class DialogBase {
    private final Component title;
    public List<DialogInput> inputs = List.of();

    private DialogBase(Component title) {
        this.title = title;
    }

    public static DialogBase builder(Component title) {
        return new DialogBase(title);
    }

    public DialogBase inputs(List<DialogInput> inputs) {
        this.inputs = inputs;
        return this;
    }

    /**
     * The argument is ignored; no escape setting is kept.
     */
    public DialogBase canCloseWithEscape(boolean canCloseWithEscape) {
        return this;
    }

    public DialogBase build() {
        return this;
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder(Bukkit.plain(title));
        inputs.forEach(input -> text.append("\n  input ").append(input));
        return text.toString();
    }
}
