/*
 * Draws one pre-laid-out TextPage, a list of positioned Char items, with per-character size,
 * style, colour, highlight and link underline. setText runs PageBreaker over the Spanned using the
 * measured content width and hands the first TextPage to setPage, which sets the view height from
 * the page and invalidates. If the view is not measured yet, setText waits for the next global
 * layout and retries. onDraw paints all highlight rectangles first and then the text, so
 * highlights stay behind every glyph.
 */
package com.mibevan.truyencv.reader.core.customviews.justify;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.annotation.Nullable;

import com.mibevan.truyencv.R;
import com.mibevan.truyencv.reader.core.pagination.PageBreaker;
import com.mibevan.truyencv.reader.core.pagination.models.Char;
import com.mibevan.truyencv.reader.core.pagination.models.TextPage;
import com.mibevan.truyencv.reader.core.utils.ColorUtils;
import com.mibevan.truyencv.reader.core.utils.FontUtils;
import com.mibevan.truyencv.reader.core.utils.ScreenUtils;

import java.util.ArrayList;

public class JustifyTextView extends View {

    public final TextPaint paint;

    public int textColor;
    public int highlightColor;

    public final int underlineOffset; // Khoảng cách từ baseline
    public final int underlineWidth;  // Độ dày của gạch chân

    public final Rect highlightRect = new Rect();

    public TextPage page;

    public float spacingMultiplier;
    public float spacingExtra;
    public float textPadding;

    /**
     * Attributes are read by index from R.styleable.attrIdsF: 0 is text padding (default 16dp), 1
     * text colour (default black), 2 spacing extra (default 4) and 3 spacing multiplier (default
     * 1). Without attrs, the colours, padding and spacing keep Java's zero defaults.
     */
    public JustifyTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        this.paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

