// Stand-in for Forge's loading context of a Java mod: only what the mod calls.
package net.minecraftforge.fml.javafmlmod;

import java.util.ArrayList;
import net.minecraftforge.eventbus.api.IEventBus;

public class FMLJavaModLoadingContext {
    private static final FMLJavaModLoadingContext CONTEXT = new FMLJavaModLoadingContext();

    private final IEventBus modEventBus = new ArrayList<Object>()::add;

    public static FMLJavaModLoadingContext get() {
        return CONTEXT;
    }

    public IEventBus getModEventBus() {
        return modEventBus;
    }
}
