/*
 * Turns GIF bytes into a list of full-canvas frame textures, each with its own display delay, for
 * use as an animated cape. load composites each GIF image onto a canvas the size of the logical
 * screen and honours the frame's disposal method. It then saves a snapshot of the canvas as a
 * dynamic texture. On each render, currentFrame picks a frame by comparing wall-clock time against
 * that frame's delay. dispose hands the registered ids back once the cape is replaced or removed.
 */
package com.example.skinss.client;

import com.example.skinss.SkinssMod;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.MemoryCacheImageInputStream;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_2960;
import net.minecraft.class_310;

public class AnimatedCape {
    /**
     * Holds the texture ids of the composited frames in order; a frame whose registration fails is
     * left out.
     */
    private final List<class_2960> frames = new ArrayList<>();
    /**
     * Gets one entry per decoded GIF image, in milliseconds.
     */
    private final List<Integer> delaysMs = new ArrayList<>();
    private int current = 0;
    /**
     * The wall-clock time at which current last advanced; currentFrame compares it against the
     * current frame's delay.
     */
    private long lastSwitch = 0;
    private final UUID uuid;

    public AnimatedCape(UUID uuid) { this.uuid = uuid; }

    /**
     * Resets the frame index and timer and clears both lists, then decodes the bytes. Returns true
     * only if at least one frame texture was registered. Any exception is logged and returns
     * false.
     */
    public boolean load(byte[] gifBytes) {
        frames.clear();
        delaysMs.clear();
        current = 0;
        lastSwitch = System.currentTimeMillis();
        try (InputStream rawIn = new ByteArrayInputStream(gifBytes);
             ImageInputStream stream = new MemoryCacheImageInputStream(rawIn)) {
            // ImageIO needs a GIF reader; if none is installed, load reports failure.
            Iterator<ImageReader> readers = ImageIO.getImageReadersByFormatName("gif");
            if (!readers.hasNext()) {
                return false;
            }
            ImageReader reader = readers.next();
            reader.setInput(stream);
            // Passing true makes the reader scan the whole stream so the frame count is exact.
            int count = reader.getNumImages(true);
            // The canvas takes its size from the logical screen, because single GIF images can be
            // smaller than the screen and are placed at an offset.
            javax.imageio.metadata.IIOMetadataNode screen = findNode(tree(reader.getStreamMetadata()), "LogicalScreenDescriptor");
            BufferedImage canvas = new BufferedImage(Integer.parseInt(screen.getAttribute("logicalScreenWidth")),
                    Integer.parseInt(screen.getAttribute("logicalScreenHeight")), BufferedImage.TYPE_INT_ARGB);
            for (int i = 0; i < count; i++) {
                BufferedImage frame = reader.read(i);
                delaysMs.add(readDelay(reader, i));
                javax.imageio.metadata.IIOMetadataNode meta = tree(reader.getImageMetadata(i));
                javax.imageio.metadata.IIOMetadataNode descriptor = findNode(meta, "ImageDescriptor");
                javax.imageio.metadata.IIOMetadataNode gce = findNode(meta, "GraphicControlExtension");
                String disposal = gce == null ? "none" : gce.getAttribute("disposalMethod");
                // For restoreToPrevious, the canvas is copied before this frame is drawn, so it
                // can be put back after the frame's snapshot is taken.
                java.awt.image.Raster previous = disposal.equals("restoreToPrevious") ? canvas.getData() : null;
                int x = Integer.parseInt(descriptor.getAttribute("imageLeftPosition"));
                int y = Integer.parseInt(descriptor.getAttribute("imageTopPosition"));
                java.awt.Graphics2D g = canvas.createGraphics();
                // Drawing over the existing canvas lets transparent pixels in a partial frame show
                // the earlier frames beneath them.
                g.drawImage(frame, x, y, null);
                // The snapshot is taken after drawing but before disposal, so the texture shows
                // the frame as it is meant to be seen.
                class_2960 id = registerFrame(canvas, i);
                if (id != null) frames.add(id);
                if (previous != null) canvas.setData(previous);
                // restoreToBackgroundColor clears this frame's rectangle to full transparency
                // before the next frame is drawn.
                if (disposal.equals("restoreToBackgroundColor")) {
                    g.setComposite(java.awt.AlphaComposite.Clear);
                    g.fillRect(x, y, frame.getWidth(), frame.getHeight());
                }
                g.dispose();
            }
            reader.dispose();
        } catch (Exception e) {
            SkinssMod.LOGGER.error("Failed to load animated GIF cape", e);
            return false;
        }
        // Returns false when the GIF held no images or every registration failed.
        return !frames.isEmpty();
    }

