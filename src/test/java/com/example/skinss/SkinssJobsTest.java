/*
 * Drives the skin and cape mod end to end. Each test writes image files under a temporary game
 * root, joins players with console lines such as "join alice", issues /skinss commands as one
 * player and reads what each client's look reports. Replies have the form GameInstance's
 * sendFeedback and sendError write, and look lines follow GameInstance.look, so the assertions
 * match on texture ids, sizes and model names. Some tests skip commands and feed encoded payloads
 * straight to the server or a client. Persistence is checked through alice's settings.json and
 * through a new Launcher over the same root.
 */
package com.example.skinss;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.skinss.network.RemoveTexturePayload;
import com.example.skinss.network.SyncRemovePayload;
import com.example.skinss.network.SyncTexturePayload;
import com.example.skinss.network.UploadTexturePayload;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.stream.ImageOutputStream;

import net.fabricmc.loader.launch.Launcher;
import net.minecraft.class_2540;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Each job of the mod, driven through the stand-in launcher as its console does. */
class SkinssJobsTest {
    /**
     * What look prints for a player with nothing applied: this id has no entry in the texture
     * manager, so GameInstance.texture adds no size, and a null cape or elytra prints as none.
     */
    private static final String DEFAULT = "texture minecraft:textures/entity/player/wide/steve.png, model wide, cape none, elytra none";
    /**
     * Built the same way as GameInstance.uuid, so this is the UUID the instances give alice; ALICE
     * drops the dashes because texture ids embed it that way, as in skin_<ALICE>.
     */
    private static final UUID ALICE_UUID = UUID.nameUUIDFromBytes("OfflinePlayer:alice".getBytes(StandardCharsets.UTF_8));
    private static final String ALICE = ALICE_UUID.toString().replace("-", "");

    /**
     * A fresh directory for each test, so settings and images never carry over between tests.
     */
    @TempDir
    Path root;
    private Launcher launcher;

    @BeforeEach
    void start() throws Exception {
        launcher = new Launcher(root);
        // Sizes chosen here are the ones look later reports: alex.png 64x64, red.png 64x32, and
        // anim.gif 64x32 for its first frame.
        write("alice/config/skinss/skin/alex.png", png(64, 64));
        write("alice/config/skinss/cape/red.png", png(64, 32));
        write("alice/config/skinss/cape/anim.gif", gif(30));
    }

