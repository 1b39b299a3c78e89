/*
 * Connects the mod to an optional armor-compatibility bootstrap class purely through reflection,
 * so nothing here refers to that class at compile time. preInit first asks CompatDetection whether
 * the conarm mod is present, then loads the bootstrap once; init and postInit forward their events
 * only while the integration is active. Each public query wrapper calls a named static method on
 * the bootstrap through invokeQuery and converts the result to a typed value, substituting a
 * default when the call fails or returns an unexpected type. Any reflective failure goes through
 * disable, which switches the whole integration off for the rest of the session.
 */
package ru.belmedex.tinkersmaster.compat;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import net.minecraft.item.ItemStack;
import net.minecraftforge.fml.common.event.FMLInitializationEvent;
import net.minecraftforge.fml.common.event.FMLPostInitializationEvent;
import net.minecraftforge.fml.common.event.FMLPreInitializationEvent;

import ru.belmedex.tinkersmaster.TinkersMaster;

public final class CompatLoader {
    /**
     * Fully qualified name resolved at runtime by Class.forName; if the bootstrap class is renamed
     * or moved without updating this, loadBootstrap gets ClassNotFoundException and disables the
     * integration.
     */
    private static final String CONARM_BOOTSTRAP =
            "ru.belmedex.tinkersmaster.compat.conarm.ConarmCompatBootstrap";

    /**
     * Set before the load attempt and never cleared, so the bootstrap is loaded at most once per
     * session; after a failure, later preInit calls get the stored false from active instead of
     * retrying.
     */
    private static boolean attempted;
    /**
     * True only between a successful load and the first failure handled by disable; every query
     * and lifecycle call checks it before touching reflection.
     */
    private static boolean active;
    /**
     * Set together with active and cleared together with it by disable, so the two guards used in
     * invokeQuery and invokeLifecycle agree.
     */
    private static Class<?> bootstrapClass;

    private CompatLoader() {
    }

    /**
     * The only entry point that loads the bootstrap, so it must run before init and postInit; if
     * it returns early, active stays false and those two do nothing.
     */
    public static void preInit(FMLPreInitializationEvent event) {
        // Detection is consulted first so the bootstrap class is never looked up when the conarm
        // mod is absent.
        if (!CompatDetection.isConstructsArmoryLoaded()) {
            return;
        }

        if (!loadBootstrap()) {
            return;
        }

        invokeLifecycle("preInit", FMLPreInitializationEvent.class, event);
    }

    /**
     * Does nothing unless preInit succeeded and no later failure has disabled the integration.
     */
    public static void init(FMLInitializationEvent event) {
        if (active) {
            invokeLifecycle("init", FMLInitializationEvent.class, event);
        }
    }

    public static void postInit(FMLPostInitializationEvent event) {
        if (active) {
            invokeLifecycle("postInit", FMLPostInitializationEvent.class, event);
        }
    }

    /**
     * Becomes false for the rest of the session once any lifecycle or query call fails, not only
     * when loading fails.
     */
    public static boolean isConstructsArmoryIntegrationActive() {
        return active;
    }

    /**
     * Each wrapper below returns the same value it passes to invokeQuery as the fallback when the
     * reflective result is null or of another type, so a real false is indistinguishable from a
     * disabled integration.
     */
    public static boolean isConstructsArmoryArmor(ItemStack stack) {
        Object result = invokeQuery("isConstructsArmoryArmor", ItemStack.class, stack, Boolean.FALSE);
        return result instanceof Boolean && ((Boolean) result).booleanValue();
    }

    /**
     * If the integration is inactive, invokeQuery hands back "NONE" and the instanceof check
     * passes it through; a null or non-String result from the bootstrap also ends as "NONE".
     */
    public static String getConstructsArmorySlotName(ItemStack stack) {
        Object result = invokeQuery("getArmorSlotName", ItemStack.class, stack, "NONE");
        return result instanceof String ? (String) result : "NONE";
    }

    public static boolean hasConstructsArmoryArmorNbt(ItemStack stack) {
        Object result = invokeQuery("hasArmorNbt", ItemStack.class, stack, Boolean.FALSE);
        return result instanceof Boolean && ((Boolean) result).booleanValue();
    }

    /**
     * Method.invoke returns a primitive int boxed as Integer, so a bootstrap method declared to
     * return int passes the instanceof check and is unboxed here.
     */
    public static int getConstructsArmoryRootNbtKeyCount(ItemStack stack) {
        Object result = invokeQuery("getArmorRootNbtKeyCount", ItemStack.class, stack, Integer.valueOf(0));
        return result instanceof Integer ? ((Integer) result).intValue() : 0;
    }

