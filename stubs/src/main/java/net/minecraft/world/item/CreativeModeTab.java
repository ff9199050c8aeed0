// Stand-in for Minecraft's CreativeModeTab (with NeoForge's tab ordering): a titled tab whose items come from its generator.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ItemLike;

public class CreativeModeTab {
    private final Component displayName;
    private final Supplier<ItemStack> iconGenerator;
    private final DisplayItemsGenerator displayItemsGenerator;
    private final List<ResourceLocation> tabsBefore;
    private final Collection<ItemStack> displayItems = new ArrayList<>();
    private final Set<ItemStack> displayItemsSearchTab = new LinkedHashSet<>();

    private CreativeModeTab(final Builder builder) {
        this.displayName = builder.displayName;
        this.iconGenerator = builder.iconGenerator;
        this.displayItemsGenerator = builder.displayItemsGenerator;
        this.tabsBefore = List.copyOf(builder.tabsBefore);
    }

    public static Builder builder() {
        return new Builder();
    }

    /** Runs the generator, as the game does when the tab is opened; the result is in {@link #getDisplayItems()}. */
    public void buildContents(final ItemDisplayParameters parameters) {
        displayItems.clear();
        displayItemsSearchTab.clear();
        // The game's output throws on a stack whose count is not 1 or that was already added, and
        // NeoForge then fires its event for other mods' tab items; this stub adds each stack as
        // given and fires nothing.
        displayItemsGenerator.accept(parameters, stack -> {
            displayItems.add(stack);
            displayItemsSearchTab.add(stack);
        });
    }

    public Collection<ItemStack> getDisplayItems() {
        return Collections.unmodifiableCollection(displayItems);
    }

    @FunctionalInterface
    public interface DisplayItemsGenerator {
        void accept(ItemDisplayParameters parameters, Output output);
    }

    /**
     * The game's parameters also carry the enabled feature flags and a registry lookup; here only
     * the permission flag is kept.
     */
    public record ItemDisplayParameters(boolean hasPermissions) {
    }

    @FunctionalInterface
    public interface Output {
        void accept(ItemStack stack);

        default void accept(final ItemLike item) {
            accept(new ItemStack(item));
        }
    }

    public static class Builder {
        private Component displayName = Component.literal("");
        private Supplier<ItemStack> iconGenerator = () -> ItemStack.EMPTY;
        private DisplayItemsGenerator displayItemsGenerator = (parameters, output) -> {
        };
        private final List<ResourceLocation> tabsBefore = new ArrayList<>();

        public Builder title(final Component title) {
            this.displayName = title;
            return this;
        }

        public Builder icon(final Supplier<ItemStack> icon) {
            this.iconGenerator = icon;
            return this;
        }

        public Builder displayItems(final DisplayItemsGenerator generator) {
            this.displayItemsGenerator = generator;
            return this;
        }

        @SafeVarargs
        public final Builder withTabsBefore(final ResourceKey<CreativeModeTab>... tabs) {
            for (final ResourceKey<CreativeModeTab> tab : tabs) {
                tabsBefore.add(tab.location());
            }
            return this;
        }

        public CreativeModeTab build() {
            return new CreativeModeTab(this);
        }
    }
}
