// Stand-in for Paper's Dialog.
package io.papermc.paper.dialog;

import io.papermc.paper.registry.data.dialog.DialogBase;
import io.papermc.paper.registry.data.dialog.type.DialogType;
import java.util.function.Consumer;
import net.kyori.adventure.dialog.DialogLike;

public class Dialog implements DialogLike {
    public DialogBase base;
    public DialogType type;

    public static Dialog create(Consumer<Dialog> value) {
        Dialog dialog = new Dialog();
        value.accept(dialog);
        return dialog;
    }

    /**
     * Returns the dialog itself, where Paper's factory returns a registry entry builder.
     */
    public Dialog empty() {
        return this;
    }

    public Dialog base(DialogBase base) {
        this.base = base;
        return this;
    }

    public Dialog type(DialogType type) {
        this.type = type;
        return this;
    }

    @Override
    public String toString() {
        return base + "\n  buttons: " + type.actions();
    }
}
