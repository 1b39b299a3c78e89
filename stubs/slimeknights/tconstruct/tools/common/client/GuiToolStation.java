// Stand-in for Tinkers' Construct's slimeknights.tconstruct.tools.common.client.GuiToolStation: the Tool Station screen with its two info panels.
package slimeknights.tconstruct.tools.common.client;

import net.minecraft.client.gui.inventory.GuiContainer;

import slimeknights.tconstruct.tools.common.client.module.GuiInfoPanel;
import slimeknights.tconstruct.tools.common.inventory.ContainerToolStation;

public class GuiToolStation extends GuiContainer {
    protected GuiInfoPanel toolInfo;
    protected GuiInfoPanel traitInfo;

    public GuiToolStation(ContainerToolStation container) {
        super(container);
        this.toolInfo = new GuiInfoPanel(container);
        this.traitInfo = new GuiInfoPanel(container);
    }

    /** Stand-in: the panel showing the tool (and errors). */
    public GuiInfoPanel getToolInfo() {
        return this.toolInfo;
    }

    /** Stand-in: the panel listing traits. */
    public GuiInfoPanel getTraitInfo() {
        return this.traitInfo;
    }
}
