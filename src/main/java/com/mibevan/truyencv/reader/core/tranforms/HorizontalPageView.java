/*
 * Hosts the page-turn animation as a custom view and acts as its listener, passing page queries
 * and turns on to a ReadView. setReadView must come before any gesture, since every listener
 * method calls readView. setPageAnimation builds the animation for a mode and stores it in
 * pageAnim. On each frame, computeScroll copies the scroller position into the animation's touch
 * point, onDraw lets the animation draw only while isAnimating is set, and onMeasure passes the
 * measured size on. While pageAnim is null, these methods do no more than the base View.
 */
package com.mibevan.truyencv.reader.core.tranforms;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import com.mibevan.truyencv.reader.core.views.ReadView;

public class HorizontalPageView extends View implements PageAnimation.OnPageChangeListener {
    public Bitmap bitmap;
    public ReadView readView;
    public int moveX = 0;
    public int moveY = 0;
    public int lastX = 0;
    public int touchSlop = 0;
    public int tapZone;
    public boolean enabled = true;


    /**
     * Stays null until setPageAnimation is given mode 0, 1 or 2; the frame, draw and measure
     * methods skip it while null.
     */
    public HorizonPageAnim pageAnim;

    public HorizontalPageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public Bitmap getCurrentBitmap() {
        // Fetched once. Later calls return the same bitmap until bitmap is replaced or set back to
        // null.
        if (bitmap == null) {
            bitmap = readView.getCurrentBitmap();
        }

        return bitmap;
    }

    @Override
    public final boolean hasPrevious() {
        return readView.hasPrevious();
    }

    @Override
    public final boolean hasNext() {
        return readView.hasNext();
    }

    @Override
    public final void turnToPrevious() {
        readView.previousPage(false);
    }

    @Override
    public final void turnToNext() {
        readView.nextPage(false);
    }

    @Override
    public final void changePage(PageAnimation.Direction direction) {
        if (direction == PageAnimation.Direction.PRE) {
            readView.nextPage(false);
        } else if (direction == PageAnimation.Direction.NEXT) {
            readView.previousPage(false);
        }
    }

