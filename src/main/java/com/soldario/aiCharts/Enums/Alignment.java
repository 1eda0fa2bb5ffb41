package com.soldario.aiCharts.Enums;

/**
 * Placement of an element relative to its anchor, along one direction.
 */
public enum Alignment {
    /** Before the anchor (left of it, or above it). */
    Near,
    /** Centred on the anchor. */
    Center,
    /** After the anchor (right of it, or below it). */
    Far
}
