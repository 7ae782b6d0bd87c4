/*
 * Records the paint colour of each drawLine and drawPath call and each drawn bitmap instead of
 * painting, so view tests can count what a view drew in which colour.
 */
package com.tallevan.TalleVan.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import java.util.ArrayList;
import java.util.List;

/**
 * A canvas that records the colour of each line and path drawn, and each bitmap.
 */
class RecordingCanvas extends Canvas {
    final List<Integer> lines = new ArrayList<>();
    final List<Integer> paths = new ArrayList<>();
    final List<Bitmap> bitmaps = new ArrayList<>();

    RecordingCanvas() {
        // A real 600×600 bitmap backs the canvas, so base Canvas calls have a target.
        super(Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888));
    }

    @Override
    public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
        lines.add(paint.getColor());
    }

    @Override
    public void drawPath(Path path, Paint paint) {
        paths.add(paint.getColor());
    }

    @Override
    public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
        bitmaps.add(bitmap);
    }

    /**
     * Counts the recorded lines whose paint had exactly this colour.
     */
    long lines(int color) {
        return lines.stream().filter(c -> c == color).count();
    }
}
