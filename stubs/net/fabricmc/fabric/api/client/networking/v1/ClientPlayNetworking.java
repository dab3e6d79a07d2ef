// Stand-in for Fabric API's ClientPlayNetworking: receivers by payload id, payloads as bytes.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.loader.launch.Side;
import net.minecraft.class_310;
import net.minecraft.class_8710;

public final class ClientPlayNetworking {
    private static final Map<class_8710.class_9154<?>, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();
    public static Side wire;

    private ClientPlayNetworking() {}

    public static <T extends class_8710> void registerGlobalReceiver(class_8710.class_9154<T> id, PlayPayloadHandler<T> handler) {
        RECEIVERS.put(id, handler);
    }

    /**
     * Ignores the id and is true once a wire is set; Fabric also checks that the server registered
     * that channel.
     */
    public static boolean canSend(class_8710.class_9154<?> id) { return wire != null; }

    public static void send(class_8710 payload) {
        wire.receive(null, PayloadTypeRegistry.channel(payload), PayloadTypeRegistry.playC2S().encode(payload));
    }

    @SuppressWarnings("unchecked")
    public static void receive(String channel, byte[] data) {
        class_8710 payload = PayloadTypeRegistry.playS2C().decode(channel, data);
        ((PlayPayloadHandler<class_8710>) RECEIVERS.get(payload.method_56479())).receive(payload, class_310::method_1551);
    }

    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    public interface Context {
        class_310 client();
    }
}
