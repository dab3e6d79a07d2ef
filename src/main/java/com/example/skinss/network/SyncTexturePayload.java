/*
 * Payload carrying one player's texture under skinss:sync_texture: UUID, type string, model
 * string, GIF flag and raw bytes. Its layout is that of UploadTexturePayload with the player UUID
 * added in front.
 */
package com.example.skinss.network;

import java.util.UUID;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_4844;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

/**
 * The data array is stored as given, and because it is an array, the record's equals and hashCode
 * compare it by reference, not by content.
 */
public record SyncTexturePayload(UUID playerUuid, String type, String model, boolean isGif, byte[] data) implements class_8710 {
    public static final class_8710.class_9154<SyncTexturePayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("skinss", "sync_texture"));
    public static final class_9139<class_2540, SyncTexturePayload> CODEC =
            class_9139.method_56438(
                    (value, buf) -> {
                        class_4844.field_48453.encode(buf, value.playerUuid);
                        buf.method_10814(value.type);
                        buf.method_10814(value.model);
                        buf.method_52964(value.isGif);
                        buf.method_10813(value.data);
                    },
                    buf -> {
                        // The five fields are read in exactly the order they are written: UUID,
                        // type, model, flag and bytes. The byte read receives 8388608, the same
                        // value UploadTexturePayload passes.
                        UUID uuid = class_4844.field_48453.decode(buf);
                        String type = buf.method_10800(16);
                        String model = buf.method_10800(16);
                        boolean isGif = buf.readBoolean();
                        byte[] data = buf.method_10803(8388608);
                        return new SyncTexturePayload(uuid, type, model, isGif, data);
                    }
            );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
