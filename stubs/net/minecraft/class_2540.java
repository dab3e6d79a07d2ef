// Stand-in for Minecraft's PacketByteBuf (intermediary class_2540) on a growing java.nio.ByteBuffer.
package net.minecraft;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class class_2540 {
    private ByteBuffer buf;

    public class_2540() { buf = ByteBuffer.allocate(256); }

    public class_2540(byte[] data) { buf = ByteBuffer.wrap(data); }

    public byte[] written() { return Arrays.copyOf(buf.array(), buf.position()); }

    private ByteBuffer room(int bytes) {
        if (buf.remaining() < bytes) {
            buf = ByteBuffer.allocate(Math.max(buf.capacity() * 2, buf.position() + bytes)).put(buf.flip());
        }
        return buf;
    }

    public class_2540 writeLong(long value) { room(8).putLong(value); return this; }

    public long readLong() { return buf.getLong(); }

    public class_2540 method_52964(boolean value) { room(1).put((byte) (value ? 1 : 0)); return this; }

    public boolean readBoolean() { return buf.get() != 0; }

    public class_2540 method_10813(byte[] data) { room(4 + data.length).putInt(data.length).put(data); return this; }

    public byte[] method_10803(int maxSize) {
        int size = buf.getInt();
        if (size < 0 || size > maxSize) throw new IllegalStateException("ByteArray with size " + size + " is bigger than allowed " + maxSize);
        byte[] data = new byte[size];
        buf.get(data);
        return data;
    }

    public class_2540 method_10814(String value) { return method_10813(value.getBytes(StandardCharsets.UTF_8)); }

    public String method_10800(int maxLength) {
        String value = new String(method_10803(maxLength * 3), StandardCharsets.UTF_8);
        if (value.length() > maxLength) throw new IllegalStateException("The received string is longer than " + maxLength);
        return value;
    }
}
