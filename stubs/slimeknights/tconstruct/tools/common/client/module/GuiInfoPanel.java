// Stand-in for Tinkers' Construct's slimeknights.tconstruct.tools.common.client.module.GuiInfoPanel: a caption and lines of text.
package slimeknights.tconstruct.tools.common.client.module;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.client.gui.inventory.GuiContainer;
import net.minecraft.inventory.Container;

/**
 * Only stores the caption and lines, drawing nothing, unlike Tinkers' Construct's panel.
 */
public class GuiInfoPanel extends GuiContainer {
    protected String caption = "";
    protected List<String> text = new ArrayList<String>();

    public GuiInfoPanel(Container container) {
        super(container);
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setText(List<String> text) {
        this.text = text;
    }

    public void setText(String... text) {
        this.setText(new ArrayList<String>(Arrays.asList(text)));
    }

    /** Stand-in: the lines shown. */
    public List<String> getText() {
        return this.text;
    }
}
