/*
 * Base for a drawing action that carries an ARGB color, opaque black by default, and implements
 * draw and move.
 */
package com.gardarel.qiecuo.view;

import android.graphics.Canvas;

public abstract class  PaintAction{

    public int color;

    PaintAction() {
        color = 0xFF000000;
    }

    PaintAction(int color) {
        this.color = color;
    }

    public abstract void draw(Canvas canvas);

    public abstract void move(float x, float y);
}
