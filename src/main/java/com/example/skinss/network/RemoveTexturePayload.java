/*
 * Network payload that carries only a type string and is registered under the
 * skinss:remove_texture identifier. Its codec writes the string with one call and reads it back
 * with another, passing 16 to the read. method_56479 returns the shared ID.
 */
package com.example.skinss.network;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public record RemoveTexturePayload(String type) implements class_8710 {
    public static final class_8710.class_9154<RemoveTexturePayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("skinss", "remove_texture"));
    public static final class_9139<class_2540, RemoveTexturePayload> CODEC =
            class_9139.method_56438(
                    (value, buf) -> buf.method_10814(value.type),
                    buf -> new RemoveTexturePayload(buf.method_10800(16))
            );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
