/*
 * Makes the last occurrence of one string resource inside another clickable in a TextView, drawn
 * with a color resource, underline and typeface that can be set in chained calls. Taps are
 * forwarded to an ItextClick.
 */
package com.tallevan.TalleVan.activity.Anew.Mesh.MeshUtils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.tallevan.TalleVan.R;

public class MyClickText extends ClickableSpan
{
    /**
     * Holds a color resource id, resolved through getResources().getColor when the span is drawn.
     */
    private int resId = R.color.blue;
    private boolean isUnderline = true;
    private Typeface style;
    private TextView tvClick;
    private ItextClick itextClick;
    private Context mContext;
    private SpannableString mSpannableString;
    private int mResTips;
    private int mResClickStr;
    private String mTips;
    private String mClickStr;
    private int start,end;
    public MyClickText(Context context, TextView tvClick, int resTips, int resClickStr)
    {
        mContext = context;
        this.tvClick = tvClick;
        //原始字符串
        this.mResTips = resTips;
        //要点击的字符串
        this.mResClickStr = resClickStr;
        initClickTextView();
    }

    private void initClickTextView() {
        mTips = mContext.getString(mResTips);
        mClickStr = mContext.getString(mResClickStr);

        mSpannableString = new SpannableString(mTips);
        // When the click text is absent, the span covers 0..0, so no character is clickable.
        if(mTips.contains(mClickStr)) {
            start = mTips.lastIndexOf(mClickStr);
            end = start + mClickStr.length();
        }else {
            start = 0;
            end = 0;
        }
        //为要点击的字符串设置点击事件
        mSpannableString.setSpan(this, start, end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvClick.setText(mSpannableString);
        //必须要加上这一句代码，否则字符没有点击效果
        tvClick.setMovementMethod(LinkMovementMethod.getInstance());
        //去掉点击后的底色
        tvClick.setHighlightColor(Color.TRANSPARENT);
    }

    /**
     * Sets only the context; no text or span is attached, so a caller must place this span itself.
     */
    public MyClickText(Context context){
        mContext = context;
    }

    public MyClickText setColor(int resId) {
        this.resId = resId;
        return this;
    }

    public MyClickText setUnderline(boolean underline) {
        isUnderline = underline;
        return this;
    }

    public MyClickText setStyle(Typeface style) {
        this.style = style;
        return this;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setColor(mContext.getResources().getColor(resId));
        ds.setUnderlineText(isUnderline);
        ds.setTypeface(style);
    }

    public void setItextClick(ItextClick itextClick) {
        this.itextClick = itextClick;
    }

    @Override
    public void onClick(View view) {
        // setItextClick must be called before the first tap, since itextClick is used without a
        // check.
        itextClick.myClick();
    }

    public interface ItextClick{
        void myClick();
    }
}
