// Stand-in for Simple Voice Chat's EventRegistration: keeps the handlers addons register.
package de.maxhenkel.voicechat.api.events;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class EventRegistration {
    private final List<Consumer<Object>> handlers = new ArrayList<>();

    public <T> void registerEvent(Class<T> type, Consumer<T> handler) {
        handlers.add(event -> {
            if (type.isInstance(event))
                handler.accept(type.cast(event));
        });
    }

    public void fire(Object event) {
        handlers.forEach(handler -> handler.accept(event));
    }
}
