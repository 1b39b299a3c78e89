// Stand-in for Mantle 1.12's slimeknights.mantle.client.book.data.SectionData: a named list of pages.
package slimeknights.mantle.client.book.data;

import java.util.ArrayList;
import java.util.List;

public class SectionData {
    public String name;
    public final List<PageData> pages = new ArrayList<>();

    public SectionData(String name) {
        this.name = name;
    }
}
