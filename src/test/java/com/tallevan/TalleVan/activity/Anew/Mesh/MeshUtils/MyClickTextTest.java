/*
 * Checks that MyClickText links only the last occurrence of the clickable phrase in the full text,
 * and that tapping that link runs the callback given to setItextClick.
 */
package com.tallevan.TalleVan.activity.Anew.Mesh.MeshUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.tallevan.TalleVan.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyClickTextTest {

    @Test
    public void onlyTheLastOccurrenceOfThePhraseIsClickable() {
        Context context = RuntimeEnvironment.getApplication();
        TextView text = new TextView(context);
        // A one-element array lets the lambda record the click, because a captured local must be
        // effectively final.
        boolean[] clicked = new boolean[1];
        new MyClickText(context, text, R.string.splash_privacy_policy_details2, R.string.splash_privacy_policy_details_click)
                .setItextClick(() -> clicked[0] = true);
        String tips = context.getString(R.string.splash_privacy_policy_details2);
        String phrase = context.getString(R.string.splash_privacy_policy_details_click);
        // If the phrase occurred only once, indexOf would equal lastIndexOf and the span check
        // could not tell the first occurrence from the last.
        assertTrue(tips.indexOf(phrase) < tips.lastIndexOf(phrase));

        Spanned spanned = (Spanned) text.getText();
        ClickableSpan[] spans = spanned.getSpans(0, spanned.length(), ClickableSpan.class);
        assertEquals(1, spans.length);
        assertEquals(tips.lastIndexOf(phrase), spanned.getSpanStart(spans[0]));
        assertEquals(tips.lastIndexOf(phrase) + phrase.length(), spanned.getSpanEnd(spans[0]));
        spans[0].onClick(text);
        assertTrue(clicked[0]);
    }
}
