// Stand-in for Fabric API's ServerPlayNetworking: receivers by payload id, payloads as bytes.
package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.loader.launch.Side;
import net.minecraft.class_3222;
import net.minecraft.class_8710;

public final class ServerPlayNetworking {
    private static final Map<class_8710.class_9154<?>, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();
    public static Side wire;

    private ServerPlayNetworking() {}

    /**
     * Replaces any earlier handler for the id; Fabric keeps the first and returns false instead.
     */
    public static <T extends class_8710> void registerGlobalReceiver(class_8710.class_9154<T> id, PlayPayloadHandler<T> handler) {
        RECEIVERS.put(id, handler);
    }

    public static void send(class_3222 player, class_8710 payload) {
        wire.receive(player.name, PayloadTypeRegistry.channel(payload), PayloadTypeRegistry.playS2C().encode(payload));
    }

    @SuppressWarnings("unchecked")
    public static void receive(class_3222 player, String channel, byte[] data) {
        class_8710 payload = PayloadTypeRegistry.playC2S().decode(channel, data);
        ((PlayPayloadHandler<class_8710>) RECEIVERS.get(payload.method_56479())).receive(payload, () -> player);
    }

    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    public interface Context {
        class_3222 player();
    }
}