    /**
     * GIF delayTime is given in hundredths of a second. It is converted to ms with a 20 ms floor:
     * 5 gives 50 ms, and both 0 and 1 give 20 ms. A missing control extension or unreadable
     * metadata gives 100 ms.
     */
    private int readDelay(ImageReader reader, int index) {
        try {
            javax.imageio.metadata.IIOMetadataNode gce = findNode(tree(reader.getImageMetadata(index)), "GraphicControlExtension");
            if (gce == null) return 100;
            int delayCentiseconds = Integer.parseInt(gce.getAttribute("delayTime"));
            return Math.max(delayCentiseconds * 10, 20);
        } catch (Exception e) {
            return 100;
        }
    }

    private static javax.imageio.metadata.IIOMetadataNode tree(javax.imageio.metadata.IIOMetadata metadata) {
        // Returns the tree in the reader's native format, where GIF node names such as
        // ImageDescriptor appear.
        return (javax.imageio.metadata.IIOMetadataNode) metadata.getAsTree(metadata.getNativeMetadataFormatName());
    }

    /**
     * Checks the direct children first and only then searches each child in turn, depth first.
     * Names match without regard to case, the root itself is never matched, and the result is null
     * when nothing matches.
     */
    private javax.imageio.metadata.IIOMetadataNode findNode(
            javax.imageio.metadata.IIOMetadataNode root, String name) {
        for (int i = 0; i < root.getLength(); i++) {
            if (root.item(i).getNodeName().equalsIgnoreCase(name))
                return (javax.imageio.metadata.IIOMetadataNode) root.item(i);
        }
        for (int i = 0; i < root.getLength(); i++) {
            if (root.item(i) instanceof javax.imageio.metadata.IIOMetadataNode child) {
                javax.imageio.metadata.IIOMetadataNode found = findNode(child, name);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Encodes the canvas as PNG and reads it back with class_1011.method_4309, then registers it
     * under skinss:dynamic/cape_anim_<UUID without dashes>_<index>. The same UUID and index always
     * produce the same id. Returns null after logging if any step throws.
     */
    private class_2960 registerFrame(BufferedImage frame, int index) {
        try {
            java.io.ByteArrayOutputStream baos = new java.io.ByteArrayOutputStream();
            ImageIO.write(frame, "PNG", baos);
            class_1011 img = class_1011.method_4309(new ByteArrayInputStream(baos.toByteArray()));
            String name = "cape_anim_" + uuid.toString().replace("-", "") + "_" + index;
            class_1043 tex = new class_1043(() -> name, img);
            class_2960 id = class_2960.method_60655("skinss", "dynamic/" + name);
            class_310.method_1551().method_1531().method_4616(id, tex);
            return id;
        } catch (Exception e) {
            SkinssMod.LOGGER.error("Failed to register GIF frame " + index, e);
            return null;
        }
    }

    /**
     * Advances by at most one frame per call and uses the delay of the frame being shown. With
     * delays [50, 200], frame 0 switches to frame 1 once 50 ms have passed, and back to frame 0
     * after another 200 ms. The index wraps modulo the frame count.
     */
    public class_2960 currentFrame() {
        if (frames.isEmpty()) return null;
        long now = System.currentTimeMillis();
        int delay = delaysMs.get(current);
        if (now - lastSwitch >= delay) {
            current = (current + 1) % frames.size();
            lastSwitch = now;
        }
        return frames.get(current);
    }

    public boolean isAnimated() { return frames.size() > 1; }

    /**
     * Passes each frame id to method_4615 on the same object that registered it through
     * method_4616, then empties both lists.
     */
    public void dispose() {
        for (class_2960 id : frames) class_310.method_1551().method_1531().method_4615(id);
        frames.clear();
        delaysMs.clear();
    }
}
