/*
 * Keeps one shared page index for a paged item tooltip and moves it with two key bindings. Tooltip
 * code calls setContext with the hovered stack and its page count when it renders; a different
 * stack resets the page to 0, and the index is always clamped into range. A client tick handler
 * turns fresh key presses, not held keys, into wrap-around page steps, and clears all paging state
 * whenever GuiScreen.func_146272_n() is false. The third binding is only read as a held key
 * through isStatisticsKeyDown.
 */
package ru.belmedex.tinkersmaster.client;

import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.settings.KeyBinding;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.client.registry.ClientRegistry;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

import org.lwjgl.input.Keyboard;

public final class TooltipPaginationClient {
    public static final KeyBinding PREVIOUS_PAGE = new KeyBinding("key.tinkersmaster.tooltip.previous_page", Keyboard.KEY_PRIOR, "key.categories.tinkersmaster");
    public static final KeyBinding NEXT_PAGE = new KeyBinding("key.tinkersmaster.tooltip.next_page", Keyboard.KEY_NEXT, "key.categories.tinkersmaster");
    public static final KeyBinding SHOW_STATISTICS = new KeyBinding("key.tinkersmaster.tooltip.show_statistics", Keyboard.KEY_LMENU, "key.categories.tinkersmaster");

    /**
     * Static and shared by every caller, kept within 0..totalPages-1 by setContext and reset by
     * the tick handler.
     */
    private static int currentPage;
    private static int totalPages = 1;
    /**
     * Key of the stack last passed to setContext; a different key resets the page to 0.
     */
    private static String currentStackKey = "";

    /**
     * Key states from the previous tick, so a step happens only on the tick a key goes down; only
     * the instance registered in init receives ticks.
     */
    private boolean previousWasDown;
    private boolean nextWasDown;

    private TooltipPaginationClient() {
    }

    public static void init() {
        ClientRegistry.registerKeyBinding(PREVIOUS_PAGE);
        ClientRegistry.registerKeyBinding(NEXT_PAGE);
        ClientRegistry.registerKeyBinding(SHOW_STATISTICS);
        MinecraftForge.EVENT_BUS.register(new TooltipPaginationClient());
    }

    /**
     * Returns the page to render. Example: pages 0 or below becomes 1, so page 0; a page of 4 with
     * a new count of 3 is clamped to 2.
     */
    public static int setContext(ItemStack stack, int pages) {
        String stackKey = createStackKey(stack);
        if (!stackKey.equals(currentStackKey)) {
            currentStackKey = stackKey;
            currentPage = 0;
        }
        totalPages = Math.max(1, pages);
        if (currentPage >= totalPages) {
            currentPage = totalPages - 1;
        }
        if (currentPage < 0) {
            currentPage = 0;
        }
        return currentPage;
    }

    public static int getCurrentPage() {
        return currentPage;
    }

    public static boolean isStatisticsKeyDown() {
        return isBindingDown(SHOW_STATISTICS);
    }

    @SubscribeEvent
    public void onClientTick(TickEvent.ClientTickEvent event) {
        // Only the END phase is handled, so each tick counts once.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        // Key states are still recorded here, so a key already held when paging becomes active is
        // not taken as a fresh press.
        if (!GuiScreen.func_146272_n()) {
            currentPage = 0;
            totalPages = 1;
            currentStackKey = "";
            previousWasDown = isBindingDown(PREVIOUS_PAGE);
            nextWasDown = isBindingDown(NEXT_PAGE);
            return;
        }

        boolean previousDown = isBindingDown(PREVIOUS_PAGE);
        boolean nextDown = isBindingDown(NEXT_PAGE);

        // With one page there is nothing to step to. Example with 3 pages on page 0: previous
        // gives (0 - 1 + 3) % 3 = 2, next gives 1; adding totalPages keeps the left operand
        // non-negative.
        if (totalPages > 1) {
            if (previousDown && !previousWasDown) {
                currentPage = (currentPage - 1 + totalPages) % totalPages;
            }
            if (nextDown && !nextWasDown) {
                currentPage = (currentPage + 1) % totalPages;
            }
        }

        previousWasDown = previousDown;
        nextWasDown = nextDown;
    }

    private static boolean isBindingDown(KeyBinding binding) {
        int keyCode = binding.func_151463_i();
        // Codes of 0 or below count as not pressed and are never passed to Keyboard.isKeyDown.
        return keyCode > 0 && Keyboard.isKeyDown(keyCode);
    }

    /**
     * Joins the item name, the func_77960_j value and the NBT text with '|', so stacks differing
     * in any of these count as different tooltips; items without a registry name fall back to the
     * item class name.
     */
    private static String createStackKey(ItemStack stack) {
        if (stack == null || stack.func_190926_b()) {
            return "";
        }
        ResourceLocation registryName = stack.func_77973_b().getRegistryName();
        String itemName = registryName == null ? stack.func_77973_b().getClass().getName() : registryName.toString();
        String nbt = stack.func_77942_o() ? stack.func_77978_p().toString() : "";
        return itemName + "|" + stack.func_77960_j() + "|" + nbt;
    }
}
