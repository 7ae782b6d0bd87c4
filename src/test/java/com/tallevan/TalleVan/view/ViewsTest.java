/*
 * Draws the app's custom views into RecordingCanvas and checks what they drew: the gauge's lit
 * ticks, the chart's sampled paths while it stays in a window, and which seek-bar dots are lit for
 * a clamped progress. Each view is measured and laid out at a fixed size first.
 */
package com.tallevan.TalleVan.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tallevan.TalleVan.R;
import com.tallevan.stubs.Host;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * EXACTLY specs force the given size whatever the view would measure itself.
     */
    private static void layout(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    @Test
    public void gaugeLightsAsManyTicksAsItsPercent() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.percent, "10")
                .addAttribute(R.attr.allLineColor, "#ff0000ff")
                .addAttribute(R.attr.percentLineColorLow, "#ff00ff00").build();
        SafePercentView gauge = new SafePercentView(context, attrs);
        layout(gauge, 300, 300);
        RecordingCanvas canvas = new RecordingCanvas();
        gauge.draw(canvas);
        // At 10 percent, 600 lines use the base colour and 60 (10 + 10 * 5) the low-percent
        // colour; at 0 percent none use it.
        assertEquals(600, canvas.lines(Color.BLUE));
        assertEquals(10 + 10 * 5, canvas.lines(Color.GREEN));

        gauge.setPercent(0);
        RecordingCanvas none = new RecordingCanvas();
        gauge.draw(none);
        assertEquals(0, none.lines(Color.GREEN));
    }

    @Test
    public void chartSamplesEachSecondUntilItLeavesItsWindow() {
        ScrollLineChartView chart = new ScrollLineChartView(context);
        layout(chart, 640, 480);
        RecordingCanvas empty = new RecordingCanvas();
        chart.draw(empty);
        assertEquals(0, empty.paths.size());
        // After 2.6 seconds the chart draws a line and then a filled block for the down series,
        // then the same for the up series, in that order.
        Host.pump(2600);
        RecordingCanvas canvas = new RecordingCanvas();
        chart.draw(canvas);
        assertEquals(List.of(context.getColor(R.color.chart_down_line), context.getColor(R.color.chart_down_block),
                context.getColor(R.color.chart_up_line), context.getColor(R.color.chart_up_block)), canvas.paths);

        // A chart that was attached to an activity and then removed takes no samples over the same
        // time, so it draws nothing.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        ScrollLineChartView left = new ScrollLineChartView(screen);
        screen.setContentView(left);
        ((ViewGroup) left.getParent()).removeView(left);
        layout(left, 640, 480);
        Host.pump(2600);
        RecordingCanvas still = new RecordingCanvas();
        left.draw(still);
        assertEquals(0, still.paths.size());
    }

    /**
     * Which dots the seek bar lights: true for the lit (white-centred) ones.
     */
    private static List<Boolean> dots(ScaleSeekBar bar) {
        RecordingCanvas canvas = new RecordingCanvas();
        bar.draw(canvas);
        List<Boolean> lit = new ArrayList<>();
        for (Bitmap dot : canvas.bitmaps) {
            // Pixel (25, 25) is taken as the dot's centre; white there means lit.
            lit.add(dot.getPixel(25, 25) == Color.WHITE);
        }
        return lit;
    }

    @Test
    public void seekBarLightsTheDotsUpToItsClampedProgress() {
        ScaleSeekBar bar = new ScaleSeekBar(context);
        for (int i = 0; i < 3; i++) {
            TextView step = new TextView(context);
            step.setText("step " + i);
            bar.addView(step);
        }
        layout(bar, 600, 200);
        // Progress 1 lights dots 0 and 1, so each dot up to and including the progress is lit.
        bar.setProgress(1);
        assertEquals(List.of(true, true, false), dots(bar));
        // 9 is clamped to the last index, 2, which lights all three dots; -1 is clamped to 0,
        // which still lights the first.
        bar.setProgress(9);
        assertEquals(List.of(true, true, true), dots(bar));
        bar.setProgress(-1);
        assertEquals(List.of(true, false, false), dots(bar));

        ScaleSeekBar empty = new ScaleSeekBar(context);
        layout(empty, 600, 200);
        assertEquals(List.of(), dots(empty));
        ScaleSeekBar single = new ScaleSeekBar(context);
        single.addView(new TextView(context));
        layout(single, 600, 200);
        // With one child, progress 2 clamps to 0, lighting its only dot.
        single.setProgress(2);
        assertEquals(List.of(true), dots(single));
    }
}
