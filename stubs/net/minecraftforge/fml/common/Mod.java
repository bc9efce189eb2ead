// Stand-in for Forge's @Mod annotation, which marks a mod's main class: only what the mod uses.
package net.minecraftforge.fml.common;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Mod {
    /** The mod id. */
    String value();
}
