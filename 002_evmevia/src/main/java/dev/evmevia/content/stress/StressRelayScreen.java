/*
 * Client-side settings window for a stress relay: the player picks send or receive mode and a
 * requested stress amount. Both are pushed to the server in one StressRelaySettingsPacket when the
 * window closes. The constructor seeds the mode from the relay, and init builds widgets whose
 * callbacks only change local fields. renderWindow draws the background and labels and recolours
 * the mode buttons every frame from receiverMode, and onClose reads the text box and sends the
 * packet. Every position comes in two sets, chosen by whether the relay is an
 * AdvancedStressRelayBlockEntity.
 */
package dev.evmevia.content.stress;

import com.simibubi.create.foundation.gui.AllGuiTextures;
import com.simibubi.create.foundation.gui.AllIcons;
import com.simibubi.create.foundation.gui.widget.IconButton;

import dev.evmevia.EvmeVia;

import net.createmod.catnip.gui.AbstractSimiScreen;
import net.createmod.catnip.gui.element.ScreenElement;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.neoforged.neoforge.network.PacketDistributor;

public class StressRelayScreen extends AbstractSimiScreen {
    private static final ResourceLocation SEND_ICON = EvmeVia.asResource("textures/gui/stress_relay/send.png");
    private static final ResourceLocation RECEIVE_ICON = EvmeVia.asResource("textures/gui/stress_relay/receive.png");

    private final StressRelayBlockEntity relay;
    /**
     * Selects layout, background and palette; fixed at construction because this screen always
     * edits the same relay object.
     */
    private final boolean advanced;
    /**
     * Local copy of the mode; the buttons edit only this field, and the relay changes only through
     * the packet sent from onClose.
     */
    private boolean receiverMode;
    private EditBox amount;
    private IconButton sendButton;
    private IconButton receiveButton;

    public StressRelayScreen(StressRelayBlockEntity relay) {
        super(Component.translatable(relay instanceof AdvancedStressRelayBlockEntity
                ? "gui.evmevia.advanced_stress_relay.title"
                : "gui.evmevia.stress_relay.title"));
        this.relay = relay;
        this.advanced = relay instanceof AdvancedStressRelayBlockEntity;
        this.receiverMode = relay.isReceiver();
    }

    @Override
    protected void init() {
        AllGuiTextures background = this.advanced ? AllGuiTextures.STATION_ASSEMBLING : AllGuiTextures.THRESHOLD_SWITCH;
        // The basic layout is 12 pixels taller than its texture, because renderWindow draws 72 +
        // 12 + 31 = 115 rows by repeating a 12-row strip to fill the extra height.
        this.setWindowSize(background.getWidth(), background.getHeight() + (this.advanced ? 0 : 12));
        if (!this.advanced) {
            this.setWindowOffset(-20, 0);
        }
        // Every widget below is placed from guiLeft and guiTop, so they are read only after
        // super.init() has run with this size and offset.
        super.init();

        this.sendButton = new IconButton(this.guiLeft + (this.advanced ? 32 : 22), this.guiTop + (this.advanced ? 53 : 23), optionalIcon(SEND_ICON));
        // Send, receive and flip only change receiverMode; nothing reaches the server until the
        // window closes.
        this.sendButton.withCallback(() -> this.receiverMode = false);
        this.sendButton.setToolTip(Component.translatable("gui.evmevia.stress_relay.send"));
        this.receiveButton = new IconButton(this.guiLeft + (this.advanced ? 32 : 22), this.guiTop + (this.advanced ? 81 : 47), optionalIcon(RECEIVE_ICON));
        this.receiveButton.withCallback(() -> this.receiverMode = true);
        this.receiveButton.setToolTip(Component.translatable("gui.evmevia.stress_relay.receive"));
        this.addRenderableWidget(this.sendButton);
        this.addRenderableWidget(this.receiveButton);

        IconButton flip = new IconButton(this.guiLeft + (this.advanced ? 139 : 121), this.guiTop + (this.advanced ? 154 : 91), AllIcons.I_FLIP);
        flip.withCallback(() -> this.receiverMode = !this.receiverMode);
        this.addRenderableWidget(flip);

        this.amount = this.addRenderableWidget(new EditBox(this.font, this.guiLeft + (this.advanced ? 102 : 91), this.guiTop + (this.advanced ? 76 : 42), this.advanced ? 67 : 72, 18,
                Component.translatable("gui.evmevia.stress_relay.amount")));
        // Five digits at most keeps Integer.parseInt within int range (at most 99999), and the
        // filter rejects signs and letters; an empty value stays allowed so the field can be
        // cleared while typing.
        this.amount.setMaxLength(5);
        this.amount.setFilter(value -> value.isEmpty() || value.matches("[0-9]{1,5}"));
        this.amount.setValue(Integer.toString(this.relay.getRequestedStress()));
        // Caps the number at the relay's maximum as soon as it is typed; with a maximum of 256,
        // for example, typing 300 resets the box to 256.
        this.amount.setResponder(value -> {
            if (!value.isEmpty() && Integer.parseInt(value) > this.relay.maxReceivedStress()) {
                this.amount.setValue(Integer.toString(this.relay.maxReceivedStress()));
            }
        });

        IconButton confirm = new IconButton(this.guiLeft + (this.advanced ? 167 : 149), this.guiTop + (this.advanced ? 154 : 91), AllIcons.I_CONFIRM);
        // Confirm only closes the window, and closing is what sends the settings.
        confirm.withCallback(this::onClose);
        this.addRenderableWidget(confirm);
    }

