/*
 * Payload with a type, a model, a GIF flag and texture bytes but no player UUID, registered under
 * skinss:upload_texture. SyncTexturePayload carries the same fields with a UUID in front.
 */
package com.example.skinss.network;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public record UploadTexturePayload(String type, String model, boolean isGif, byte[] data) implements class_8710 {
    public static final class_8710.class_9154<UploadTexturePayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("skinss", "upload_texture"));
    public static final class_9139<class_2540, UploadTexturePayload> CODEC =
            class_9139.method_56438(
                    (value, buf) -> {
                        buf.method_10814(value.type);
                        buf.method_10814(value.model);
                        buf.method_52964(value.isGif);
                        buf.method_10813(value.data);
                    },
                    buf -> new UploadTexturePayload(
                            buf.method_10800(16),
                            buf.method_10800(16),
                            buf.readBoolean(),
                            buf.method_10803(8388608)
                    )
            );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
