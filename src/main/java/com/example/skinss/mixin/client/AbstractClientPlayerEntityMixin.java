/*
 * Hooks the return of the player's getSkinTextures so that every result passes through
 * ClientSkinManager.getOverride along with the player's UUID. A non-null override replaces the
 * returned textures. A null result leaves the original value untouched.
 */
package com.example.skinss.mixin.client;

import com.example.skinss.client.ClientSkinManager;

import java.util.UUID;

import net.minecraft.class_742;
import net.minecraft.class_8685;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_742.class)
public abstract class AbstractClientPlayerEntityMixin {
    @Inject(method = "getSkinTextures", at = @At("RETURN"), cancellable = true)
    private void skinss$overrideSkin(CallbackInfoReturnable<class_8685> cir) {
        class_742 self = (class_742) (Object) this;
        UUID uuid = self.method_5667();
        class_8685 override = ClientSkinManager.getOverride(uuid, cir.getReturnValue());
        if (override != null) {
            cir.setReturnValue(override);
        }
    }
}
