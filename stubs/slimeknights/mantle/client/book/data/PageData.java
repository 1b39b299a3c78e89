// Stand-in for Mantle 1.12's slimeknights.mantle.client.book.data.PageData: one text page (its text parts joined).
package slimeknights.mantle.client.book.data;

public class PageData {
    public String name;
    public String type;
    public String title;
    public String text;

    public PageData(String name, String type, String title, String text) {
        this.name = name;
        this.type = type;
        this.title = title;
        this.text = text;
    }
}
