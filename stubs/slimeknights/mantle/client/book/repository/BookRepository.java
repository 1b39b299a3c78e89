// Stand-in for Mantle 1.12's slimeknights.mantle.client.book.repository.BookRepository: a source of book sections.
package slimeknights.mantle.client.book.repository;

import java.util.List;

import slimeknights.mantle.client.book.data.SectionData;

public abstract class BookRepository {
    public abstract List<SectionData> getSections();
}
