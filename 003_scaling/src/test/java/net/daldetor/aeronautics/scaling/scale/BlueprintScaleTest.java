/*
 * Checks that a structure's scale survives a blueprint round trip. Each test sets a sub-level's
 * scale to 0.5 through SableStructureScaleApi, exports it with SableBlueprintExporter, and places
 * the blueprint again, either all at once or one sub-level per step. The first test follows the
 * saved value into the extra data, the placed sub-level, the scale sync sent to the local player,
 * the stored preview and the blueprint item's tooltip. The second checks that stepwise placement
 * scales each piece and sends a single sync.
 */
package net.daldetor.aeronautics.scaling.scale;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.rew1nd.sableschematicapi.api.blueprint.BlueprintPlaceSession;
import dev.rew1nd.sableschematicapi.api.blueprint.BlueprintSaveSession;
import dev.rew1nd.sableschematicapi.api.blueprint.SubLevelSaveFrame;
import dev.rew1nd.sableschematicapi.api.blueprint.survival.BlueprintSummary;
import dev.rew1nd.sableschematicapi.blueprint.SableBlueprint;
import dev.rew1nd.sableschematicapi.blueprint.SableBlueprintExporter;
import dev.rew1nd.sableschematicapi.blueprint.SableBlueprintIncrementalPlacer;
import dev.rew1nd.sableschematicapi.blueprint.SableBlueprintPlacer;
import dev.rew1nd.sableschematicapi.survival.BlueprintDataItem;
import dev.rew1nd.sableschematicapi.survival.BlueprintPayloads;
import dev.rew1nd.sableschematicapi.survival.BlueprintPlacementPlan;
import dev.rew1nd.sableschematicapi.survival.BlueprintServerFiles;
import dev.rew1nd.sableschematicapi.tool.client.preview.stored.BlueprintToolStoredPreviewRenderer;
import dev.ryanhcode.sable.api.sublevel.ServerSubLevelContainer;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import java.util.ArrayList;
import java.util.List;

import net.daldetor.aeronautics.scaling.api.SableStructureScaleApi;
import net.daldetor.aeronautics.scaling.network.ScaleSyncPayload;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.neoforged.api.distmarker.Dist;

import org.joml.Vector3d;
import org.junit.jupiter.api.Test;

import standin.host.Launcher;
import standin.host.Network;

/** J11: a structure's scale goes into its blueprint and comes back on placement, in the preview and in the item's tooltip. */
class BlueprintScaleTest {
    @Test
    void aBlueprintSavedAtHalfScalePlacesAtHalfScaleAndItsTooltipSaysSo() throws Exception {
        // Each test starts its own host instead of sharing one across the class.
        final Launcher.Host host = Launcher.start(Dist.CLIENT);
        final ServerLevel level = host.server().overworld();
        final ServerSubLevelContainer container = SubLevelContainer.getContainer(level);
        final ServerSubLevel source = container.allocateNewSubLevel(new Pose3d());
        SableStructureScaleApi.setScale(level, source.getUniqueId(), 0.5);

        // The scale is expected as a double under BlueprintScaleSupport.EXTRA_KEY in the saved
        // sub-level's extra data.
        final SableBlueprint.SubLevelData saved = SableBlueprintExporter.saveSubLevel(new BlueprintSaveSession(), new SubLevelSaveFrame(0, source), new Vector3d());
        assertEquals(0.5, saved.extraData().getDouble(BlueprintScaleSupport.EXTRA_KEY));
        final SableBlueprint blueprint = new SableBlueprint(List.of(saved));

        final BlueprintPlaceSession session = new BlueprintPlaceSession(level, new Vector3d(100.0, 64.0, 0.0));
        // The placed copy must be at 0.5 straight after placement, and the local player's newest
        // packet must be the sync carrying that value for the new sub-level's id.
        SableBlueprintPlacer.finalizePlacement(blueprint, session, container, List.of(), new BlueprintPlacementPlan());
        final ServerSubLevel placed = session.placedSubLevel(0);
        assertEquals(0.5, placed.logicalPose().scale().x());
        final List<CustomPacketPayload> received = Network.received(host.localPlayer());
        assertEquals(0.5, ((ScaleSyncPayload) received.get(received.size() - 1)).scales().get(placed.getUniqueId()));

        // The preview entries made from the saved sub-level data are expected to carry the 0.5 in
        // their pose.
        assertEquals(0.5, BlueprintToolStoredPreviewRenderer.createEntries(blueprint.subLevels()).get(0).pose().scale().x());

        // The item is built from the same owner and name the file is written under; its tooltip
        // must list the name and then the scale with two decimals, 0.5 showing as 0.50.
        BlueprintServerFiles.write(level, "Dev", "ship", BlueprintPayloads.writeCompressed(blueprint));
        final ItemStack stack = BlueprintDataItem.createFromServerFile("Dev", "ship", new byte[0], new BlueprintSummary());
        final List<Component> tooltip = new ArrayList<>();
        stack.getItem().appendHoverText(stack, new Item.TooltipContext() { }, tooltip, TooltipFlag.NORMAL);
        assertEquals(List.of("ship", "Scale: 0.50"), tooltip.stream().map(Component::getString).toList());
    }

    @Test
    void aBlueprintSavedAtHalfScaleAndPlacedStepByStepComesOutAtHalfScaleWithOneBroadcast() {
        final Launcher.Host host = Launcher.start(Dist.CLIENT);
        final ServerLevel level = host.server().overworld();
        final ServerSubLevelContainer container = SubLevelContainer.getContainer(level);
        final ServerSubLevel source = container.allocateNewSubLevel(new Pose3d());
        SableStructureScaleApi.setScale(level, source.getUniqueId(), 0.5);
        // Two sub-levels saved from the same source under ids 0 and 1, so the placer has two steps
        // to take.
        final SableBlueprint blueprint = new SableBlueprint(List.of(0, 1).stream()
                .map(id -> SableBlueprintExporter.saveSubLevel(new BlueprintSaveSession(), new SubLevelSaveFrame(id, source), new Vector3d()))
                .toList());
        final BlueprintPlaceSession session = new BlueprintPlaceSession(level, new Vector3d(200.0, 64.0, 0.0));
        final SableBlueprintIncrementalPlacer placer = new SableBlueprintIncrementalPlacer(blueprint, session, container);
        // Baseline count of packets already received, so that only those sent during the steps are
        // counted below.
        final int received = Network.received(host.localPlayer()).size();

        // step returns false while sub-levels remain and true after the last; each piece must
        // already be at 0.5 right after its own step.
        assertFalse(placer.step());
        assertEquals(0.5, session.placedSubLevel(0).logicalPose().scale().x());
        assertTrue(placer.step());
        assertEquals(0.5, session.placedSubLevel(1).logicalPose().scale().x());
        // Two pieces placed but exactly one ScaleSyncPayload after the baseline, so the syncs must
        // be combined into one broadcast.
        assertEquals(1, Network.received(host.localPlayer()).stream().skip(received).filter(ScaleSyncPayload.class::isInstance).count());
    }
}
