// Host stand-in: the libraries that are not mods here (Create, Actually Additions) register their content on a bus of
// their own, which gets each RegisterEvent before the mods do.
package standin.host;

import com.simibubi.create.AllBlockEntityTypes;
import com.simibubi.create.AllBlocks;
import com.simibubi.create.AllItems;
import com.simibubi.create.AllRecipeTypes;

import de.ellpeck.actuallyadditions.mod.crafting.ActuallyRecipes;
import de.ellpeck.actuallyadditions.mod.items.ActuallyItems;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class Libraries {
    private static final IEventBus BUS = BusBuilder.builder().build();

    static {
        AllBlocks.register(BUS);
        AllItems.register(BUS);
        AllBlockEntityTypes.register(BUS);
        AllRecipeTypes.register(BUS);
        ActuallyItems.init(BUS);
        ActuallyRecipes.init(BUS);
    }

    private Libraries() {
    }

    public static void post(final RegisterEvent event) {
        BUS.post(event);
    }
}
