/*
 * Builds SpannableStrings that colour, or colour and make clickable, every regex match of given
 * keywords in a text. The matcherSearchTitle overloads only return a string carrying
 * ForegroundColorSpans. The setTextHighLightWithClick variants also set the TextView up for link
 * taps, attach MyClickSpan instances that draw the colour and forward taps to a
 * View.OnClickListener, and set the result as the view's text. Keywords are compiled as regular
 * expressions, so metacharacters are not matched literally and invalid syntax throws
 * PatternSyntaxException.
 */
package com.dramerix.btbox.utils;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 搜索结果高亮
 */
public class SpannableStringUtils {


    /**
     * Each non-overlapping match of keyword gets its own ForegroundColorSpan; for text "abcab" and
     * keyword "ab" the spans cover 0–2 and 3–5. A keyword that can match zero characters makes
     * setSpan throw, since Android rejects zero-length SPAN_EXCLUSIVE_EXCLUSIVE spans.
     */
    public static SpannableString matcherSearchTitle(int color, String text, String keyword) {
        SpannableString spannableString = new SpannableString(text);
        Matcher matcher = Pattern.compile(keyword).matcher(spannableString);
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            spannableString.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    /**
     * Keywords are applied in array order, each searched over the whole text on its own, so
     * matches of different keywords may overlap and then just carry stacked spans of the same
     * colour.
     */
    public static SpannableString matcherSearchTitle(int color, String text, String[] keywords) {
        SpannableString spannableString = new SpannableString(text);
        for (int i = 0; i < keywords.length; ++i) {
            Matcher matcher = Pattern.compile(keywords[i]).matcher(spannableString);
            while (matcher.find()) {
                int start = matcher.start();
                int end = matcher.end();
                spannableString.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannableString;
    }

    /**
     * Replaces the default link look: the colour comes from mHighLightColor, blue unless given,
     * and underlining stays off unless the three-argument constructor turns it on.
     */
    public static class MyClickSpan extends ClickableSpan {

        private int mHighLightColor = Color.BLUE;

        private boolean mUnderLine = false;

        private View.OnClickListener mClickListener;

        public MyClickSpan(int mHighLightColor, View.OnClickListener mClickListener) {
            this.mHighLightColor = mHighLightColor;
            this.mClickListener = mClickListener;
        }

        public MyClickSpan(int mHighLightColor, boolean underLine, View.OnClickListener mClickListener) {
            this.mHighLightColor = mHighLightColor;
            this.mUnderLine = underLine;
            this.mClickListener = mClickListener;
        }

        public MyClickSpan(View.OnClickListener mClickListener) {
            this.mClickListener = mClickListener;
        }

        @Override
        public void onClick(View widget) {
            // A null listener is allowed; the span still draws, but a tap does nothing.
            if (mClickListener != null) {
                mClickListener.onClick(widget);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // super is not called, so the paint's default link colour and underline are replaced,
            // not combined.
            ds.setColor(mHighLightColor);
            ds.setUnderlineText(mUnderLine);
        }
    }

    public static void setTextHighLightWithClick(TextView textView, String content, String highLightStr, View.OnClickListener clickListener) {
        // LinkMovementMethod is what routes taps to ClickableSpans; the transparent highlight
        // hides the tint drawn while a span is pressed.
        textView.setClickable(true);
        textView.setHighlightColor(Color.TRANSPARENT);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        SpannableString spanableInfo = new SpannableString(content);
        Pattern p = Pattern.compile(highLightStr);
        Matcher m = p.matcher(spanableInfo);
        while (m.find()) {
            int start = m.start();
            int end = m.end();

            // Uses the one-argument constructor, so matches are drawn blue with no underline.
            MyClickSpan clickableSpan = new MyClickSpan(clickListener);
            spanableInfo.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        }
        textView.setText(spanableInfo);
    }

    public static void setTextHighLightWithClick(TextView textView, String content, String highLightStr, int highLightColor, View.OnClickListener clickListener) {
        textView.setClickable(true);
        textView.setHighlightColor(Color.TRANSPARENT);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        SpannableString spanableInfo = new SpannableString(content);
        Pattern p = Pattern.compile(highLightStr);
        Matcher m = p.matcher(spanableInfo);
        while (m.find()) {
            int start = m.start();
            int end = m.end();

            // Same flow as the overload above, but the span draws in highLightColor.
            MyClickSpan clickableSpan = new MyClickSpan(highLightColor, clickListener);
            spanableInfo.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        }
        textView.setText(spanableInfo);
    }

    /**
     * highLightStr, highLightColor and clickListener are parallel arrays indexed by i, so the
     * other two must be at least as long as highLightStr or an ArrayIndexOutOfBoundsException is
     * thrown.
     */
    public static void setTextHighLightWithClicks(TextView textView, String content, String[] highLightStr,int[] highLightColor, View.OnClickListener[] clickListener) {
        textView.setClickable(true);
        textView.setHighlightColor(Color.TRANSPARENT);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        SpannableString spanableInfo = new SpannableString(content);
        for (int i = 0; i < highLightStr.length; ++i) {
            Pattern p = Pattern.compile(highLightStr[i]);
            Matcher m = p.matcher(spanableInfo);
            while (m.find()) {
                int start = m.start();
                int end = m.end();
                // Each match gets both a ForegroundColorSpan and a MyClickSpan with the same
                // colour and range.
                spanableInfo.setSpan(new ForegroundColorSpan(highLightColor[i]), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                MyClickSpan clickableSpan = new MyClickSpan(highLightColor[i], clickListener[i]);
                spanableInfo.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            }
        }
        textView.setText(spanableInfo);
    }

}
