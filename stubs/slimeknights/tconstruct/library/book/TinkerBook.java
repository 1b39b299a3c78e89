// Stand-in for Tinkers' Construct 1.12's slimeknights.tconstruct.library.book.TinkerBook: the "Materials and You" book.
package slimeknights.tconstruct.library.book;

import slimeknights.mantle.client.book.data.BookData;

public final class TinkerBook {
    public static final BookData INSTANCE = new BookData();

    private TinkerBook() {
    }
}
