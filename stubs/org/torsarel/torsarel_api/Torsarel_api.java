// Stand-in for the torsarel_api mod, which is published nowhere this project can reach: a small working
// replacement written from the calls that berezkas_save_place makes. It keeps each mod's config values in
// config/<configName>.toml in the game folder, reads the game's language from options.txt there, and serves
// a registered mod's generated files to the game.
package org.torsarel.torsarel_api;

import com.google.gson.Gson;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

public class Torsarel_api {
    private static final Torsarel_api API = new Torsarel_api();
    private static final Gson GSON = new Gson();
    private static final Map<String, Object> values = new HashMap<>();
    private static final Map<String, String> mainClasses = new HashMap<>();

    public static Torsarel_api getAPI() {
        return API;
    }

    public int getVersion() {
        return 1;
    }

    /** The language that the player set in options.txt, as its line lang:<code>; en_us where there is none. */
    public static String getLanguage() throws IOException {
        Path options = Path.of("options.txt");
        if (Files.exists(options)) {
            for (String line : Files.readAllLines(options)) {
                if (line.startsWith("lang:")) return line.substring("lang:".length()).trim();
            }
        }
        return "en_us";
    }

    /**
     * Each parameter is type, description, default, minimum, maximum. A value saved in the config file is
     * used in place of the default, unless it is out of its range; the file is then written with the values
     * in force, each value as JSON, which TOML reads alike for integers and lists of strings.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void createConfig(String modId, String configName, FMLJavaModLoadingContext context, Map<String, List<Object>> params) throws IOException {
        Path file = Path.of("config", configName + ".toml");
        Map<String, String> saved = new HashMap<>();
        if (Files.exists(file)) {
            for (String line : Files.readAllLines(file)) {
                int equals = line.indexOf('=');
                if (!line.startsWith("#") && equals > 0) saved.put(line.substring(0, equals).trim(), line.substring(equals + 1).trim());
            }
        }
        StringBuilder toml = new StringBuilder();
        for (Map.Entry<String, List<Object>> param : params.entrySet()) {
            String name = param.getKey();
            List<Object> spec = param.getValue();
            Comparable min = (Comparable) spec.get(3);
            Object value = saved.containsKey(name) ? GSON.fromJson(saved.get(name), (Class<?>) spec.get(0)) : spec.get(2);
            if (min != null && (min.compareTo(value) > 0 || ((Comparable) spec.get(4)).compareTo(value) < 0)) value = spec.get(2);
            values.put(modId + ":" + name, value);
            toml.append("# ").append(spec.get(1)).append('\n');
            if (min != null) toml.append("# Range: ").append(min).append(" ~ ").append(spec.get(4)).append('\n');
            toml.append(name).append(" = ").append(GSON.toJson(value)).append("\n\n");
        }
        Files.createDirectories(file.getParent());
        Files.writeString(file, toml);
    }

    /** The value in force for "modid:name". */
    public static Object getValue(String key) {
        if (!values.containsKey(key)) throw new IllegalArgumentException("no config value " + key);
        return values.get(key);
    }

    public static void registerMod(String modId, String mainClass) {
        mainClasses.put(modId, mainClass);
    }

    /** The game's side: each file that a registered mod generates, by its path under data/<modId>/. */
    public static Map<String, String> getGeneratedFiles(String modId) throws ReflectiveOperationException {
        Class<?> main = Class.forName(mainClasses.get(modId));
        Map<String, String> files = new LinkedHashMap<>();
        for (Object folder : (List<?>) main.getMethod("getResources").invoke(null)) {
            for (Object path : (List<?>) main.getMethod("handleResource", String.class).invoke(null, folder)) {
                if ((Boolean) main.getMethod("isResourceListened", String.class).invoke(null, path)) {
                    files.put((String) path, (String) main.getMethod("getJson", String.class).invoke(null, path));
                }
            }
        }
        return files;
    }
}
