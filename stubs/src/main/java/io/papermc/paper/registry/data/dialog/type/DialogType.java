// Stand-in for Paper's DialogType: a multi-action dialog's buttons.
package io.papermc.paper.registry.data.dialog.type;

import io.papermc.paper.registry.data.dialog.ActionButton;
import java.util.List;

public record DialogType(List<ActionButton> actions) {
    public static DialogType multiAction(List<ActionButton> actions) {
        return new DialogType(actions);
    }

    public DialogType build() {
        return this;
    }
}
