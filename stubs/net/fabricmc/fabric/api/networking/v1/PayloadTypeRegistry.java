// Stand-in for Fabric API's PayloadTypeRegistry: the codec of each payload id.
package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_2540;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public class PayloadTypeRegistry {
    private static final PayloadTypeRegistry C2S = new PayloadTypeRegistry();
    private static final PayloadTypeRegistry S2C = new PayloadTypeRegistry();
    private final Map<String, class_9139<class_2540, class_8710>> codecs = new HashMap<>();

    public static PayloadTypeRegistry playC2S() { return C2S; }

    public static PayloadTypeRegistry playS2C() { return S2C; }

    @SuppressWarnings("unchecked")
    public <T extends class_8710> void register(class_8710.class_9154<T> id, class_9139<class_2540, T> codec) {
        codecs.put(id.id().toString(), (class_9139<class_2540, class_8710>) (class_9139<class_2540, ?>) codec);
    }

    public byte[] encode(class_8710 payload) {
        class_2540 buf = new class_2540();
        codecs.get(channel(payload)).encode(buf, payload);
        return buf.written();
    }

    public class_8710 decode(String channel, byte[] data) { return codecs.get(channel).decode(new class_2540(data)); }

    public static String channel(class_8710 payload) { return payload.method_56479().id().toString(); }
}
