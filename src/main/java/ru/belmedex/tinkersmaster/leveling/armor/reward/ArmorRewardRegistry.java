package ru.belmedex.tinkersmaster.leveling.armor.reward;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Namespaced registry for repeatable armor mastery rewards.
 *
 * <p>The registry keeps rewards independent from the XP calculation and
 * installs the default modifier reward under a stable ID.</p>
 */
public final class ArmorRewardRegistry {
    /**
     * Grants one persistent mastery level-slot change per reached level.
     */
    public static final String FREE_MODIFIER = "tinkersmaster:free_modifier";

    /**
     * Insertion order is kept, and that order is the order handlers run for each level. Access
     * goes through synchronized methods.
     */
    private static final Map<String, ArmorRewardHandler> HANDLERS = new LinkedHashMap<String, ArmorRewardHandler>();
    private static boolean defaultsRegistered;

    private ArmorRewardRegistry() {
    }

    /**
     * Installs built-in rewards once. Calling this method repeatedly is safe.
     */
    public static synchronized void registerDefaults() {
        if (defaultsRegistered) {
            return;
        }
        // register throws on a duplicate id. If FREE_MODIFIER was already registered by hand, this
        // throws and defaultsRegistered stays false.
        register(FREE_MODIFIER, FreeModifierRewardHandler.INSTANCE);
        defaultsRegistered = true;
    }

    /**
     * Registers a reward handler under a namespaced identifier.
     *
     * @param id reward identifier in {@code namespace:path} format
     * @param handler callback executed for each reached level
     */
    public static synchronized void register(String id, ArmorRewardHandler handler) {
        // Normalized before the duplicate check. For example, " TinkersMaster:Free_Modifier "
        // collides with FREE_MODIFIER.
        String normalizedId = normalizeId(id);
        if (handler == null) {
            throw new IllegalArgumentException("Reward handler must not be null");
        }
        if (HANDLERS.containsKey(normalizedId)) {
            throw new IllegalArgumentException("Armor reward is already registered: " + normalizedId);
        }
        HANDLERS.put(normalizedId, handler);
    }

    public static synchronized boolean isRegistered(String id) {
        if (id == null) {
            return false;
        }
        // Normalized the same way but not format-checked, so a malformed id simply returns false.
        return HANDLERS.containsKey(id.trim().toLowerCase(Locale.ROOT));
    }

    public static synchronized ArmorRewardHandler get(String id) {
        if (id == null) {
            return null;
        }
        // Null, malformed or unknown ids return null.
        return HANDLERS.get(id.trim().toLowerCase(Locale.ROOT));
    }

    /**
     * Creates a stable snapshot used by the event-driven reward engine.
     */
    public static synchronized List<RegisteredReward> snapshot() {
        // Copied under the lock, so the engine iterates and runs handlers without holding it.
        List<RegisteredReward> rewards = new ArrayList<RegisteredReward>(HANDLERS.size());
        for (Map.Entry<String, ArmorRewardHandler> entry : HANDLERS.entrySet()) {
            rewards.add(new RegisteredReward(entry.getKey(), entry.getValue()));
        }
        return Collections.unmodifiableList(rewards);
    }

    public static synchronized int size() {
        return HANDLERS.size();
    }

    /**
     * Clears all registrations and allows the defaults to be installed again.
     */
    public static synchronized void clear() {
        // Also removes the built-in reward; the next registerDefaults call installs it again.
        HANDLERS.clear();
        defaultsRegistered = false;
    }

    private static String normalizeId(String id) {
        if (id == null) {
            throw new IllegalArgumentException("Reward id must not be null");
        }
        String normalized = id.trim().toLowerCase(Locale.ROOT);
        if (normalized.isEmpty()) {
            throw new IllegalArgumentException("Reward id must not be empty");
        }
        // The first colon must not be at the start and the id must not end with one. "a:b" and
        // "a:b:c" pass; ":b" and "a:" fail.
        if (normalized.indexOf(':') <= 0 || normalized.endsWith(":")) {
            throw new IllegalArgumentException("Reward id must use namespace:path format: " + id);
        }
        return normalized;
    }

    /**
     * Immutable registry entry snapshot.
     */
    public static final class RegisteredReward {
        private final String id;
        private final ArmorRewardHandler handler;

        private RegisteredReward(String id, ArmorRewardHandler handler) {
            this.id = id;
            this.handler = handler;
        }

        public String getId() {
            return id;
        }

        public ArmorRewardHandler getHandler() {
            return handler;
        }
    }
}
