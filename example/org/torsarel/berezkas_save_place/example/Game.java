// Example start: does Forge's and the game's part and no more. It puts berezkas_save_place and the mod ids
// given as arguments into the ModList, constructs the mod as Forge does, and, when torsarel_api was found,
// prints each file that the mod generates as the game reads it. Not part of the mod's jar.
package org.torsarel.berezkas_save_place.example;

import java.util.List;
import net.minecraftforge.fml.ModList;
import org.torsarel.berezkas_save_place.Berezkas_save_place;
import org.torsarel.torsarel_api.Torsarel_api;

public class Game {
    public static void main(String[] args) throws ReflectiveOperationException {
        ModList.get().installed.add(Berezkas_save_place.MODID);
        ModList.get().installed.addAll(List.of(args));
        new Berezkas_save_place();
        if (Berezkas_save_place.TorsarelAPInstance == null) return;
        Torsarel_api.getGeneratedFiles(Berezkas_save_place.MODID).forEach((path, json) ->
                System.out.println("data/" + Berezkas_save_place.MODID + "/" + path + "\n" + json));
    }
}
