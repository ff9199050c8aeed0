package net.daldetor.aeronautics.scaling.client;

import com.lowdragmc.lowdraglib2.gui.texture.IGuiTexture;
import com.lowdragmc.lowdraglib2.gui.texture.Icons;
import com.lowdragmc.lowdraglib2.gui.ui.UIElement;

import dev.rew1nd.sableschematicapi.tool.client.mode.BlueprintToolMode;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

/**
 * The "Structure Scaling" page registered into the Sable Photomancy blueprint tool. Built only
 * when that mod is present (see {@link SableAeronauticsScalingClient}), so it may freely
 * reference its API classes.
 */
public final class ScaleToolMode implements BlueprintToolMode {
    /**
     * This id is the page's key among the registered blueprint tool modes.
     */
    public static final ResourceLocation ID = ResourceLocation.fromNamespaceAndPath("sable_aeronautics_scaling", "structure_scale");

    @Override
    public ResourceLocation id() {
        return ID;
    }

    @Override
    public Component label() {
        return Component.translatable("sable_aeronautics_scaling.mode");
    }

    @Override
    public IGuiTexture icon() {
        return Icons.icon("sable_aeronautics_scaling", "structure_scale");
    }

    @Override
    public UIElement createPage(Player player) {
        // Request current server-side scales before building the page.
        ScaleActions.refresh();
        // The refresh is only a request, so the page is built from whatever is already cached.
        // Bound value labels show the server values once they arrive.
        return ScalePage.create(player);
    }
}
