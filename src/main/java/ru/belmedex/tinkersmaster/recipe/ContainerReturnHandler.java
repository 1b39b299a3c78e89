/*
 * Delivers the stacks listed under PendingContainerReturns in a modified tool's TinkersMaster
 * compound to the player when TinkerCraftingEvent.ToolModifyEvent fires. onToolModified reads and
 * deletes that list, writes the compound back to the result, and then offers each stack to
 * func_70441_a. Any leftover goes to func_71019_a. consolidateReturns first merges stacks that
 * func_179545_c and func_77970_a both accept, up to func_77976_d per stack. register adds one
 * instance to the Forge event bus, and no event is handled before it runs.
 */
package ru.belmedex.tinkersmaster.recipe;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

import ru.belmedex.tinkersmaster.TinkersMaster;

import slimeknights.tconstruct.library.events.TinkerCraftingEvent;

public final class ContainerReturnHandler {
    private static final String TM_ROOT = "TinkersMaster";
    private static boolean registered = false;

    private ContainerReturnHandler() {}

    public static void register() {
        if (!registered) {
            MinecraftForge.EVENT_BUS.register(new ContainerReturnHandler());
            registered = true;
        }
    }

    @SubscribeEvent
    public void onToolModified(TinkerCraftingEvent.ToolModifyEvent event) {
        EntityPlayer player = event.getPlayer();
        ItemStack result = event.getItemStack();
        // Returns when field_72995_K is set on the world or the result is empty or fails
        // func_77942_o. func_77942_o must pass before func_77978_p is read below.
        if (player == null || player.field_70170_p == null || player.field_70170_p.field_72995_K || result.func_190926_b() || !result.func_77942_o()) {
            return;
        }

        NBTTagCompound root = result.func_77978_p();
        // Type id 10 is the NBT compound type. The check below uses 9 for a list, and
        // func_150295_c reads that list's elements as compounds.
        if (!root.func_150297_b(TM_ROOT, 10)) {
            return;
        }

        NBTTagCompound mastery = root.func_74775_l(TM_ROOT);
        if (!mastery.func_150297_b("PendingContainerReturns", 9)) {
            return;
        }

        NBTTagList returns = consolidateReturns(mastery.func_150295_c("PendingContainerReturns", 10));
        // The list is removed and written back to the result before delivery, so these returns are
        // not handed out again if the event later fires for this stack.
        mastery.func_82580_o("PendingContainerReturns");
        root.func_74782_a(TM_ROOT, mastery);
        result.func_77982_d(root);

        int delivered = 0;
        for (int i = 0; i < returns.func_74745_c(); i++) {
            ItemStack returned = new ItemStack(returns.func_150305_b(i));
            if (returned.func_190926_b()) {
                continue;
            }

            int originalCount = returned.func_190916_E();
            ItemStack remaining = returned.func_77946_l();
            player.field_71071_by.func_70441_a(remaining);
            // The count left in remaining after func_70441_a is taken as what did not fit: 5
            // offered with 3 left counts 2 inserted.
            int inserted = originalCount - Math.max(0, remaining.func_190916_E());
            delivered += Math.max(0, inserted);

            if (!remaining.func_190926_b()) {
                int overflow = remaining.func_190916_E();
                // Overflow goes to func_71019_a and still counts toward delivered.
                player.func_71019_a(remaining.func_77946_l(), false);
                delivered += overflow;
                TinkersMaster.LOGGER.debug("Dropped {} overflow container item(s) for {} because the inventory was full.", overflow, player.func_70005_c_());
            }
        }

        if (delivered > 0) {
            // func_70296_d runs once, and only when something was inserted or dropped.
            player.field_71071_by.func_70296_d();
            TinkersMaster.LOGGER.debug("Returned {} ingredient remainder item(s) to {} after Tool Station modification.", delivered, player.func_70005_c_());
        }
    }

    /**
     * Example with a limit of 16: two equal stacks of 10 become 16 and 4. The first is kept, 6 of
     * the second fill it, and the other 4 start a new stack. Empty entries are skipped, and the
     * order of first appearance is kept.
     */
    private static NBTTagList consolidateReturns(NBTTagList source) {
        List<ItemStack> merged = new ArrayList<>();
        for (int i = 0; i < source.func_74745_c(); i++) {
            ItemStack incoming = new ItemStack(source.func_150305_b(i));
            if (incoming.func_190926_b()) {
                continue;
            }

            int remaining = incoming.func_190916_E();
            for (ItemStack existing : merged) {
                if (remaining <= 0) {
                    break;
                }
                if (ItemStack.func_179545_c(existing, incoming) && ItemStack.func_77970_a(existing, incoming)) {
                    // The Math.max guards keep the limit at 1 or more and the space at 0 or more,
                    // even for a stack already over its limit.
                    int maxStack = Math.max(1, existing.func_77976_d());
                    int space = Math.max(0, maxStack - existing.func_190916_E());
                    int moved = Math.min(space, remaining);
                    if (moved > 0) {
                        existing.func_190917_f(moved);
                        remaining -= moved;
                    }
                }
            }

            while (remaining > 0) {
                ItemStack split = incoming.func_77946_l();
                // Whatever could not merge is split into new stacks of at most the limit each: 40
                // left with a limit of 16 adds 16, 16 and 8.
                int amount = Math.min(Math.max(1, split.func_77976_d()), remaining);
                split.func_190920_e(amount);
                merged.add(split);
                remaining -= amount;
            }
        }

        NBTTagList result = new NBTTagList();
        for (ItemStack stack : merged) {
            NBTTagCompound tag = new NBTTagCompound();
            stack.func_77955_b(tag);
            result.func_74742_a(tag);
        }
        return result;
    }
}
