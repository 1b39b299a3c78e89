package ru.belmedex.tinkersmaster.modifiers;

import java.util.List;
import java.util.Random;

import net.minecraft.client.resources.I18n;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.text.TextFormatting;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

import ru.belmedex.tinkersmaster.config.ModifierConfig;
import ru.belmedex.tinkersmaster.modifiers.base.AbstractTinkersMasterModifier;

import slimeknights.tconstruct.library.modifiers.IToolMod;
import slimeknights.tconstruct.library.utils.TagUtil;
import slimeknights.tconstruct.library.utils.TinkerUtil;

/**
 * "Удачное избранное" — пассивный модификатор, 20% шанс НЕ терять durability
 * при каждом уроне по тулу. Несовместим с "reinforced".
 */
public class ModLuckyFavorite extends AbstractTinkersMasterModifier {
    public static final String ID = "tm_lucky_favorite";

    /** Шанс 0.0..1.0 на НЕ потерю durability при каждом уроне. */
    private static final float SAVE_CHANCE = 0.2f;

    /**
     * Each instance has its own Random and does not share the world's.
     */
    private final Random random = new Random();

    public ModLuckyFavorite(ModifierConfig config) {
        super(ID, config);
    }

    /** Регистрация обработчика тултипа. */
    public static void registerTooltipHandler() {
        // Call this once, since every call registers a separate handler that adds its own tooltip
        // line.
        MinecraftForge.EVENT_BUS.register(new TooltipHandler());
    }

    // ─────────────────────────────────────────────────────────────────
    // 1. Ограничение: если уже есть reinforced — нельзя добавить.
    // ─────────────────────────────────────────────────────────────────

    @Override
    public boolean canApplyCustom(ItemStack stack) {
        if (!super.canApplyCustom(stack)) {
            return false;
        }
        NBTTagCompound root = TagUtil.getTagSafe(stack);
        // This stops applying to a tool that already has reinforced, and canApplyTogether covers
        // the reverse order.
        return !TinkerUtil.hasModifier(root, "reinforced");
    }

    @Override
    public boolean canApplyTogether(IToolMod other) {
        // A null other is not rejected here and is passed on to super.
        if (other != null && "reinforced".equals(other.getIdentifier())) {
            return false;
        }
        return super.canApplyTogether(other);
    }

    // ─────────────────────────────────────────────────────────────────
    // 2. Перехват урона: 20% на НЕ применить durability loss.
    //    Возврат 0 = "пропускаем весь damage".
    // ─────────────────────────────────────────────────────────────────

    public int onToolDamage(ItemStack tool, int damage, int newDamage, EntityLivingBase entity) {
        // Zero or negative damage passes through without a roll. The 20% roll skips the whole hit,
        // so the newDamage 3 that earlier traits left becomes either 0 or 3.
        if (damage > 0 && getModifierLevel(tool) > 0) {
            if (random.nextFloat() < SAVE_CHANCE) {
                return 0;
            }
        }
        return newDamage;
    }

    // ─────────────────────────────────────────────────────────────────
    // 3. Тултип-конфликт: если есть оба модификатора.
    // ─────────────────────────────────────────────────────────────────

    private static class TooltipHandler {
        @SubscribeEvent
        public void onTooltip(ItemTooltipEvent event) {
            ItemStack stack = event.getItemStack();
            if (stack.func_190926_b()) return;

            NBTTagCompound root = TagUtil.getTagSafe(stack);
            // The line is added only when a tool carries both modifiers at once.
            if (TinkerUtil.hasModifier(root, ID)
                    && TinkerUtil.hasModifier(root, "reinforced")) {
                List<String> tooltip = event.getToolTip();
                // This uses the client I18n class, so the handler belongs on the client side.
                tooltip.add(TextFormatting.RED + I18n.func_135052_a("tooltip.tinkersmaster.lucky_favorite.incompatible"));
            }
        }
    }
}
