package org.torsarel.berezkas_save_place;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import net.minecraftforge.fml.ModList;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.torsarel.torsarel_api.Torsarel_api;

class Berezkas_save_placeTest {
    static final Path CONFIG = Path.of("config", "BerezkasBunker.toml");
    static final Path OPTIONS = Path.of("options.txt");

    @BeforeEach
    void reset() throws Exception {
        Files.deleteIfExists(CONFIG);
        Files.deleteIfExists(OPTIONS);
        // Static fields outlive a test; without clearing them, the API instance or language from
        // an earlier load would carry into the next test.
        Berezkas_save_place.TorsarelAPInstance = null;
        Berezkas_save_place.language = "en_us";
        ModList.get().installed.clear();
    }

    /**
     * Mirrors Game.main: the mod's own id always goes into ModList, plus any extra ids such as
     * torsarel_api, and the constructor then performs the whole load.
     */
    static void load(String... modIds) {
        ModList.get().installed.add(Berezkas_save_place.MODID);
        ModList.get().installed.addAll(List.of(modIds));
        new Berezkas_save_place();
    }

    @Test
    void loadWithApiCreatesConfigWithDefaults() throws Exception {
        load("torsarel_api");
        String toml = Files.readString(CONFIG);
        assertTrue(toml.contains("BunkerSpacing = 20"), toml);
        assertTrue(toml.contains("BunkerSeparation = 2"), toml);
        assertTrue(toml.contains("BunkerBiomes = [\"plains\",\"snowy_plains\",\"sunflower_plains\"]"), toml);
        assertEquals(20, Berezkas_save_place.getValueMethod("BunkerSpacing"));
        assertEquals(2, Berezkas_save_place.getValueMethod("BunkerSeparation"));
        assertEquals(List.of("plains", "snowy_plains", "sunflower_plains"), Berezkas_save_place.getValueMethod("BunkerBiomes"));
    }

    @Test
    void loadWithoutApiHasNoConfig() {
        load();
        assertNull(Berezkas_save_place.TorsarelAPInstance);
        assertFalse(Files.exists(CONFIG));
    }

    @Test
    void editedConfigIsUsedWithinItsRanges() throws Exception {
        Files.createDirectories(CONFIG.getParent());
        Files.writeString(CONFIG, "BunkerSpacing = 32\nBunkerSeparation = 9999\nBunkerBiomes = [\"desert\", \"badlands\"]\n");
        load("torsarel_api");
        assertEquals(32, Berezkas_save_place.getValueMethod("BunkerSpacing"));
        assertEquals(2, Berezkas_save_place.getValueMethod("BunkerSeparation"));
        assertEquals(List.of("desert", "badlands"), Berezkas_save_place.getValueMethod("BunkerBiomes"));
        assertTrue(Files.readString(CONFIG).contains("BunkerSeparation = 2"));
        // The name was never passed to createConfig, so no value exists for it; the test only
        // requires some RuntimeException to reach the caller.
        assertThrows(RuntimeException.class, () -> Berezkas_save_place.getValueMethod("BunkerDepth"));
    }

    @Test
    void generatedFilesFollowTheConfig() throws Exception {
        load("torsarel_api");
        Map<String, String> files = Torsarel_api.getGeneratedFiles(Berezkas_save_place.MODID);
        // Comparing as a list also checks order, which getGeneratedFiles keeps in a LinkedHashMap
        // as folders and paths are walked; no template_pool file appears.
        assertEquals(List.of("worldgen/structure/elitebunker.json", "worldgen/structure_set/elitebunker.json"), List.copyOf(files.keySet()));

        JsonObject placement = JsonParser.parseString(files.get("worldgen/structure_set/elitebunker.json")).getAsJsonObject().getAsJsonObject("placement");
        assertEquals(20, placement.get("spacing").getAsInt());
        assertEquals(2, placement.get("separation").getAsInt());
        assertEquals(1096901636, placement.get("salt").getAsInt());

        JsonObject structure = JsonParser.parseString(files.get("worldgen/structure/elitebunker.json")).getAsJsonObject();
        assertEquals("berezkas_save_place:elitebunker", structure.get("start_pool").getAsString());
        assertEquals(JsonParser.parseString("[\"plains\", \"snowy_plains\", \"sunflower_plains\"]"), structure.get("biomes"));

        // The template_pool folder yields no paths and no JSON, so the pool itself is checked on
        // its own through createTemplatePoolJson below.
        assertEquals(List.of(), Berezkas_save_place.handleResource("worldgen/template_pool"));
        assertNull(Berezkas_save_place.getJson("worldgen/template_pool/elitebunker.json"));
    }

    @Test
    void descriptionsFollowTheGameLanguage() throws Exception {
        Files.writeString(OPTIONS, "lang:ru_ru\n");
        load("torsarel_api");
        assertTrue(Files.readString(CONFIG).contains("# " + Berezkas_save_place.ruTranslations.get("description1")));

        // The second load rewrites the config; with de_de the expected descriptions are the
        // English ones, and getText is expected to hand back an unknown key unchanged.
        Files.writeString(OPTIONS, "lang:de_de\n");
        load("torsarel_api");
        assertTrue(Files.readString(CONFIG).contains("# " + Berezkas_save_place.enTranslations.get("description1")));
        assertEquals("description9", Berezkas_save_place.getText("description9"));
    }

    @Test
    void templatePoolHoldsOneElement() {
        JsonObject pool = JsonParser.parseString(Berezkas_save_place.createTemplatePoolJson("elitebunker", "berezkas_save_place:elitebunker")).getAsJsonObject();
        assertEquals("berezkas_save_place:elitebunker", pool.get("name").getAsString());
        assertEquals("minecraft:empty", pool.get("fallback").getAsString());
        JsonObject element = pool.getAsJsonArray("elements").get(0).getAsJsonObject();
        assertEquals(100, element.get("weight").getAsInt());
        JsonObject details = element.getAsJsonObject("element");
        assertEquals("berezkas_save_place:elitebunker", details.get("location").getAsString());
        assertEquals("rigid", details.get("projection").getAsString());
        JsonObject processor = details.getAsJsonObject("processors").getAsJsonArray("processors").get(0).getAsJsonObject();
        assertEquals("minecraft:block_ignore", processor.get("processor_type").getAsString());
        assertEquals("minecraft:structure_block", processor.getAsJsonArray("blocks").get(0).getAsJsonObject().get("Name").getAsString());
    }
}