    @Test
    void loadsOnServerAndEachClient() throws Exception {
        // System.err is swapped so the mod's load messages can be searched, and restored in
        // finally so a failing join does not leave later output going into this buffer.
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true, StandardCharsets.UTF_8));
        try {
            run("join bob");
        } finally {
            System.setErr(err);
        }
        assertTrue(log.toString(StandardCharsets.UTF_8).contains("Skinss loaded (Fabric 1.21.8)"));
        assertTrue(log.toString(StandardCharsets.UTF_8).contains("Skinss client initialized"));
        // No files were written for bob, so these folders must be made when his instance starts.
        assertTrue(Files.isDirectory(root.resolve("bob/config/skinss/skin")));
        assertTrue(Files.isDirectory(root.resolve("bob/config/skinss/cape")));
    }

    @Test
    void skinShowsOnEveryClientWithItsModel() throws Exception {
        run("join alice");
        run("join bob");
        assertEquals("alice: Skin set: alex.png (slim)\n", run("alice /skinss skin slim alex.png"));
        assertTrue(settings().contains("\"selectedSkin\": \"alex.png\"") && settings().contains("\"slim\": true"));
        // The 64x64 suffix appears only when the id is registered in the client's texture manager,
        // and bob sees the same id, so alice's upload reached his client.
        String skin = "texture skinss:dynamic/skin_" + ALICE + " 64x64, model slim";
        assertTrue(run("alice look").contains("alice sees alice: " + skin));
        assertTrue(run("bob look").contains("bob sees alice: " + skin));

        // Switching to classic must change the model on other clients too (look prints it as wide)
        // and turn the saved slim flag false.
        assertEquals("alice: Skin set: alex.png (classic)\n", run("alice /skinss skin classic alex.png"));
        assertTrue(run("bob look").contains("model wide"));
        assertTrue(settings().contains("\"slim\": false"));
    }

    @Test
    void pngAndAnimatedGifCapesShowOnEveryClient() throws Exception {
        run("join alice");
        run("join bob");
        assertEquals("alice: Cape set: red.png\n", run("alice /skinss cape red.png"));
        String cape = "skinss:dynamic/cape_" + ALICE + " 64x32";
        // The elytra is expected to reuse the cape's texture id.
        assertTrue(run("bob look").contains("cape " + cape + ", elytra " + cape));

        assertEquals("alice: Cape set: anim.gif\n", run("alice /skinss cape anim.gif"));
        // Frame 0 shows right after the cape is set; 150 ms is under the first frame's 300 ms, and
        // after about 450 ms in total frame 1 is expected.
        assertEquals(0, frame(run("bob look")));
        Thread.sleep(150);
        assertEquals(0, frame(run("bob look")), "a delay of 30 is 300 ms");
        Thread.sleep(300);
        // gif() writes frame 1 as 16x8, yet 64x32 is expected, so each frame texture is expected
        // at the first frame's size.
        assertTrue(run("bob look").contains("cape_anim_" + ALICE + "_1 64x32"));
    }

    @Test
    void removeClearsChoiceAndEveryClient() throws Exception {
        run("join alice");
        run("join bob");
        run("alice /skinss skin slim alex.png");
        run("alice /skinss cape red.png");
        // Both removals must blank the saved names and bring back DEFAULT for bob and for alice's
        // own view.
        assertEquals("alice: Skin removed!\n", run("alice /skinss remove skin"));
        assertEquals("alice: Cape removed!\n", run("alice /skinss remove cape"));
        assertTrue(settings().contains("\"selectedSkin\": \"\"") && settings().contains("\"selectedCape\": \"\""));
        assertTrue(run("bob look").contains("bob sees alice: " + DEFAULT));
        assertTrue(run("alice look").contains("alice sees alice: " + DEFAULT));
    }

    @Test
    void completionOffersTheFilesOfEachFolder() throws Exception {
        // An empty text file in the skin folder must not be offered, so alex.png alone is listed.
        write("alice/config/skinss/skin/notes.txt", new byte[0]);
        run("join alice");
        assertEquals("alice tab: alex.png\n", run("alice tab /skinss skin classic "));
        // CommandDispatcher.complete sorts suggestions, so anim.gif comes before red.png whatever
        // order the folder lists them in.
        assertEquals("alice tab: anim.gif red.png\n", run("alice tab /skinss cape "));
    }

    @Test
    void savedChoiceIsAppliedWhenJoiningAfterRestart() throws Exception {
        run("join alice");
        run("alice /skinss skin slim alex.png");
        run("alice /skinss cape red.png");
        // With the chosen cape file gone, a restart must show cape none while the saved skin still
        // applies.
        Files.delete(root.resolve("alice/config/skinss/cape/red.png"));

        // A new Launcher over the same root acts as a restart: files and settings.json remain,
        // in-memory state does not.
        launcher = new Launcher(root);
        run("join alice");
        run("join bob");
        assertTrue(run("bob look").contains("bob sees alice: texture skinss:dynamic/skin_" + ALICE + " 64x64, model slim, cape none"));

        // A truncated settings.json must not stop the join, and alice then falls back to DEFAULT.
        Files.writeString(root.resolve("alice/config/skinss/settings.json"), "{\"selectedSkin\": \"al");
        launcher = new Launcher(root);
        run("join alice");
        assertTrue(run("alice look").contains("alice sees alice: " + DEFAULT));
    }

    @Test
    void laterJoinerGetsStoredModelAndGifFlag() throws Exception {
        run("join alice");
        run("alice /skinss skin slim alex.png");
        run("alice /skinss cape anim.gif");
        // bob joins after both uploads, so his client must get alice's stored textures with the
        // slim model and an anim id for the GIF cape.
        run("join bob");
        String look = run("bob look");
        assertTrue(look.contains("bob sees alice: texture skinss:dynamic/skin_" + ALICE + " 64x64, model slim"));
        assertTrue(look.contains("cape skinss:dynamic/cape_anim_" + ALICE));
    }

    @Test
    void serverIgnoresTypesOtherThanSkinAndCape() throws Exception {
        run("join alice");
        run("join bob");
        run("alice /skinss skin slim alex.png");
        String before = run("bob look");
        // The type hat is neither skin nor cape, so neither payload should change bob's view.
        launcher.server.receive("alice", "skinss:upload_texture", encode(UploadTexturePayload.CODEC, new UploadTexturePayload("hat", "-", false, png(64, 32))));
        launcher.server.receive("alice", "skinss:remove_texture", encode(RemoveTexturePayload.CODEC, new RemoveTexturePayload("hat")));
        assertEquals(before, run("bob look"));
        // carol joins after the ignored upload, so cape none shows the hat image was not kept as a
        // cape either.
        run("join carol");
        assertTrue(run("carol look").contains("carol sees alice: texture skinss:dynamic/skin_" + ALICE + " 64x64, model slim, cape none"));
    }

    @Test
    void syncPayloadsSetAndRemoveTheNamedPlayer() throws Exception {
        run("join alice");
        run("join bob");
        // On a client, GameInstance.receive ignores the player name and hands the bytes to
        // ClientPlayNetworking; the cape goes to alice while her skin stays default.
        launcher.clients.get("bob").receive("bob", "skinss:sync_texture", encode(SyncTexturePayload.CODEC, new SyncTexturePayload(ALICE_UUID, "cape", "-", false, png(64, 32))));
        assertTrue(run("bob look").contains("bob sees alice: texture minecraft:textures/entity/player/wide/steve.png, model wide, cape skinss:dynamic/cape_" + ALICE));
        launcher.clients.get("bob").receive("bob", "skinss:sync_remove", encode(SyncRemovePayload.CODEC, new SyncRemovePayload(ALICE_UUID, "cape")));
        assertTrue(run("bob look").contains("bob sees alice: " + DEFAULT));
    }

    @Test
    void missingFileChangesNothing() throws Exception {
        run("join alice");
        run("join bob");
        run("alice /skinss skin slim alex.png");
        String saved = settings();
        String before = run("bob look");
        // A missing file must give an error reply and leave both the saved settings and bob's view
        // unchanged.
        assertEquals("alice error: File not found: gone.png\n", run("alice /skinss skin classic gone.png"));
        assertEquals("alice error: File not found: gone.gif\n", run("alice /skinss cape gone.gif"));
        assertEquals(saved, settings());
        assertEquals(before, run("bob look"));
    }

    @Test
    void gifDelayIsAtLeast20MsAndNonGifFallsBackToStatic() throws Exception {
        write("alice/config/skinss/cape/fast.gif", gif(0));
        write("alice/config/skinss/cape/fake.gif", png(64, 32));
        run("join alice");
        run("alice /skinss cape fast.gif");
        // Three looks taken back to back; if both pairs differed, frames would swap faster than
        // the looks run.
        int first = frame(run("alice look"));
        int second = frame(run("alice look"));
        int third = frame(run("alice look"));
        assertFalse(first != second && second != third, "a delay of 0 still shows a frame for 20 ms");
        // 60 ms spans three 20 ms periods, an odd count, so with two frames the shown frame is
        // expected to differ from the third look.
        Thread.sleep(60);
        assertNotEquals(third, frame(run("alice look")));

        // fake.gif holds PNG bytes, so a plain static cape id without anim_ is expected.
        run("alice /skinss cape fake.gif");
        assertTrue(run("alice look").contains("cape skinss:dynamic/cape_" + ALICE + " 64x32"));
    }

    /**
     * Goes to whichever Launcher is current, which savedChoiceIsAppliedWhenJoiningAfterRestart
     * replaces to act as a restart.
     */
    private String run(String line) throws Exception {
        return launcher.command(line);
    }

    private String settings() throws IOException {
        return Files.readString(root.resolve("alice/config/skinss/settings.json"));
    }

    private void write(String file, byte[] data) throws IOException {
        Files.createDirectories(root.resolve(file).getParent());
        Files.write(root.resolve(file), data);
    }

    /** The GIF frame shown as alice's cape. */
    private static int frame(String look) {
        // Reads the one digit after the prefix, 0 or 1 since gif() writes two frames. If LOOK
        // lacks the prefix, indexOf gives -1 and the char at prefix.length() - 1 is read instead,
        // so call it only when a GIF cape shows.
        String prefix = "cape skinss:dynamic/cape_anim_" + ALICE + "_";
        int at = look.indexOf(prefix) + prefix.length();
        return Character.getNumericValue(look.charAt(at));
    }

    private static <T extends class_8710> byte[] encode(class_9139<class_2540, T> codec, T payload) {
        // Encodes the same way PayloadTypeRegistry.encode does, so the receiving side decodes the
        // bytes with the same codec.
        class_2540 buf = new class_2540();
        codec.encode(buf, payload);
        return buf.written();
    }

    private static byte[] png(int width, int height) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A blank ARGB image; only its width and height matter, as look reports them.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB), "png", out);
        return out.toByteArray();
    }

    /** A 64x32 frame, then a 16x8 one, each with a delay of DELAY hundredths of a second. */
    private static byte[] gif(int delay) throws IOException {
        ImageWriter writer = ImageIO.getImageWritersByFormatName("gif").next();
        BufferedImage image = new BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB);
        IIOMetadata metadata = writer.getDefaultImageMetadata(ImageTypeSpecifier.createFromRenderedImage(image), null);
        ByteArrayOutputStream written = new ByteArrayOutputStream();
        try (ImageOutputStream out = ImageIO.createImageOutputStream(written)) {
            writer.setOutput(out);
            writer.prepareWriteSequence(null);
            for (int i = 0; i < 2; i++) writer.writeToSequence(new IIOImage(i == 0 ? image : image.getSubimage(0, 0, 16, 8), null, metadata), null);
            writer.endWriteSequence();
        }
        byte[] bytes = written.toByteArray();
        // Overwrites the byte four past each matched three-byte marker with DELAY; the bound keeps
        // i + 4 inside the array, and the cast keeps only the low eight bits, so a DELAY above 255
        // wraps.
        for (int i = 0; i + 4 < bytes.length; i++) {
            if (bytes[i] == 0x21 && bytes[i + 1] == (byte) 0xF9 && bytes[i + 2] == 4) bytes[i + 4] = (byte) delay;
        }
        return bytes;
    }
}
