// Stand-in for Forge's MinecraftForge: the game's event bus, which keeps what is registered with it.
package net.minecraftforge.common;

import java.util.ArrayList;
import net.minecraftforge.eventbus.api.IEventBus;

public class MinecraftForge {
    public static final IEventBus EVENT_BUS = new ArrayList<Object>()::add;
}