    @Override
    protected void renderWindow(GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
        int x = this.guiLeft;
        int y = this.guiTop;

        if (this.advanced) {
            AllGuiTextures.STATION_ASSEMBLING.render(graphics, x, y);
            graphics.fill(x + 34, y + 57, x + 158, y + 59, 0xFF303030);
            graphics.drawString(this.font, this.title, x + 10, y + 3, 0xFF142F48, false);
        } else {
            ResourceLocation texture = AllGuiTextures.THRESHOLD_SWITCH.location;
            // Rebuilds the threshold-switch panel at the taller size: rows 0-71, then rows 60-71
            // again as filler, then 31 rows from row 72, with the same strip repeat applied to the
            // inner panels at x+19 and x+8.
            graphics.blit(texture, x, y, 0, 0, 182, 72);
            graphics.blit(texture, x, y + 72, 0, 60, 182, 12);
            graphics.blit(texture, x, y + 84, 0, 72, 182, 31);
            graphics.blit(texture, x + 19, y + 20, 96, 20, 27, 51);
            graphics.blit(texture, x + 19, y + 72, 96, 60, 27, 12);
            graphics.blit(texture, x + 8, y + 84, 52, 72, 40, 31);
            graphics.drawString(this.font, this.title, x + 8, y + 4, 0xFF592424, false);
        }

        // Button highlight is refreshed every frame from receiverMode, so the button callbacks
        // never need to touch the buttons themselves.
        this.sendButton.green = !this.receiverMode;
        this.receiveButton.green = this.receiverMode;
        graphics.drawString(this.font, Component.translatable("gui.evmevia.stress_relay.send"), x + (this.advanced ? 55 : 46), y + (this.advanced ? 58 : 27), 0xFFEEEEEE, false);
        graphics.drawString(this.font, Component.translatable("gui.evmevia.stress_relay.receive"), x + (this.advanced ? 55 : 46), y + (this.advanced ? 86 : 51), 0xFFEEEEEE, false);
        graphics.drawString(this.font, Component.translatable("gui.evmevia.stress_relay.amount_short"), x + (this.advanced ? 102 : 91), y + (this.advanced ? 59 : 27), 0xFFEEEEEE, false);

        if (this.advanced) {
            // The minimum is always shown as 0 SU, while the maximum is read from the relay on
            // every frame.
            drawLimit(graphics, x + 31, y + 103, x + 119, Component.translatable("gui.evmevia.stress_relay.minimum"), "0 SU", true);
            drawLimit(graphics, x + 31, y + 122, x + 119, Component.translatable("gui.evmevia.stress_relay.maximum"), this.relay.maxReceivedStress() + " SU", true);
        } else {
            drawLimit(graphics, x + 40, y + 69, x + 94, Component.translatable("gui.evmevia.stress_relay.minimum"), "0 SU", false);
            drawLimit(graphics, x + 96, y + 69, x + 167, Component.translatable("gui.evmevia.stress_relay.maximum"), this.relay.maxReceivedStress() + " SU", false);
        }
    }

    /**
     * Draws a 14-pixel-high box with a one-pixel border and a highlight showing only on the top
     * and left (the inner fill starts 2 pixels in but ends 1 pixel in). The label sits at the left
     * and the value is right-aligned 3 pixels from the right edge; railway selects the blue
     * palette used with the advanced background.
     */
    private void drawLimit(GuiGraphics graphics, int left, int top, int right, Component label, String value, boolean railway) {
        int bottom = top + 14;
        graphics.fill(left, top, right, bottom, railway ? 0xFF142F48 : 0xFF050505);
        graphics.fill(left + 1, top + 1, right - 1, bottom - 1, railway ? 0xFF90ADE0 : 0xFFE4B763);
        graphics.fill(left + 2, top + 2, right - 1, bottom - 1, railway ? 0xFF273244 : 0xFF1B1713);
        graphics.drawString(this.font, label, left + 3, top + 3, railway ? 0xFFB2C9F4 : 0xFFE8B965, false);
        graphics.drawString(this.font, value, right - 3 - this.font.width(value), top + 3, 0xFFEEEEEE, false);
    }

    /**
     * Wraps a texture so it is drawn only when the resource manager has the file; the check runs
     * on every render and is skipped while the minecraft field is null.
     */
    private ScreenElement optionalIcon(ResourceLocation icon) {
        return (graphics, x, y) -> {
            if (this.minecraft != null && this.minecraft.getResourceManager().getResource(icon).isPresent()) {
                graphics.blit(icon, x, y, 0.0F, 0.0F, 16, 16, 16, 16);
            }
        };
    }

    @Override
    public void onClose() {
        // An empty box counts as 0; the value is clamped again before sending, and the packet
        // handler clamps it once more.
        int requested = this.amount.getValue().isEmpty() ? 0 : Integer.parseInt(this.amount.getValue());
        // onClose also runs when the screen is closed with Escape, so settings are sent on any
        // close, not only through the confirm button.
        PacketDistributor.sendToServer(new StressRelaySettingsPacket(this.relay.getBlockPos(), this.receiverMode, Mth.clamp(requested, 0, this.relay.maxReceivedStress())));
        super.onClose();
    }

}