    @Override
    public final void computeScroll() {
        // Each frame copies the scroller position into the touch point. When it reaches the final
        // position, isAnimating is cleared, so the next onDraw skips the animation. A frame is
        // still posted so that the draw happens.
        if (pageAnim != null) {
            Scroller mScroller = pageAnim.scroller;
            if (mScroller.computeScrollOffset()) {
                int x = mScroller.getCurrX();
                int y = mScroller.getCurrY();
                pageAnim.setTouchPoint(x, y);
                if (mScroller.getFinalX() == x && mScroller.getFinalY() == y) {
                    pageAnim.isAnimating = false;
                }
                ViewCompat.postInvalidateOnAnimation(pageAnim.view);
            }
        }
        super.computeScroll();
    }


    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pageAnim == null) {
            return;
        }
        // Drawing is skipped when not animating, such as after a drag into a missing page or once
        // computeScroll sees the scroll finish.
        if (pageAnim.isAnimating)
            pageAnim.drawPage(canvas);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (pageAnim == null) {
            return;
        }
        // Keeps the animation's sizes in step with layout; pageWidth becomes the width minus twice
        // the margin.
        pageAnim.setSize(getMeasuredWidth(), getMeasuredHeight());
    }

    public void setTapPage(int tapInReaderScreen) {
        tapZone = tapInReaderScreen;
    }

    public void setReadView(ReadView readView) {
        this.readView = readView;
    }

    /**
     * 初始化动画
     */
    public void setPageAnimation(int mode) {
        // Builds a new animation from the current measured size, which is 0 before the first
        // measure; onMeasure later updates it through setSize. A mode other than 0, 1 or 2 keeps
        // the previous pageAnim.
        switch (mode) {
            //仿真翻页
            case 0: {
                SimulationPageAnim simulationAnim = new SimulationPageAnim(getMeasuredWidth(), getMeasuredHeight(), this, this);
                // Every point, path, shadow drawable, paint and matrix of the simulation animation
                // is created here, before the animation is stored in pageAnim.
                simulationAnim.cornerX = 1;
                simulationAnim.cornerY = 1;
                simulationAnim.bezierStart1 = new PointF();
                simulationAnim.bezierControl1 = new PointF();
                simulationAnim.bezierVertex1 = new PointF();
                simulationAnim.bezierEnd1 = new PointF();
                simulationAnim.bezierStart2 = new PointF();
                simulationAnim.bezierControl2 = new PointF();
                simulationAnim.bezierVertex2 = new PointF();
                simulationAnim.bezierEnd2 = new PointF();
                simulationAnim.matrixArray = new float[]{0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F};
                simulationAnim.currentPagePath = new Path();
                simulationAnim.nextPagePath = new Path();
                // The diagonal of the size given at construction. setSize refreshes it once the
                // view is measured.
                simulationAnim.maxLength = (float) Math.hypot(simulationAnim.viewWidth, simulationAnim.viewHeight);
                simulationAnim.paint = new Paint();
                simulationAnim.paint.setStyle(Paint.Style.FILL);

                // Each shadow pair shares one color array and differs only in gradient
                // orientation, so the same fade can lie along either edge.
                int[] folderShadowColors = {0x333333, 0xB0333333};
                simulationAnim.folderShadowRightLeft = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, folderShadowColors);
                simulationAnim.folderShadowRightLeft.setGradientType(GradientDrawable.LINEAR_GRADIENT);
                simulationAnim.folderShadowLeftRight = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, folderShadowColors);
                simulationAnim.folderShadowLeftRight.setGradientType(GradientDrawable.LINEAR_GRADIENT);

                int[] backShadowColors = {0xFF111111, 0x111111};
                simulationAnim.backShadowRightLeft = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, backShadowColors);
                simulationAnim.backShadowRightLeft.setGradientType(GradientDrawable.LINEAR_GRADIENT);
                simulationAnim.backShadowLeftRight = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, backShadowColors);
                simulationAnim.backShadowLeftRight.setGradientType(GradientDrawable.LINEAR_GRADIENT);

                int[] frontShadowColors = {0x80111111, 0x111111};
                simulationAnim.frontShadowLeftRight = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, frontShadowColors);
                simulationAnim.frontShadowLeftRight.setGradientType(GradientDrawable.LINEAR_GRADIENT);
                simulationAnim.frontShadowRightLeft = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, frontShadowColors);
                simulationAnim.frontShadowRightLeft.setGradientType(GradientDrawable.LINEAR_GRADIENT);
                simulationAnim.frontShadowTopBottom = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, frontShadowColors);
                simulationAnim.frontShadowTopBottom.setGradientType(GradientDrawable.LINEAR_GRADIENT);
                simulationAnim.frontShadowBottomTop = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, frontShadowColors);
                simulationAnim.frontShadowBottomTop.setGradientType(GradientDrawable.LINEAR_GRADIENT);

                // Identity color matrix
                ColorMatrix colorMatrix = new ColorMatrix();
                colorMatrix.set(new float[]{1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F,
                        0.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F});
                simulationAnim.colorMatrixFilter = new ColorMatrixColorFilter(colorMatrix);
                simulationAnim.matrix = new Matrix();
                simulationAnim.touchX = 0.01F;
                simulationAnim.touchY = 0.01F;
                pageAnim = simulationAnim;
                break;
            }
            //覆盖翻页
            case 1: {
                CoverPageAnim coverAnim = new CoverPageAnim(getMeasuredWidth(), getMeasuredHeight(), this, this);
                // Both cover shadows share one color array. leftShadow sits right of the page's
                // right edge and rightShadow left of its left edge, so in each case the
                // orientation puts the first color against the page.
                int[] shadowColors = {0x33000000, 0};
                coverAnim.leftShadow = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, shadowColors);
                coverAnim.leftShadow.setGradientType(GradientDrawable.LINEAR_GRADIENT);
                coverAnim.rightShadow = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, shadowColors);
                coverAnim.rightShadow.setGradientType(GradientDrawable.LINEAR_GRADIENT);
                pageAnim = coverAnim;
                break;
            }
            //无动画
            case 2:
                pageAnim = new NonePageAnim(getMeasuredWidth(), getMeasuredHeight(), this, this);
                break;
            default:
                break;
        }

        // This is set on every call, whatever the mode.
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

}
