package com.example.skinss.client;

import com.mojang.brigadier.arguments.StringArgumentType;

import java.io.File;

import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.minecraft.class_2561;
import net.minecraft.class_310;

public final class SkinssCommand {

    private SkinssCommand() {}

    public static void register() {
        ClientCommandRegistrationCallback.EVENT.register((dispatcher, registryAccess) -> {
            // classic and slim share one argument shape and differ only in the slim flag passed to
            // applySkin.
            dispatcher.register(ClientCommandManager.literal("skinss")
                    .then(ClientCommandManager.literal("skin")
                            .then(ClientCommandManager.literal("classic")
                                    .then(ClientCommandManager.argument("file", StringArgumentType.string())
                                            .suggests((ctx, builder) -> {
                                                // Suggestions are rebuilt from a fresh folder
                                                // listing each time, so newly added files show up
                                                // without a restart.
                                                for (File f : SkinssClientMod.getSkinFiles()) builder.suggest(f.getName());
                                                return builder.buildFuture();
                                            })
                                            .executes(ctx -> applySkin(
                                                    ctx.getSource(),
                                                    StringArgumentType.getString(ctx, "file"), false)))
                            )
                            .then(ClientCommandManager.literal("slim")
                                    .then(ClientCommandManager.argument("file", StringArgumentType.string())
                                            .suggests((ctx, builder) -> {
                                                for (File f : SkinssClientMod.getSkinFiles()) builder.suggest(f.getName());
                                                return builder.buildFuture();
                                            })
                                            .executes(ctx -> applySkin(
                                                    ctx.getSource(),
                                                    StringArgumentType.getString(ctx, "file"), true)))
                            )
                    )
                    .then(ClientCommandManager.literal("cape")
                            .then(ClientCommandManager.argument("file", StringArgumentType.string())
                                    .suggests((ctx, builder) -> {
                                        // Cape suggestions include both .png and .gif files.
                                        for (File f : SkinssClientMod.getCapeFiles()) builder.suggest(f.getName());
                                        return builder.buildFuture();
                                    })
                                    .executes(ctx -> applyCape(
                                            ctx.getSource(),
                                            StringArgumentType.getString(ctx, "file"))))
                    )
                    .then(ClientCommandManager.literal("remove")
                            .then(ClientCommandManager.literal("skin")
                                    .executes(ctx -> {
                                        // The saved selection is cleared first, so the removed
                                        // skin is not applied again on the next join.
                                        SkinssConfig.getInstance().removeSkin();
                                        SkinssClientMod.removeMySkin();
                                        ctx.getSource().sendFeedback(class_2561.method_43470("Skin removed!"));
                                        // Returning 1 tells the command dispatcher the command
                                        // succeeded.
                                        return 1;
                                    }))
                            .then(ClientCommandManager.literal("cape")
                                    .executes(ctx -> {
                                        // As with the skin, the config is cleared before the live
                                        // cape is removed and the server is told.
                                        SkinssConfig.getInstance().removeCape();
                                        SkinssClientMod.removeMyCape();
                                        ctx.getSource().sendFeedback(class_2561.method_43470("Cape removed!"));
                                        return 1;
                                    }))
                    ));
        });
    }

    /**
     * The name is resolved inside the skin folder; the existence check accepts any file there,
     * whatever its extension. A missing file returns 0 and leaves the config unchanged. Outside a
     * world the choice is still saved and 1 is returned, but nothing is applied and no message is
     * shown. For example, "/skinss skin slim steve.png" saves ("steve.png", true) and applies it
     * with the slim model.
     */
    private static int applySkin(FabricClientCommandSource src, String filename, boolean slim) {
        File file = new File(SkinssClientMod.SKIN_DIR, filename);
        if (!file.exists()) {
            src.sendError(class_2561.method_43470("File not found: " + filename));
            return 0;
        }
        SkinssConfig.getInstance().setSkin(filename, slim);
        class_310 mc = class_310.method_1551();
        if (mc.field_1724 != null) {
            SkinssClientMod.applySkinFromFile(file, mc.field_1724.method_5667(), slim);
            src.sendFeedback(class_2561.method_43470("Skin set: " + filename + " (" + (slim ? "slim" : "classic") + ")"));
        }
        return 1;
    }

    /**
     * Works like applySkin, but takes no model; whether the cape is a GIF is decided later in
     * applyCapeFromFile from the file extension.
     */
    private static int applyCape(FabricClientCommandSource src, String filename) {
        File file = new File(SkinssClientMod.CAPE_DIR, filename);
        if (!file.exists()) {
            src.sendError(class_2561.method_43470("File not found: " + filename));
            return 0;
        }
        SkinssConfig.getInstance().setCape(filename);
        class_310 mc = class_310.method_1551();
        if (mc.field_1724 != null) {
            SkinssClientMod.applyCapeFromFile(file, mc.field_1724.method_5667());
            src.sendFeedback(class_2561.method_43470("Cape set: " + filename));
        }
        return 1;
    }
}
