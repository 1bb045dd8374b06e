// Stand-in for Bukkit's Server with its plugin and services managers.
package org.bukkit;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.plugin.java.JavaPlugin;

public class Server {
    private final List<Listener> listeners = new ArrayList<>();
    private final Map<Class<?>, Object> services = new HashMap<>();
    public final List<ShapedRecipe> recipes = new ArrayList<>();

    public Server getPluginManager() {
        return this;
    }

    public Server getServicesManager() {
        return this;
    }

    public void registerEvents(Listener listener, JavaPlugin plugin) {
        // The plugin argument is ignored.
        listeners.add(listener);
    }

    public void callEvent(Object event) throws Exception {
        for (Listener listener : listeners) {
            for (Method method : listener.getClass().getMethods()) {
                // Handlers run in getMethods order with no priorities, unlike Bukkit, which orders
                // them by EventPriority.
                if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0].isInstance(event))
                    method.invoke(listener, event);
            }
        }
    }

    public <T> void register(Class<T> service, T provider) {
        services.put(service, provider);
    }

    public <T> T load(Class<T> service) {
        return service.cast(services.get(service));
    }

    public void unregister(Object provider) {
        services.values().remove(provider);
    }

    public void addRecipe(ShapedRecipe recipe) {
        recipes.add(recipe);
    }
}