    /**
     * A new empty array is created for the fallback and again for a mismatched result, so an empty
     * answer produced here is never shared with another call.
     */
    public static String[] getConstructsArmoryRootNbtKeyNames(ItemStack stack) {
        Object result = invokeQuery(
                "getArmorRootNbtKeyNames", ItemStack.class, stack, new String[0]);
        return result instanceof String[] ? (String[]) result : new String[0];
    }

    public static String[] getConstructsArmoryRootNbtEntries(ItemStack stack) {
        Object result = invokeQuery(
                "getArmorRootNbtEntries", ItemStack.class, stack, new String[0]);
        return result instanceof String[] ? (String[]) result : new String[0];
    }

    public static boolean hasConstructsArmoryStatsCompound(ItemStack stack) {
        Object result = invokeQuery("hasArmorStatsCompound", ItemStack.class, stack, Boolean.FALSE);
        return result instanceof Boolean && ((Boolean) result).booleanValue();
    }

    public static int getConstructsArmoryStatsKeyCount(ItemStack stack) {
        Object result = invokeQuery("getArmorStatsKeyCount", ItemStack.class, stack, Integer.valueOf(0));
        return result instanceof Integer ? ((Integer) result).intValue() : 0;
    }

    public static String[] getConstructsArmoryStatsEntries(ItemStack stack) {
        Object result = invokeQuery("getArmorStatsEntries", ItemStack.class, stack, new String[0]);
        return result instanceof String[] ? (String[]) result : new String[0];
    }

    public static boolean hasConstructsArmoryStatsOriginalCompound(ItemStack stack) {
        Object result = invokeQuery(
                "hasArmorStatsOriginalCompound", ItemStack.class, stack, Boolean.FALSE);
        return result instanceof Boolean && ((Boolean) result).booleanValue();
    }

    public static int getConstructsArmoryStatsOriginalKeyCount(ItemStack stack) {
        Object result = invokeQuery(
                "getArmorStatsOriginalKeyCount", ItemStack.class, stack, Integer.valueOf(0));
        return result instanceof Integer ? ((Integer) result).intValue() : 0;
    }

    public static String[] getConstructsArmoryStatsOriginalEntries(ItemStack stack) {
        Object result = invokeQuery(
                "getArmorStatsOriginalEntries", ItemStack.class, stack, new String[0]);
        return result instanceof String[] ? (String[]) result : new String[0];
    }

    public static boolean hasConstructsArmoryTinkerDataCompound(ItemStack stack) {
        Object result = invokeQuery("hasArmorTinkerDataCompound", ItemStack.class, stack, Boolean.FALSE);
        return result instanceof Boolean && ((Boolean) result).booleanValue();
    }

    public static int getConstructsArmoryTinkerDataKeyCount(ItemStack stack) {
        Object result = invokeQuery("getArmorTinkerDataKeyCount", ItemStack.class, stack, Integer.valueOf(0));
        return result instanceof Integer ? ((Integer) result).intValue() : 0;
    }

    public static String[] getConstructsArmoryTinkerDataEntries(ItemStack stack) {
        Object result = invokeQuery("getArmorTinkerDataEntries", ItemStack.class, stack, new String[0]);
        return result instanceof String[] ? (String[]) result : new String[0];
    }

    public static boolean hasConstructsArmoryModifiersList(ItemStack stack) {
        Object result = invokeQuery("hasArmorModifiersList", ItemStack.class, stack, Boolean.FALSE);
        return result instanceof Boolean && ((Boolean) result).booleanValue();
    }

    public static int getConstructsArmoryModifiersListSize(ItemStack stack) {
        Object result = invokeQuery("getArmorModifiersListSize", ItemStack.class, stack, Integer.valueOf(0));
        return result instanceof Integer ? ((Integer) result).intValue() : 0;
    }

    /**
     * Element type ids and names default to 0 and "END" whenever the query yields no usable value.
     */
    public static int getConstructsArmoryModifiersElementTypeId(ItemStack stack) {
        Object result = invokeQuery("getArmorModifiersElementTypeId", ItemStack.class, stack, Integer.valueOf(0));
        return result instanceof Integer ? ((Integer) result).intValue() : 0;
    }

    public static String getConstructsArmoryModifiersElementTypeName(ItemStack stack) {
        Object result = invokeQuery(
                "getArmorModifiersElementTypeName", ItemStack.class, stack, "END");
        return result instanceof String ? (String) result : "END";
    }