        this.underlineOffset = ScreenUtils.dpToPxRounded(2f);
        this.underlineWidth = ScreenUtils.dpToPxRounded(0.5f);

        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.attrIdsF);

            this.textPadding = a.getDimensionPixelOffset(0, ScreenUtils.dpToPxRounded(16f));
            this.textColor = a.getColor(1, Color.BLACK);

            this.spacingMultiplier = a.getFloat(3, 1);

            a.getFloat(4, 1);
            this.spacingExtra = a.getFloat(2, 4);

            this.paint.setColor(this.textColor);
            this.highlightColor = ColorUtils.adjustColor(this.textColor, 100);
            a.recycle();
        }

        paint.setTypeface(FontUtils.getDefaultTypeface());
    }

    @Override
    public void onDraw(Canvas canvas) {
        paint.setColor(textColor);
        if (page == null || page.lines == null || page.lines.isEmpty())
            return;

        // Only the left padding is added; Char coordinates are otherwise used as given, with c.y
        // as the bottom of the character box.
        int left = getPaddingLeft();

        paint.setColor(textColor);

        // vẽ highlight background nếu có
        for (int i = 0; i < page.lines.size(); i++) {
            Char c = page.lines.get(i);
            if (c.highlighted && c.width > 0) {
                paint.setColor(highlightColor);
                // The highlight box runs from c.y minus the character height down to c.y and is as
                // wide as the character; zero-width characters get none.
                int highlightLeft = c.x + left;
                int highlightTop = c.y - c.height;
                int highlightRight = highlightLeft + c.width;
                int highlightBottom = c.y;
                highlightRect.set(highlightLeft, highlightTop, highlightRight, highlightBottom);
                canvas.drawRect(highlightRect, paint);
            }
        }

        // Vẽ text, underline...
        for (Char c : page.lines) {
            // The paint is shared across characters, so size, style, colour and stroke are set
            // again for each one. A style outside 0 to 3 keeps the previous character's bold
            // and skew.
            paint.setTextSize(c.textSize);

            switch (c.style) {
                case 0:
                    paint.setFakeBoldText(false);
                    paint.setTextSkewX(0);
                    break;
                case 1:
                    paint.setFakeBoldText(true);
                    paint.setTextSkewX(0);
                    break;
                case 2:
                    paint.setFakeBoldText(false);
                    paint.setTextSkewX(-0.2f);
                    break;
                case 3:
                    paint.setFakeBoldText(true);
                    paint.setTextSkewX(-0.2f);
                    break;
            }

            int colorToUse = c.color;
            // Example: an opaque black text colour and an opaque red character colour give weights
            // of 0.5 each, so red becomes (int) 127.5 = 127 and alpha stays 255. A colour of 0
            // means no override.
            if (colorToUse != 0) {
                // blend the character colour with the text colour, weighted by their alpha
                double totalAlpha = Color.alpha(textColor) + Color.alpha(colorToUse);
                double charWeight = Color.alpha(colorToUse) / totalAlpha;
                double textWeight = Color.alpha(textColor) / totalAlpha;
                int finalColor = Color.argb(Math.max(Color.alpha(colorToUse), Color.alpha(textColor)),
                        (int) (Color.red(textColor) * textWeight + Color.red(colorToUse) * charWeight),
                        (int) (Color.green(textColor) * textWeight + Color.green(colorToUse) * charWeight),
                        (int) (Color.blue(textColor) * textWeight + Color.blue(colorToUse) * charWeight));
                paint.setColor(finalColor);
            } else {
                paint.setColor(textColor);
            }

            if (c.link != null) {
                paint.setStrokeWidth(underlineWidth);
                int startX = c.x + left;
                int endX = startX + c.width;
                // The underline sits underlineOffset (2dp) below the baseline and is drawn with a
                // 0.5dp stroke; non-link characters reset the stroke to 0.
                float y = c.y - c.descent + underlineOffset;
                canvas.drawLine(startX, y, endX, y, paint);
            } else {
                paint.setStrokeWidth(0);
            }

            // The baseline is c.y minus the descent, so descenders end at c.y.
            canvas.drawText(c.text, c.x + left, c.y - c.descent, paint);
        }
    }

    public TextPage getPage() {
        return page;
    }

    /**
     * Needs a non-null page and existing layout params; page.index is used as the height in
     * pixels.
     */
    public void setPage(TextPage page) {
        this.page = page;

        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.height = page.index;

        // Re-layout the view to set this height
        setLayoutParams(layoutParams);
        invalidate();
    }

    /**
     * Swaps the page and redraws but keeps the current layout height.
     */
    public void setPageOnly(TextPage newPage) {
        this.page = newPage;
        invalidate();
    }

    public void setText(Spanned spanned) {
        // The page is cleared first, so if pagination yields no TextPage the view draws nothing.
        this.page = null;

        if (getMeasuredWidth() > 0) {
            TextPage textPage = null;
            ArrayList<?> textPages = new PageBreaker.Builder()
                    .lineSpacingMultiplier(this.spacingMultiplier)
                    .spaceWidthFactor(this.spacingExtra)
                    .spaceScale(1.1f)
                    .paragraphSpacing(0.6f)
                    .maxLineWidth(getMeasuredWidth() - getPaddingLeft() - getPaddingRight())
                    .text(spanned)
                    .textSize(textPadding)
                    .typeface(paint.getTypeface())
                    .build()
                    .paginate();
            if (!textPages.isEmpty()) {
                // Only the first TextPage is used; later pages are dropped.
                for (Object page : textPages) {
                    if (page instanceof TextPage) {
                        textPage = (TextPage) page;
                        break;
                    }
                }
                if (textPage != null) {
                    setPage(textPage);
                }
            }
        } else {
            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself first so it fires once; if the width is still 0,
                    // setText registers a new one.
                    JustifyTextView.this.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    setText(spanned);
                }
            });
        }
    }

    /**
     * Does not invalidate; the new colour and its derived highlight colour show on the next draw,
     * and onDraw reapplies textColor anyway.
     */
    public void setTextColor(int textColor) {
        this.textColor = textColor;
        this.paint.setColor(this.textColor);
        this.highlightColor = ColorUtils.adjustColor(this.textColor, 100);
    }

    /**
     * Also affects later setText calls, since pagination measures with this typeface; the current
     * page is not broken again.
     */
    public void setTypeface(Typeface typeface) {
        this.paint.setTypeface(typeface);
    }
}
