/*
 * Payload that names a player by UUID alongside a type string, registered under the
 * skinss:sync_remove identifier. Its two fields match the first two fields of SyncTexturePayload,
 * and the codec handles them in the same way.
 */
package com.example.skinss.network;

import java.util.UUID;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_4844;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public record SyncRemovePayload(UUID playerUuid, String type) implements class_8710 {
    public static final class_8710.class_9154<SyncRemovePayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("skinss", "sync_remove"));
    public static final class_9139<class_2540, SyncRemovePayload> CODEC =
            class_9139.method_56438(
                    (value, buf) -> {
                        class_4844.field_48453.encode(buf, value.playerUuid);
                        buf.method_10814(value.type);
                    },
                    buf -> {
                        // Decoding reads the UUID first and then the string, the same order the
                        // encoder writes them; if either side changed its order, the buffer would
                        // be misread.
                        UUID uuid = class_4844.field_48453.decode(buf);
                        String type = buf.method_10800(16);
                        return new SyncRemovePayload(uuid, type);
                    }
            );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