    public static String[] getConstructsArmoryModifiersElementEntries(ItemStack stack) {
        Object result = invokeQuery("getArmorModifiersElementEntries", ItemStack.class, stack, new String[0]);
        return result instanceof String[] ? (String[]) result : new String[0];
    }

    public static boolean hasConstructsArmoryFirstModifierCompound(ItemStack stack) {
        Object result = invokeQuery(
                "hasFirstArmorModifierCompound", ItemStack.class, stack, Boolean.FALSE);
        return result instanceof Boolean && ((Boolean) result).booleanValue();
    }

    public static int getConstructsArmoryFirstModifierCompoundKeyCount(ItemStack stack) {
        Object result = invokeQuery(
                "getFirstArmorModifierCompoundKeyCount", ItemStack.class, stack, Integer.valueOf(0));
        return result instanceof Integer ? ((Integer) result).intValue() : 0;
    }

    public static String[] getConstructsArmoryFirstModifierCompoundEntries(ItemStack stack) {
        Object result = invokeQuery(
                "getFirstArmorModifierCompoundEntries", ItemStack.class, stack, new String[0]);
        return result instanceof String[] ? (String[]) result : new String[0];
    }

    /**
     * The empty string is the fallback for identifiers and colour hex, unlike the "NONE" and "END"
     * defaults of the slot-name and type-name queries.
     */
    public static String getConstructsArmoryFirstModifierIdentifier(ItemStack stack) {
        Object result = invokeQuery(
                "getFirstArmorModifierIdentifier", ItemStack.class, stack, "");
        return result instanceof String ? (String) result : "";
    }

    public static boolean hasConstructsArmoryFirstModifierLevel(ItemStack stack) {
        Object result = invokeQuery(
                "hasFirstArmorModifierLevel", ItemStack.class, stack, Boolean.FALSE);
        return result instanceof Boolean && ((Boolean) result).booleanValue();
    }

    public static int getConstructsArmoryFirstModifierLevel(ItemStack stack) {
        Object result = invokeQuery(
                "getFirstArmorModifierLevel", ItemStack.class, stack, Integer.valueOf(0));
        return result instanceof Integer ? ((Integer) result).intValue() : 0;
    }

    public static boolean hasConstructsArmoryFirstModifierColor(ItemStack stack) {
        Object result = invokeQuery(
                "hasFirstArmorModifierColor", ItemStack.class, stack, Boolean.FALSE);
        return result instanceof Boolean && ((Boolean) result).booleanValue();
    }

    public static int getConstructsArmoryFirstModifierColor(ItemStack stack) {
        Object result = invokeQuery(
                "getFirstArmorModifierColor", ItemStack.class, stack, Integer.valueOf(0));
        return result instanceof Integer ? ((Integer) result).intValue() : 0;
    }

    public static String getConstructsArmoryFirstModifierColorHex(ItemStack stack) {
        Object result = invokeQuery(
                "getFirstArmorModifierColorHex", ItemStack.class, stack, "");
        return result instanceof String ? (String) result : "";
    }

    public static String[] getConstructsArmoryAllModifierValueEntries(ItemStack stack) {
        Object result = invokeQuery(
                "getAllArmorModifierValueEntries", ItemStack.class, stack, new String[0]);
        return result instanceof String[] ? (String[]) result : new String[0];
    }

    /**
     * The traits, materials and modifiers queries share a has/size/type/entries shape; which
     * bootstrap method is called depends only on the string passed to invokeQuery, so a misspelt
     * name surfaces at runtime as NoSuchMethodException and disables the whole integration.
     */
    public static boolean hasConstructsArmoryTraitsList(ItemStack stack) {
        Object result = invokeQuery("hasArmorTraitsList", ItemStack.class, stack, Boolean.FALSE);
        return result instanceof Boolean && ((Boolean) result).booleanValue();
    }

    public static int getConstructsArmoryTraitsListSize(ItemStack stack) {
        Object result = invokeQuery("getArmorTraitsListSize", ItemStack.class, stack, Integer.valueOf(0));
        return result instanceof Integer ? ((Integer) result).intValue() : 0;
    }

    public static int getConstructsArmoryTraitsElementTypeId(ItemStack stack) {
        Object result = invokeQuery("getArmorTraitsElementTypeId", ItemStack.class, stack, Integer.valueOf(0));
        return result instanceof Integer ? ((Integer) result).intValue() : 0;
    }

    public static String getConstructsArmoryTraitsElementTypeName(ItemStack stack) {
        Object result = invokeQuery("getArmorTraitsElementTypeName", ItemStack.class, stack, "END");
        return result instanceof String ? (String) result : "END";
    }

