/*
 * Turns MiniMessage markup into an Adventure text component, such as the item's display name.
 */
package org.seldevik.sVSoundBlock;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;

public class ChatUtil {

    public static Component parse(String text) {
        return MiniMessage.miniMessage().deserialize(text);
    }
}
