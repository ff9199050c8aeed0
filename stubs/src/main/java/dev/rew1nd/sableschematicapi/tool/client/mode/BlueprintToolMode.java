// Stand-in for Sable Schematic API's BlueprintToolMode: one page of the blueprint tool.
package dev.rew1nd.sableschematicapi.tool.client.mode;

import com.lowdragmc.lowdraglib2.gui.texture.IGuiTexture;
import com.lowdragmc.lowdraglib2.gui.ui.UIElement;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

public interface BlueprintToolMode {
    ResourceLocation id();

    Component label();

    IGuiTexture icon();

    UIElement createPage(Player player);
}
