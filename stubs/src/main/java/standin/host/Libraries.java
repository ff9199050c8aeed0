// Host stand-in: the libraries that are not mods here (Create, Actually Additions, Sable) register their content and payloads on a
// bus of their own, which gets each RegisterEvent and the payload registration before the mods do.
package standin.host;

import com.simibubi.create.AllBlockEntityTypes;
import com.simibubi.create.AllBlocks;
import com.simibubi.create.AllItems;
import com.simibubi.create.AllRecipeTypes;

import de.ellpeck.actuallyadditions.mod.blocks.ActuallyBlocks;
import de.ellpeck.actuallyadditions.mod.crafting.ActuallyRecipes;
import de.ellpeck.actuallyadditions.mod.items.ActuallyItems;

import dev.ryanhcode.sable.network.SubLevelPosePacket;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

public final class Libraries {
    private static final IEventBus BUS = BusBuilder.builder().build();

    static {
        AllBlocks.register(BUS);
        AllItems.register(BUS);
        AllBlockEntityTypes.register(BUS);
        AllRecipeTypes.register(BUS);
        ActuallyItems.init(BUS);
        ActuallyBlocks.init(BUS);
        ActuallyRecipes.init(BUS);
        BUS.addListener(RegisterPayloadHandlersEvent.class, SubLevelPosePacket::register);
    }

    private Libraries() {
    }

    public static void post(final Event event) {
        BUS.post(event);
    }
}