    public static String[] getConstructsArmoryTraitsElementEntries(ItemStack stack) {
        Object result = invokeQuery("getArmorTraitsElementEntries", ItemStack.class, stack, new String[0]);
        return result instanceof String[] ? (String[]) result : new String[0];
    }

    public static String[] getConstructsArmoryTraitStringEntries(ItemStack stack) {
        Object result = invokeQuery("getArmorTraitStringEntries", ItemStack.class, stack, new String[0]);
        return result instanceof String[] ? (String[]) result : new String[0];
    }

    public static boolean hasConstructsArmoryTinkerDataMaterialsList(ItemStack stack) {
        Object result = invokeQuery(
                "hasArmorTinkerDataMaterialsList", ItemStack.class, stack, Boolean.FALSE);
        return result instanceof Boolean && ((Boolean) result).booleanValue();
    }

    public static int getConstructsArmoryTinkerDataMaterialsListSize(ItemStack stack) {
        Object result = invokeQuery(
                "getArmorTinkerDataMaterialsListSize", ItemStack.class, stack, Integer.valueOf(0));
        return result instanceof Integer ? ((Integer) result).intValue() : 0;
    }

    public static int getConstructsArmoryTinkerDataMaterialsElementTypeId(ItemStack stack) {
        Object result = invokeQuery(
                "getArmorTinkerDataMaterialsElementTypeId", ItemStack.class, stack, Integer.valueOf(0));
        return result instanceof Integer ? ((Integer) result).intValue() : 0;
    }

    public static String getConstructsArmoryTinkerDataMaterialsElementTypeName(ItemStack stack) {
        Object result = invokeQuery(
                "getArmorTinkerDataMaterialsElementTypeName", ItemStack.class, stack, "END");
        return result instanceof String ? (String) result : "END";
    }

    public static String[] getConstructsArmoryTinkerDataMaterialsElementEntries(
            ItemStack stack) {
        Object result = invokeQuery(
                "getArmorTinkerDataMaterialsElementEntries", ItemStack.class, stack, new String[0]);
        return result instanceof String[] ? (String[]) result : new String[0];
    }

    public static String[] getConstructsArmoryTinkerDataMaterialStringEntries(ItemStack stack) {
        Object result = invokeQuery(
                "getArmorTinkerDataMaterialStringEntries", ItemStack.class, stack, new String[0]);
        return result instanceof String[] ? (String[]) result : new String[0];
    }

    public static boolean hasConstructsArmoryTinkerDataModifiersList(ItemStack stack) {
        Object result = invokeQuery(
                "hasArmorTinkerDataModifiersList", ItemStack.class, stack, Boolean.FALSE);
        return result instanceof Boolean && ((Boolean) result).booleanValue();
    }

    public static int getConstructsArmoryTinkerDataModifiersListSize(ItemStack stack) {
        Object result = invokeQuery(
                "getArmorTinkerDataModifiersListSize", ItemStack.class, stack, Integer.valueOf(0));
        return result instanceof Integer ? ((Integer) result).intValue() : 0;
    }

    public static int getConstructsArmoryTinkerDataModifiersElementTypeId(ItemStack stack) {
        Object result = invokeQuery(
                "getArmorTinkerDataModifiersElementTypeId", ItemStack.class, stack, Integer.valueOf(0));
        return result instanceof Integer ? ((Integer) result).intValue() : 0;
    }

    public static String getConstructsArmoryTinkerDataModifiersElementTypeName(ItemStack stack) {
        Object result = invokeQuery(
                "getArmorTinkerDataModifiersElementTypeName", ItemStack.class, stack, "END");
        return result instanceof String ? (String) result : "END";
    }

    public static String[] getConstructsArmoryTinkerDataModifiersElementEntries(
            ItemStack stack) {
        Object result = invokeQuery(
                "getArmorTinkerDataModifiersElementEntries", ItemStack.class, stack, new String[0]);
        return result instanceof String[] ? (String[]) result : new String[0];
    }

    /**
     * Like every wrapper, it does a fresh getMethod lookup per call, since invokeQuery caches no
     * Method objects.
     */
    public static String[] getConstructsArmoryTinkerDataModifierStringEntries(ItemStack stack) {
        Object result = invokeQuery(
                "getArmorTinkerDataModifierStringEntries", ItemStack.class, stack, new String[0]);
        return result instanceof String[] ? (String[]) result : new String[0];
    }

