// Stand-in for Minecraft's NativeImage (intermediary class_1011): a decoded PNG image.
package net.minecraft;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import javax.imageio.ImageIO;

public class class_1011 {
    private static final byte[] PNG_SIGNATURE = {(byte) 137, 80, 78, 71, 13, 10, 26, 10};
    public final int width;
    public final int height;

    private class_1011(BufferedImage image) {
        width = image.getWidth();
        height = image.getHeight();
    }

    public static class_1011 method_4309(InputStream in) throws IOException {
        byte[] data = in.readAllBytes();
        if (!Arrays.equals(Arrays.copyOf(data, 8), PNG_SIGNATURE)) throw new IOException("Bad PNG Signature");
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(data));
        if (image == null) throw new IOException("Could not decode PNG");
        return new class_1011(image);
    }
}
