// Stand-in for Forge's event bus interface: only what the mod calls.
package net.minecraftforge.eventbus.api;

public interface IEventBus {
    void register(Object target);
}
