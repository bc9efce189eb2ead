/*
 * Forge mod entry point that, when the torsarel_api mod is present, reaches that mod's API object
 * by reflection, reads a language code from it, declares three config entries through it and
 * registers itself under its mod id and class name. After that, the API's config values drive
 * worldgen JSON: getResources, handleResource and isResourceListened say which structure and
 * structure_set files this mod supplies, and getJson builds each one as text, reading spacing,
 * separation and biomes through getValueMethod. Everything past the constructor relies on the
 * static reflection handles the constructor fills, so the constructor must have found the API
 * before getJson or getValueMethod run.
 */
package org.torsarel.berezkas_save_place;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mojang.logging.LogUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;

@Mod(Berezkas_save_place.MODID)
public class Berezkas_save_place {
    // The "namespace" of the mod, this value is used in many places
    public static final String MODID = "berezkas_save_place";
    /**
     * Config name handed to the API's createConfig; unrelated to the createStructureSetJson
     * parameter of the same name, which is a key prefix.
     */
    public static final String configName = "BerezkasBunker";
    /**
     * Fully qualified name of this class, passed to the API's registerMod.
     */
    public static final String modMainFile = "org.torsarel.berezkas_save_place.Berezkas_save_place";

    private static final Gson GSON = new Gson();  // Создаем объект Gson один раз

    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Set by the constructor only when torsarel_api is loaded and getAPI succeeds; getVersion and
     * getValue stay null otherwise.
     */
    public static Object TorsarelAPInstance = null;
    public static Method getVersion = null;
    public static Method getValue = null;
    /**
     * Gates the extra info logging in the constructor, createConfig, handleResource, getJson and
     * the JSON builders.
     */
    public static boolean debugMode = true;

    /**
     * Resource directories this mod contributes to; handleResource maps each one to its concrete
     * file.
     */
    public static List<String> listOfResources = List.of(
            "worldgen/structure",
            "worldgen/structure_set"
    );

    /**
     * Full file paths matched exactly by isResourceListened; getJson has a case for each.
     */
    public static List<String> listOfResourcesToReturn = List.of(
            "worldgen/structure/elitebunker.json",
            "worldgen/structure_set/elitebunker.json"
    );

    /**
     * Default used by getText until the API's getLanguage result replaces it.
     */
    public static String language = "en_us";

    /**
     * Language code to description map; getText falls back to enTranslations for a code not listed
     * here.
     */
    public static final Map<String, Map<String, String>> translations = new HashMap<>();
    public static final Map<String, String> enTranslations = new HashMap<>();
    public static final Map<String, String> ruTranslations = new HashMap<>();
    public static final Map<String, String> itTranslations = new HashMap<>();

