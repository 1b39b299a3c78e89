/*
 * Holds one rule's enabled flag and its list of incompatible modifier ids, with a method that
 * appends ids and returns the same object for chaining.
 */
package ru.belmedex.tinkersmaster.rules;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Shape of one rule in modifier_rules.json as read and written by Gson.
 */
public class ModifierRuleConfig {
    public boolean enabled = true;
    public List<String> incompatible = new ArrayList<>();

    /**
     * Appends rather than replaces, and duplicates are kept.
     */
    public ModifierRuleConfig incompatible(String... modifierIds) {
        this.incompatible.addAll(Arrays.asList(modifierIds));
        return this;
    }
}
