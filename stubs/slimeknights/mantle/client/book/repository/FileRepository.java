// Stand-in for Mantle 1.12's slimeknights.mantle.client.book.repository.FileRepository: reads a book's JSON files from the classpath.
package slimeknights.mantle.client.book.repository;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import slimeknights.mantle.client.book.data.PageData;
import slimeknights.mantle.client.book.data.SectionData;

/**
 * "ns:path" reads assets/ns/path/en_us/index.json (array of {name, data}); each section file is an
 * array of {name, type, data}; each page file is {title, text: [{text}]}. Paths are relative to the
 * en_us folder. A missing index gives no sections.
 */
public class FileRepository extends BookRepository {
    private final String folder;

    public FileRepository(String location) {
        int colon = location.indexOf(':');
        String namespace = colon < 0 ? "minecraft" : location.substring(0, colon);
        // Only the en_us folder on the classpath is ever read; Mantle reads through the game's
        // resource manager and tries the current language before falling back to en_us.
        this.folder = "assets/" + namespace + "/" + location.substring(colon + 1) + "/en_us/";
    }

    @Override
    public List<SectionData> getSections() {
        List<SectionData> sections = new ArrayList<>();
        if (FileRepository.class.getClassLoader().getResource(this.folder + "index.json") == null) {
            return sections;
        }
        for (JsonElement sectionEntry : read("index.json").getAsJsonArray()) {
            JsonObject sectionObject = sectionEntry.getAsJsonObject();
            SectionData section = new SectionData(string(sectionObject, "name"));
            for (JsonElement pageEntry : read(string(sectionObject, "data")).getAsJsonArray()) {
                JsonObject pageObject = pageEntry.getAsJsonObject();
                JsonObject content = read(string(pageObject, "data")).getAsJsonObject();
                StringBuilder text = new StringBuilder();
                if (content.has("text")) {
                    for (JsonElement part : content.getAsJsonArray("text")) {
                        text.append(string(part.getAsJsonObject(), "text"));
                    }
                }
                section.pages.add(new PageData(string(pageObject, "name"), string(pageObject, "type"), string(content, "title"), text.toString()));
            }
            sections.add(section);
        }
        return sections;
    }

    private JsonElement read(String file) {
        InputStream in = FileRepository.class.getClassLoader().getResourceAsStream(this.folder + file);
        if (in == null) {
            throw new IllegalArgumentException("Missing book file " + this.folder + file);
        }
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new JsonParser().parse(reader);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static String string(JsonObject object, String key) {
        return object.has(key) ? object.get(key).getAsString() : "";
    }
}
