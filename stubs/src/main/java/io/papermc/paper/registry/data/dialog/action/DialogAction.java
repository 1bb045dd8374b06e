// Stand-in for Paper's DialogAction.
package io.papermc.paper.registry.data.dialog.action;

import io.papermc.paper.dialog.DialogResponseView;
import net.kyori.adventure.audience.Audience;
import net.kyori.adventure.text.event.ClickCallback;

public record DialogAction(Callback callback, ClickCallback.Options options) {
    public static DialogAction customClick(Callback callback, ClickCallback.Options options) {
        return new DialogAction(callback, options);
    }

    public interface Callback {
        void accept(DialogResponseView response, Audience audience);
    }
}
