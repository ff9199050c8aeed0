// Stand-in for Minecraft's EditBox: a one-line text field with a length limit, a filter and a responder.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

public class EditBox extends AbstractWidget {
    private String value = "";
    private int maxLength = 32;
    /**
     * Accepts null, unlike Minecraft's default (Objects::nonNull), so setValue(null) throws here
     * instead of doing nothing.
     */
    private Predicate<String> filter = text -> true;
    @Nullable
    private Consumer<String> responder;

    public EditBox(final Font font, final int x, final int y, final int width, final int height, final Component message) {
        super(x, y, width, height, message);
    }

    /** Cuts the value to the new limit. */
    public void setMaxLength(final int length) {
        maxLength = length;
        if (value.length() > length) {
            value = value.substring(0, length);
            onValueChange(value);
        }
    }

    public void setFilter(final Predicate<String> filter) {
        this.filter = filter;
    }

    public void setResponder(final Consumer<String> responder) {
        this.responder = responder;
    }

    /** Takes the text if the filter accepts it, cut to the limit, and tells the responder. */
    public void setValue(final String text) {
        if (filter.test(text)) {
            value = text.length() > maxLength ? text.substring(0, maxLength) : text;
            onValueChange(text);
        }
    }

    public String getValue() {
        return value;
    }

    private void onValueChange(final String text) {
        if (responder != null) {
            responder.accept(text);
        }
    }
}
