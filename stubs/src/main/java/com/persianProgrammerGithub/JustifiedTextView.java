// Stand-in for the JustifiedTextView library (com.persianProgrammerGithub) because no registry serves it.
package com.persianProgrammerGithub;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextDirectionHeuristics;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** Draws its text in lines justified to both edges; a paragraph's last line keeps its start edge. */
public class JustifiedTextView extends View {

    private static final int[] ATTRS = {android.R.attr.textSize, android.R.attr.textColor, android.R.attr.text};

    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private String text = "";
    private int lineSpacing;
    private final List<Line> lines = new ArrayList<>();

    private static class Line {
        final List<String> words = new ArrayList<>();
        boolean last;
        boolean rtl;
    }

    public JustifiedTextView(Context context) {
        this(context, null);
    }

    public JustifiedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
        paint.setTextSize(a.getDimension(0, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                getResources().getDisplayMetrics())));
        paint.setColor(a.getColor(1, Color.BLACK));
        CharSequence t = a.getText(2);
        a.recycle();
        if (t != null)
            text = t.toString();
    }

    public void setTypeFace(Typeface typeface) {
        paint.setTypeface(typeface);
        requestLayout();
        invalidate();
    }

    /** Extra pixels between lines. */
    public void setLineSpacing(int spacing) {
        lineSpacing = spacing;
        requestLayout();
        invalidate();
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        requestLayout();
        invalidate();
    }

    public String getText() {
        return text;
    }

    public void setTextSize(int unit, float size) {
        paint.setTextSize(TypedValue.applyDimension(unit, size, getResources().getDisplayMetrics()));
        requestLayout();
        invalidate();
    }

    private void breakLines(int width) {
        lines.clear();
        float space = paint.measureText(" ");
        for (String paragraph : text.split("\n", -1)) {
            boolean rtl = TextDirectionHeuristics.FIRSTSTRONG_LTR.isRtl(paragraph, 0, paragraph.length());
            Line line = new Line();
            float used = 0;
            for (String word : paragraph.trim().split("\\s+")) {
                if (word.isEmpty())
                    continue;
                float w = paint.measureText(word);
                if (!line.words.isEmpty() && used + space + w > width) {
                    line.rtl = rtl;
                    lines.add(line);
                    line = new Line();
                    used = 0;
                }
                used += (line.words.isEmpty() ? 0 : space) + w;
                line.words.add(word);
            }
            line.rtl = rtl;
            line.last = true;
            lines.add(line);
        }
    }

    private float lineHeight() {
        return paint.getFontSpacing();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? (int) Math.ceil(paint.measureText(text)) + getPaddingLeft() + getPaddingRight()
                : MeasureSpec.getSize(widthMeasureSpec);
        breakLines(Math.max(1, width - getPaddingLeft() - getPaddingRight()));
        int height = (int) Math.ceil(lines.size() * lineHeight() + (lines.size() - 1) * lineSpacing)
                + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float avail = getWidth() - getPaddingLeft() - getPaddingRight();
        float space = paint.measureText(" ");
        float y = getPaddingTop() - paint.ascent();
        for (Line line : lines) {
            float total = 0;
            for (String w : line.words)
                total += paint.measureText(w);
            int gaps = line.words.size() - 1;
            float gap = line.last || gaps == 0 ? space : (avail - total) / gaps;
            float x = line.rtl ? getWidth() - getPaddingRight() : getPaddingLeft();
            for (String w : line.words) {
                float ww = paint.measureText(w);
                canvas.drawText(w, line.rtl ? x - ww : x, y, paint);
                x += line.rtl ? -(ww + gap) : ww + gap;
            }
            y += lineHeight() + lineSpacing;
        }
    }
}
