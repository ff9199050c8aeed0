/*
 * Drives the blueprint tool's scaling page and the sub-level detail dialog through their own UI
 * elements: buttons and labels are found by their exact text, clicked, and the server poses and
 * the last sync payload are checked. The page scales the listed structure and leaves a connected
 * one at 1, while the dialog scales the whole connected chain. Every sub-level is allocated at the
 * identity pose in the overworld of one shared host.
 */
package net.daldetor.aeronautics.scaling.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.lowdragmc.lowdraglib2.gui.texture.Icons;
import com.lowdragmc.lowdraglib2.gui.ui.UIElement;
import com.lowdragmc.lowdraglib2.gui.ui.elements.Button;
import com.lowdragmc.lowdraglib2.gui.ui.elements.Label;

import dev.rew1nd.sableschematicapi.tool.client.mode.BlueprintToolMode;
import dev.rew1nd.sableschematicapi.tool.client.mode.BlueprintToolModes;
import dev.rew1nd.sableschematicapi.tool.client.session.BlueprintToolClientSession;
import dev.rew1nd.sableschematicapi.tool.client.sublevel.BlueprintToolSubLevelEntry;
import dev.rew1nd.sableschematicapi.tool.client.sublevel.BlueprintToolSubLevelGroup;
import dev.rew1nd.sableschematicapi.tool.ui.sublevel.BlueprintToolSubLevelDetailDialog;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import java.util.ArrayList;
import java.util.List;

import net.daldetor.aeronautics.scaling.network.ScaleSyncPayload;
import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;

import org.junit.jupiter.api.Test;

import standin.host.Launcher;
import standin.host.Network;

/** J2: the blueprint tool's Structure Scaling page and the sub-level detail dialog's scale row. */
class BlueprintToolPageTest {
    /**
     * Started once during class initialisation, so all tests share one server, and the sub-levels
     * of earlier tests are never removed.
     */
    private static final Launcher.Host HOST = Launcher.start(Dist.CLIENT);

    @Test
    void clientSetupRegistersTheStructureScalingMode() {
        // The mode is looked up by its id in the registry that client setup fills.
        final BlueprintToolMode mode = BlueprintToolModes.get(ScaleToolMode.ID);

        assertInstanceOf(ScaleToolMode.class, mode);
        assertEquals("Structure Scaling", mode.label().getString());
        // The cast expects an IconTexture; its location is turned into the classpath path
        // assets/namespace/path, which must exist as a resource.
        final ResourceLocation icon = ((Icons.IconTexture) mode.icon()).location();
        assertNotNull(getClass().getClassLoader().getResource("assets/" + icon.getNamespace() + "/" + icon.getPath()));
    }

    @Test
    void enlargeTwiceOnAListedStructureScalesItAloneOnTheServerAndTheLabelReadsTheSyncedValue() {
        final ServerSubLevel listed = subLevel();
        final ServerSubLevel joined = subLevel();
        // The connection is there so the page's action can be shown not to spread to the joined
        // structure.
        listed.connect(joined);
        final BlueprintToolSubLevelEntry entry = new BlueprintToolSubLevelEntry(listed.getUniqueId(), "Ship", "3 m");
        // The page lists what the client session's groups hold, so the entry is put in as a single
        // group under the listed id.
        BlueprintToolClientSession.setSubLevelGroups(List.of(new BlueprintToolSubLevelGroup(listed.getUniqueId(), List.of(entry), "3 m")));
        final UIElement page = BlueprintToolModes.get(ScaleToolMode.ID).createPage(Minecraft.getInstance().player);
        // The page is ticked once before any row is searched for; the lookup below throws if no
        // row exists by then.
        page.screenTick();
        // A row's id is the entry prefix plus the entry's short UUID; orElseThrow fails the test
        // when no element matches.
        final UIElement row = all(page).stream().filter(e -> ("sable_scale_ui_entry_" + entry.shortUuid()).equals(e.getId())).findFirst().orElseThrow();
        // Before any press the value label reads "original".
        final Label value = label(row, "original");

        // The button text uses the multiplication sign, written as a Unicode escape.
        press(row, "enlarge \u00d72");

        // Listed at 2 and joined still at 1 show that the page scaled that one structure alone.
        assertEquals(2.0, listed.logicalPose().scale().x());
        assertEquals(1.0, joined.logicalPose().scale().x());
        // The last payload the local player received must be a ScaleSyncPayload; the cast fails
        // otherwise, and its map must hold 2.0 for the listed id.
        final List<CustomPacketPayload> received = Network.received(HOST.localPlayer());
        assertEquals(2.0, ((ScaleSyncPayload) received.get(received.size() - 1)).scales().get(listed.getUniqueId()));
        assertEquals("enlarge \u00d72", value.getText().getString());
    }

    @Test
    void theDetailDialogRowScalesTheChain() {
        final ServerSubLevel target = subLevel();
        final ServerSubLevel joined = subLevel();
        target.connect(joined);
        // The dialog is built straight from an entry for target, with no session group involved.
        final UIElement dialog = new BlueprintToolSubLevelDetailDialog(new BlueprintToolSubLevelEntry(target.getUniqueId(), "Ship", "3 m"));
        final Label value = label(dialog, "original");

        // Shrinking by 4 from scale 1 gives 1 / 4 = 0.25.
        press(dialog, "shrink \u00d74");

        assertEquals(0.25, target.logicalPose().scale().x());
        // The joined structure also ends at 0.25, so the dialog's action covers the connected
        // chain.
        assertEquals(0.25, joined.logicalPose().scale().x());
        assertEquals("shrink \u00d74", value.getText().getString());
    }

    private static ServerSubLevel subLevel() {
        return SubLevelContainer.getContainer(HOST.server().overworld()).allocateNewSubLevel(new Pose3d());
    }

    /**
     * Collects root and every descendant depth-first, root first; both lookups below search this
     * list.
     */
    private static List<UIElement> all(final UIElement root) {
        final List<UIElement> found = new ArrayList<>(List.of(root));
        root.getChildren().forEach(child -> found.addAll(all(child)));
        return found;
    }

    /**
     * Takes the first Label whose text equals the given string; orElseThrow fails the test when
     * none does.
     */
    private static Label label(final UIElement root, final String text) {
        return (Label) all(root).stream().filter(e -> e instanceof Label l && text.equals(l.getText().getString())).findFirst().orElseThrow();
    }

    /**
     * Clicks the first Button whose text equals the given string exactly.
     */
    private static void press(final UIElement root, final String text) {
        ((Button) all(root).stream().filter(e -> e instanceof Button b && text.equals(b.getText().getString())).findFirst().orElseThrow()).click();
    }
}
