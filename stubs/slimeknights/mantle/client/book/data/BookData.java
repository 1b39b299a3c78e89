// Stand-in for Mantle 1.12's slimeknights.mantle.client.book.data.BookData: a book's repositories and the sections they load.
package slimeknights.mantle.client.book.data;

import java.util.ArrayList;
import java.util.List;

import slimeknights.mantle.client.book.repository.BookRepository;

public class BookData {
    public final List<BookRepository> repositories = new ArrayList<>();
    public final List<SectionData> sections = new ArrayList<>();

    public void addRepository(BookRepository repository) {
        this.repositories.add(repository);
    }

    /** Reloads the sections of every repository. */
    public void reset() {
        this.sections.clear();
        for (BookRepository repository : this.repositories) {
            this.sections.addAll(repository.getSections());
        }
    }
}
