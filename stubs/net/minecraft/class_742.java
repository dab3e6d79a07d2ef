// Stand-in for Minecraft's AbstractClientPlayerEntity (intermediary class_742): a player in a client's world.
package net.minecraft;

import java.util.UUID;

public class class_742 {
    private final UUID uuid;

    public class_742(UUID uuid) { this.uuid = uuid; }

    public UUID method_5667() { return uuid; }

    public class_8685 method_52814() {
        class_2960 steve = class_2960.method_60655("minecraft", "textures/entity/player/wide/steve.png");
        return new class_8685(steve, null, null, null, class_8685.class_7920.field_41123, false);
    }
}