    // Calls a static query on the bootstrap; any failure disables the integration and yields the fallback.
    private static Object invokeQuery(
            String methodName,
            Class<?> argumentType,
            Object argument,
            Object fallback
    ) {
        // bootstrapClass is checked as well, so a query made before preInit, or after a failure,
        // just returns the fallback.
        if (!active || bootstrapClass == null) {
            return fallback;
        }

        try {
            // getMethod matches only a public method with exactly one parameter of argumentType,
            // which every caller passes as ItemStack; a bootstrap method with any other parameter
            // type raises NoSuchMethodException.
            Method method = bootstrapClass.getMethod(methodName, argumentType);
            // The null receiver means the bootstrap method is invoked as a static method.
            return method.invoke(null, argument);
        } catch (NoSuchMethodException | IllegalAccessException exception) {
            disable(
                    "Construct's Armory compatibility query failed: " + methodName,
                    exception
            );
        } catch (InvocationTargetException exception) {
            // Unwraps the exception thrown inside the bootstrap so the log shows its real cause;
            // the wrapper itself is logged only when it carries no cause.
            Throwable cause = exception.getCause() == null ? exception : exception.getCause();
            disable(
                    "Construct's Armory compatibility query threw during "
                            + methodName
                            + '.',
                    cause
            );
        } catch (LinkageError error) {
            disable(
                    "Construct's Armory compatibility lost a required class during query "
                            + methodName
                            + '.',
                    error
            );
        }

        // Reached only after disable has run, so this and every later query return their
        // fallbacks; e.g. a throwing getArmorSlotName yields "NONE" now and on every later call.
        return fallback;
    }

    // The bootstrap is loaded by name so it is only linked when Construct's Armory is present.
    private static boolean loadBootstrap() {
        // Repeat calls report the outcome of the first attempt, so a failed load is never retried.
        if (attempted) {
            return active;
        }

        // Marked before the attempt so that an exception from the load cannot lead to a second
        // try.
        attempted = true;

        try {
            // With initialize set to true the bootstrap's static initializers run now; an error
            // thrown from them arrives as ExceptionInInitializerError, which is a LinkageError and
            // is caught below.
            bootstrapClass = Class.forName(
                    CONARM_BOOTSTRAP,
                    true,
                    CompatLoader.class.getClassLoader()
            );
            // active is set only after the class has been loaded and initialized, so query and
            // lifecycle calls never run against a class whose load failed.
            active = true;
            TinkersMaster.LOGGER.info(
                    "Construct's Armory compatibility bootstrap loaded safely."
            );
            return true;
        } catch (ClassNotFoundException exception) {
            disable(
                    "Construct's Armory was detected, but its compatibility bootstrap is missing.",
                    exception
            );
        } catch (LinkageError error) {
            disable(
                    "Construct's Armory compatibility could not be linked. Integration disabled for this session.",
                    error
            );
        } catch (RuntimeException exception) {
            // RuntimeException is caught as well, so any such failure here disables the
            // integration instead of propagating out of preInit.
            disable(
                    "Unexpected error while loading Construct's Armory compatibility. Integration disabled.",
                    exception
            );
        }

        // Reached only through one of the catch blocks, each of which has already called disable.
        return false;
    }

    /**
     * Counterpart of invokeQuery for the lifecycle events, with the same guards and error handling
     * but no result; a failure in one phase disables the integration, so the later phases skip
     * their calls.
     */
    private static void invokeLifecycle(
            String methodName,
            Class<?> eventType,
            Object event
    ) {
        if (!active || bootstrapClass == null) {
            return;
        }

        try {
            // eventType must match the bootstrap's parameter type exactly, e.g. preInit is looked
            // up as preInit(FMLPreInitializationEvent).
            Method method = bootstrapClass.getMethod(methodName, eventType);
            method.invoke(null, event);
        } catch (NoSuchMethodException | IllegalAccessException exception) {
            disable(
                    "Construct's Armory compatibility lifecycle method failed: "
                            + methodName,
                    exception
            );
        } catch (InvocationTargetException exception) {
            // The cause is logged instead of the reflective wrapper so the stack trace points into
            // the bootstrap code.
            Throwable cause = exception.getCause() == null ? exception : exception.getCause();
            disable(
                    "Construct's Armory compatibility failed during "
                            + methodName
                            + '.',
                    cause
            );
        } catch (LinkageError error) {
            disable(
                    "Construct's Armory compatibility lost a required class during "
                            + methodName
                            + '.',
                    error
            );
        }
    }

    /**
     * The one place that turns the integration off; clearing bootstrapClass with active makes both
     * guards fail, and since attempted is never reset, the integration stays off for the rest of
     * the session.
     */
    private static void disable(String message, Throwable throwable) {
        active = false;
        bootstrapClass = null;
        TinkersMaster.LOGGER.error(message, throwable);
    }
}
