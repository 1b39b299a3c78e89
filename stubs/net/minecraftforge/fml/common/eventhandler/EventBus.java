// Stand-in for Forge 1.12.2's net.minecraftforge.fml.common.eventhandler.EventBus: calls @SubscribeEvent methods by event class and priority; on a dedicated server it refuses ItemTooltipEvent handlers.
package net.minecraftforge.fml.common.eventhandler;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import net.minecraftforge.event.entity.player.ItemTooltipEvent;

public class EventBus {
    /** Stand-in: set by the loader when the game runs as a dedicated server, which has no client classes. */
    public static boolean dedicatedServer;

    private final List<Listener> listeners = new ArrayList<>();
    private final Set<Object> registered = Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>());

    /**
     * An object: the public instance handlers of its runtime class. A Class: its public static
     * handlers. Registering the same target again does nothing.
     */
    public synchronized void register(Object target) {
        if (!registered.add(target)) {
            return;
        }
        boolean isClass = target instanceof Class;
        Class<?> type = isClass ? (Class<?>) target : target.getClass();
        for (Method method : type.getMethods()) {
            SubscribeEvent info = method.getAnnotation(SubscribeEvent.class);
            if (info == null || Modifier.isStatic(method.getModifiers()) != isClass) {
                continue;
            }
            Class<?>[] params = method.getParameterTypes();
            if (params.length != 1 || !Event.class.isAssignableFrom(params[0])) {
                throw new IllegalArgumentException("Method " + method + " has @SubscribeEvent but does not take one Event");
            }
            // Forge resolves the event's constructors; ItemTooltipEvent's takes the client-only ITooltipFlag.
            if (dedicatedServer && params[0] == ItemTooltipEvent.class) {
                throw new NoClassDefFoundError("net/minecraft/client/util/ITooltipFlag");
            }
            // Handler classes may be private nested classes.
            method.setAccessible(true);
            listeners.add(new Listener(target, isClass ? null : target, method, params[0], info));
        }
    }

    public synchronized void unregister(Object target) {
        registered.remove(target);
        listeners.removeIf(listener -> listener.owner == target);
    }

    /** Calls every handler whose event class the event is, by priority; true if cancelled. */
    public boolean post(Event event) {
        List<Listener> snapshot;
        synchronized (this) {
            snapshot = new ArrayList<>(listeners);
        }
        for (EventPriority priority : EventPriority.values()) {
            for (Listener listener : snapshot) {
                if (listener.info.priority() != priority || !listener.eventType.isInstance(event)
                        || (event.isCanceled() && !listener.info.receiveCanceled())) {
                    continue;
                }
                try {
                    listener.method.invoke(listener.instance, event);
                } catch (InvocationTargetException e) {
                    throw EventBus.<RuntimeException>rethrow(e.getCause());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return event.isCancelable() && event.isCanceled();
    }

    /** Lets a handler's exception, checked or not, propagate unchanged. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    private static final class Listener {
        final Object owner;
        final Object instance;
        final Method method;
        final Class<?> eventType;
        final SubscribeEvent info;

        Listener(Object owner, Object instance, Method method, Class<?> eventType, SubscribeEvent info) {
            this.owner = owner;
            this.instance = instance;
            this.method = method;
            this.eventType = eventType;
            this.info = info;
        }
    }
}
