/*
 * Subclasses implement draw, which is given the canvas and the chart engine the annotation belongs
 * to. The base class only holds the description, the offset and a position, and it checks none of
 * them, so any of them may be null.
 */
package com.soldario.aiCharts.Annotations;

import android.graphics.Canvas;

import com.soldario.aiCharts.Base.ChartEngine;

/**
 * Note drawn over a chart at a position.
 */
public abstract class ChartAnnotation {

    /** The m_description. */
    protected String m_description;

    /** Gap in pixels between the pin point and the annotation. */
    protected int m_offset;

    /** The m_position. */
    private ChartAnnotationPosition m_position;

    /**
     * Draws the annotation.
     *
     * @param canvas the canvas
     * @param engine the chart the annotation belongs to
     */
    public abstract void draw(Canvas canvas, ChartEngine engine);

    /**
     * Gets the position.
     *
     * @return the position
     */
    public ChartAnnotationPosition getPosition() {
        return m_position;
    }

    /**
     * Sets the position.
     *
     * @param position the new position
     */
    public void setPosition(ChartAnnotationPosition position) {
        m_position = position;
    }
}
