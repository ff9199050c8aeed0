package com.github.lantevo.trackwork.client.render;

import com.simibubi.create.foundation.item.render.CustomRenderedItemModelRenderer;

// Draws the track toolkit from its item model and partials.
public class TrackToolkitItemRenderer extends CustomRenderedItemModelRenderer {
}
