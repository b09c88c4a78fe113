/*
 * Reads and writes one EconomyData as pretty-printed UTF-8 JSON at a fixed path using Gson. load
 * passes its result through fixNulls before returning it. save rewrites the whole file, and
 * failures in either method are reported as printed stack traces instead of exceptions.
 */
package tamir.schooleco;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public class EconomyStorage {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private final Path file;

    public EconomyStorage(Path file) {
        this.file = file;
    }

    /**
     * Never throws. A missing file is created with empty data. A malformed or unreadable file is
     * logged and renamed to <name>.broken-<time>, so the empty data it yields is not saved over it.
     */
    public EconomyData load() {
        try {
            if (!Files.exists(file)) {
                Files.createDirectories(file.getParent());
                EconomyData data = new EconomyData();
                // The fresh data is written at once, so the next start reads a file instead of
                // creating one again.
                save(data);
                return data;
            }

            String json = Files.readString(file, StandardCharsets.UTF_8);
            EconomyData data = GSON.fromJson(json, EconomyData.class);

            // Gson returns null for empty input such as a blank file, so fall back to empty data
            // instead of failing in fixNulls.
            if (data == null) data = new EconomyData();
            data.fixNulls();

            return data;
        } catch (Exception e) {
            e.printStackTrace();
            try {
                // The millisecond timestamp gives each broken copy its own name, so an earlier
                // copy is not replaced.
                Files.move(file, file.resolveSibling(file.getFileName() + ".broken-" + System.currentTimeMillis()));
            } catch (IOException moveError) {
                moveError.printStackTrace();
            }
            return new EconomyData();
        }
    }

    public void save(EconomyData data) {
        try {
            // The parent folder is created before every write, so a save still succeeds if the
            // folder was removed after loading.
            Files.createDirectories(file.getParent());
            Files.writeString(file, GSON.toJson(data), StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