    public Berezkas_save_place() {
        FMLJavaModLoadingContext context = FMLJavaModLoadingContext.get();
        context.getModEventBus();

        // Every language map uses the keys description1 to description3 that createConfig asks
        // for; a key missing from the selected map makes getText return the key itself.
        enTranslations.put("description1", "Average distance between two neighboring generation attempts.");
        enTranslations.put("description2", "Minimum distance between two neighboring attempts.");
        enTranslations.put("description3", "Defines the list of biomes where this structure can spawn.");

        ruTranslations.put("description1", "Среднее расстояние между двумя соседними попытками генерации.");
        ruTranslations.put("description2", "Минимальное расстояние между двумя соседними попытками.");
        ruTranslations.put("description3", "Биомы в которых будут появляться эта структура.");

        itTranslations.put("description1", "Distanza media tra due tentativi di generazione ravvicinati.");
        itTranslations.put("description2", "Distanza minima tra due tentativi di generazione ravvicinati.");
        itTranslations.put("description3", "Definisce la lista di biomi dove puo generarsi questa struttura.");

        translations.put("en_us", enTranslations);
        translations.put("ru_ru", ruTranslations);
        translations.put("it_it", itTranslations);

        MinecraftForge.EVENT_BUS.register(this);

        // Checks by mod id before reflection, so Class.forName is not attempted when the API mod
        // is absent.
        if (ModList.get().isLoaded("torsarel_api")){
            LOGGER.info("mod torsarel_api is founded. access to API...");
            try {
                Class<?> clazz = Class.forName("org.torsarel.torsarel_api.Torsarel_api");
                if (debugMode) LOGGER.info("clazz: " + clazz + " is loaded: true");
                // Passing null as the receiver works only for a static getAPI; any failure here is
                // logged and leaves TorsarelAPInstance null.
                TorsarelAPInstance = clazz.getMethod("getAPI").invoke(null);
            } catch (Exception e){
                e.printStackTrace();
            }
        } else {
            // добавить сигнал что не получилось.
            LOGGER.error("mod torsarel_api is not loaded.");
        }

        if (TorsarelAPInstance != null){
            // try to get information about success.
            try {
                getVersion = TorsarelAPInstance.getClass().getMethod("getVersion");
                getValue = TorsarelAPInstance.getClass().getMethod("getValue", String.class);
                Method getLanguage = TorsarelAPInstance.getClass().getMethod("getLanguage");
                // Reflection ignores the string receiver only if getLanguage is static; the
                // returned code picks the map getText reads, so this must happen before
                // createConfig below.
                language = (String) getLanguage.invoke("torsarel_api");

                // check returned type
                if (getVersion.getReturnType() == int.class || getVersion.getReturnType() == Integer.class) {

                    // get value from method
                    int apiVersion = (Integer) getVersion.invoke(TorsarelAPInstance);

                    LOGGER.info("API version is " + apiVersion);
                } else {
                    LOGGER.error("Method getAPIVersion must return string");
                }
            } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e){
                // A missing API method aborts mod construction with an unchecked exception, so
                // createConfig and registerMod never run against a partly resolved API.
                throw new RuntimeException("Error: " + e);
            }
            LOGGER.info("Mod " + MODID + " is loaded");
            // Both calls reflect on TorsarelAPInstance, which is why they sit inside the non-null
            // branch.
            createConfig();
            registerMod(context);
        }

    }

    // Create config
    public void createConfig() {
        FMLJavaModLoadingContext context = FMLJavaModLoadingContext.get();
        // LinkedHashMap keeps the three entries in insertion order. Each value is [value type,
        // localized description, default, minimum, maximum]; for example BunkerSpacing defaults to
        // 20 within 0 to 4096.
        Map<String, List<Object>> configParams = new LinkedHashMap<>();
        configParams.put("BunkerSpacing", Arrays.asList(Integer.class, getText("description1"), 20, 0, 4096));
        configParams.put("BunkerSeparation", Arrays.asList(Integer.class, getText("description2"), 2, 0, 4096));
        // The biome list has no numeric bounds, so minimum and maximum are null; Arrays.asList
        // accepts null elements where List.of would throw.
        configParams.put("BunkerBiomes", Arrays.asList(List.class, getText("description3"), List.of("plains", "snowy_plains", "sunflower_plains"), null, null));

        if (debugMode) LOGGER.info("param list: " + configParams);

        try {
            // The parameter types must match the API's signature exactly, otherwise getMethod
            // throws NoSuchMethodException and construction fails.
            Method createConfigMethod = TorsarelAPInstance.getClass().getMethod("createConfig", String.class, String.class, FMLJavaModLoadingContext.class, Map.class);
            if (debugMode) LOGGER.warn("Method createConfig: " + createConfigMethod);
            createConfigMethod.invoke(TorsarelAPInstance, MODID, configName, context, configParams);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            throw new RuntimeException(e);
        }
    }

    public void registerMod(FMLJavaModLoadingContext context) {
        try {
            Method registerModMethod = TorsarelAPInstance.getClass().getMethod("registerMod", String.class, String.class);
            // As with getLanguage, the string receiver is ignored only for a static method; the
            // arguments are this mod's id and main class name.
            registerModMethod.invoke(MODID, MODID, modMainFile);
        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }


    public static String getText(String key) {
        // Example: language "de_de" is not a key, so the English map is used; an unknown key such
        // as "x" comes back as "x".
        Map<String, String> selectedTranslations = translations.getOrDefault(language, enTranslations);
        return selectedTranslations.getOrDefault(key, key);
    }

    // method to get values from config
    public static Object getValueMethod(String varName){
        // Defaults the namespace to this mod's id.
        return getValueMethod(varName, MODID);
    }

    public static Object getValueMethod(String varName, String modID){
        try {
            // Builds keys such as "berezkas_save_place:BunkerSpacing"; getValue is only set once
            // the constructor has found the API.
            return getValue.invoke("torsarel_api", modID + ":" + varName);
        }  catch (IllegalAccessException | InvocationTargetException e){
            LOGGER.error("variable: " + varName + " is not found");
            throw new RuntimeException (e);
        }
    }

    public static List<String> getResources(){
        return listOfResources;
    }

    /**
     * Builds one template pool entry of weight 100: a rigid single pool element at the given
     * structure location.
     */
    public static JsonObject createElement(String location) {
        JsonObject element = new JsonObject();
        element.addProperty("weight", 100);

        JsonObject elementDetails = new JsonObject();
        elementDetails.addProperty("element_type", "minecraft:single_pool_element");
        elementDetails.addProperty("location", location);
        elementDetails.addProperty("projection", "rigid");

        // The block_ignore processor lists minecraft:structure_block, so those blocks are left out
        // when the piece is placed.
        JsonArray blocks = new JsonArray();
        JsonObject structureBlock = new JsonObject();
        structureBlock.addProperty("Name", "minecraft:structure_block");
        blocks.add(structureBlock);

        JsonArray processorArray = new JsonArray();
        JsonObject processor = new JsonObject();
        processor.addProperty("processor_type", "minecraft:block_ignore");
        processor.add("blocks", blocks);
        processorArray.add(processor);

        JsonObject processors = new JsonObject();
        processors.add("processors", processorArray);

        // The processors field holds an object whose own processors field is the array, giving the
        // nested element.processors.processors shape.
        elementDetails.add("processors", processors);
        element.add("element", elementDetails);

        return element;
    }

    /**
     * Matches whole paths only: "worldgen/structure/elitebunker.json" returns true, the directory
     * "worldgen/structure" returns false.
     */
    public static boolean isResourceListened(String path){
        return listOfResourcesToReturn.contains(path);
    }

    // getting list of resources to add
    public static List<String> handleResource(String path) {
        // Any path other than the two known directories yields an empty list.
        List<String> data = new ArrayList<>();

        if (path.equals("worldgen/structure_set")) {
            data.add("worldgen/structure_set/elitebunker.json");
        } else if (path.equals("worldgen/structure")) {
            data.add("worldgen/structure/elitebunker.json");
        }

        if (debugMode) LOGGER.info("handle resource: input: " + path + ", output: " + data + " (" + MODID + ")");

        return data;
    }


    public static String getJson(String jsonFileName){
        if (debugMode) LOGGER.info("getJsonMethod");
        // тут проверяем какое именно нужно генерировать json
        switch (jsonFileName) {
            case "worldgen/structure_set/elitebunker.json":
                // Prefix "Bunker" makes createStructureSetJson read BunkerSpacing and
                // BunkerSeparation; the fixed salt goes into the placement unchanged.
                return createStructureSetJson("elitebunker", "Bunker", 1096901636);

            case "worldgen/structure/elitebunker.json":
                // Unchecked cast; the BunkerBiomes config value must be a list of strings for the
                // join in createStructureJson.
                List<String> biomes = (List<String>) getValueMethod("BunkerBiomes");
                return createStructureJson("elitebunker", biomes);

            default:
                // A name without a case yields null rather than an exception.
                return null;
        }
    }

    // structure
    // 0: nameLocation,
    // 1: biomes
    public static String createStructureJson(String nameLocation, List<String> biomes) {
        StringBuilder biomesJson = new StringBuilder();
        // Quotes each biome and separates with ", ": ["plains", "snowy_plains"] becomes "plains",
        // "snowy_plains"; an empty list leaves the biomes array empty.
        for (int i = 0; i < biomes.size(); i++) {
            biomesJson.append("\"").append(biomes.get(i)).append("\"");
            if (i < biomes.size() - 1) {
                biomesJson.append(", ");
            }
        }

        // The method call binds tighter than +, so formatted applies only to the first text block;
        // the biome text and closing block are appended afterwards and never scanned for format
        // specifiers.
        String data = """
        {
          "type": "minecraft:jigsaw",
          "start_pool": "%s:%s",
          "size": 7,
          "max_distance_from_center": 128,
          "spawn_overrides": {},
          "step": "surface_structures",
          "terrain_adaptation": "none",
          "start_height": {
            "absolute": 0
          },
          "project_start_to_heightmap": "WORLD_SURFACE_WG",
          "biomes": [
        """.formatted(MODID, nameLocation) + biomesJson + """
          ],
          "use_expansion_hack": false
        }
        """;
        if (debugMode) LOGGER.info("createStructure by " + MODID + " returns: " + data);

        return data;
    }

    // structure_set
    // 0: nameLocation,
    // 1: configName,
    // 2: SaltValue
    public static String createStructureSetJson(String nameLocation, String configName, int salt) {
        // With the config defaults this yields spacing 20 and separation 2; %s prints whatever
        // object the config returns.
        String data = """
        {
          "structures": [
            {
              "structure": "%s:%s",
              "weight": 1
            }
          ],
          "placement": {
            "type": "minecraft:random_spread",
            "spacing": %s,
            "separation": %s,
            "salt": %s
          }
        }
        """.formatted(MODID, nameLocation, getValueMethod(String.format("%sSpacing", configName)), getValueMethod(String.format("%sSeparation", configName)), salt);

        if (debugMode) LOGGER.info("createStructureSet by " + MODID + " returns: " + data + " [config: " + String.format("%sSeparation", configName) + " ]");
        return data;
    }


    // template_pool
    // 0: nameLocation,
    // 1: locationNBT
    public static String createTemplatePoolJson(String name, String location) {
        // Создаем основной JSON-объект
        JsonObject root = new JsonObject();
        // The pool name is namespaced with this mod's id, e.g. "berezkas_save_place:elitebunker".
        root.addProperty("name", String.format("%s:%s", MODID, name));
        root.addProperty("fallback", "minecraft:empty");

        JsonArray elements = new JsonArray();

        elements.add(createElement(location));
        root.add("elements", elements);

        // Reuses the single shared Gson instance instead of creating one per call.
        return GSON.toJson(root);
    }
}
