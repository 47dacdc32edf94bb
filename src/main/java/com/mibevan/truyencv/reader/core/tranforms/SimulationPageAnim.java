package com.mibevan.truyencv.reader.core.tranforms;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Region;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.View;

/**
 * Page-curl turn. The page being left is drawn from its bitmap with one corner lifted toward the
 * touch point: the fold is the line halfway between the corner and the touch point, the lifted part
 * shows its back (the page mirrored across the fold, seen through the paper), and the page under it
 * shows through where the corner was. Turning forward lifts a right-hand corner, turning back a
 * left-hand one; a touch in the middle third of the height turns the page with a straight fold.
 * HorizontalPageView creates the points, paths, paint, matrix and shadows.
 */
public class SimulationPageAnim extends HorizonPageAnim {

    public int cornerX;
    public int cornerY;
    public PointF bezierStart1;
    public PointF bezierControl1;
    public PointF bezierVertex1;
    public PointF bezierEnd1;
    public PointF bezierStart2;
    public PointF bezierControl2;
    public PointF bezierVertex2;
    public PointF bezierEnd2;
    public float[] matrixArray;
    public Path currentPagePath;
    public Path nextPagePath;
    public float maxLength;
    public Paint paint;
    public GradientDrawable folderShadowRightLeft;
    public GradientDrawable folderShadowLeftRight;
    public GradientDrawable backShadowRightLeft;
    public GradientDrawable backShadowLeftRight;
    public GradientDrawable frontShadowLeftRight;
    public GradientDrawable frontShadowRightLeft;
    public GradientDrawable frontShadowTopBottom;
    public GradientDrawable frontShadowBottomTop;
    public ColorMatrixColorFilter colorMatrixFilter;
    public Matrix matrix;
    /** Set on touch down in the middle third of the height: the fold then stays upright. */
    public boolean straightTurn;

    // The touch point the geometry uses, kept clear of the corner's edges.
    private float foldTouchX;
    private float foldTouchY;

    public SimulationPageAnim(int viewWidth, int viewHeight, View view, OnPageChangeListener listener) {
        super(viewWidth, viewHeight, view, listener);
    }

    /** The lifted corner is the top one for a touch in the upper half, else the bottom one. */
    @Override
    public void setTouchDown(float x, float y) {
        super.setTouchDown(x, y);
        cornerY = y <= viewHeight / 2f ? 0 : viewHeight;
        straightTurn = y > viewHeight / 3f && y < viewHeight * 2 / 3f;
    }

    @Override
    public void setTouchPoint(float x, float y) {
        // A straight turn keeps the touch point just inside the corner's horizontal edge.
        super.setTouchPoint(x, straightTurn ? (cornerY == 0 ? 1 : viewHeight - 1) : y);
    }

    @Override
    public void setDirection(Direction direction) {
        if (direction == Direction.NEXT) {
            cornerX = viewWidth;
        } else if (direction == Direction.PRE) {
            cornerX = 0;
        }
        super.setDirection(direction);
    }

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        maxLength = (float) Math.hypot(width, height);
    }

    /**
     * Finishing a turn carries the corner past the opposite edge, so the whole page is lifted off;
     * a reversed turn lays the corner back down and undoes the page change.
     */
    @Override
    public void animateTo(boolean delayTurnPageTask) {
        float targetX;
        if (isReversed) {
            targetX = cornerX == 0 ? 1 : viewWidth - 1;
        } else {
            targetX = cornerX == 0 ? viewWidth * 2 : -viewWidth;
        }
        float targetY = cornerY == 0 ? 1 : viewHeight - 1;
        int dx = (int) (targetX - touchX);
        int dy = (int) (targetY - touchY);
        int duration = Math.abs(dx) * 300 / pageWidth;
        scroller.startScroll((int) touchX, (int) touchY, dx, dy, delayTurnPageTask ? duration : 0);
        if (isReversed) {
            listener.changePage(direction);
        }
    }

    @Override
    public void drawPage(Canvas canvas) {
        Bitmap bitmap = listener.getCurrentBitmap();
        if (bitmap == null) {
            return;
        }
        if (!computeFold()) {
            canvas.drawBitmap(bitmap, 0, 0, null);
            return;
        }
        float lift = (float) Math.hypot(cornerX - foldTouchX, cornerY - foldTouchY);
        float shadowWidth = Math.min(lift / 4, maxLength / 20);

        // The part of the page still lying flat, with the lifted edges' shadow on it.
        canvas.save();
        clipOut(canvas, currentPagePath);
        canvas.drawBitmap(bitmap, 0, 0, null);
        drawFrontShadows(canvas, shadowWidth);
        canvas.restore();

        // Where the corner was, the view below (the new page) shows through, darker at the fold.
        canvas.save();
        canvas.clipPath(currentPagePath);
        canvas.clipPath(nextPagePath);
        drawFoldShadow(canvas, true, shadowWidth);
        canvas.restore();

        // The back of the lifted part: the page mirrored across the fold, under a wash of its
        // paper colour.
        canvas.save();
        canvas.clipPath(currentPagePath);
        clipOut(canvas, nextPagePath);
        paint.setColorFilter(colorMatrixFilter);
        canvas.drawBitmap(bitmap, matrix, paint);
        paint.setColorFilter(null);
        int paper = bitmap.getPixel(Math.min(1, bitmap.getWidth() - 1), Math.min(1, bitmap.getHeight() - 1));
        paint.setColor((paper & 0x00FFFFFF) | 0xCC000000);
        canvas.drawPaint(paint);
        drawFoldShadow(canvas, false, shadowWidth);
        canvas.restore();
    }

    /**
     * Works out the fold for the current touch point: the two curves where the lifted part bends
     * (start, control and end points, and each curve's vertex), the paths of the lifted area and of
     * the uncovered area, and the mirror matrix. Returns false when the corner is not lifted.
     */
    public boolean computeFold() {
        float cx = cornerX;
        float cy = cornerY;
        float tx = touchX;
        float ty = touchY;
        if (Math.abs(cx - tx) < 1 && Math.abs(cy - ty) < 1) {
            return false;
        }
        if (Math.abs(cx - tx) < 1) tx = cx + (cx == 0 ? 1 : -1);
        if (Math.abs(cy - ty) < 1) ty = cy + (cy == 0 ? 1 : -1);
        computeCurves(cx, cy, tx, ty);
        // While the finger is on the page, the fold may not pass the far edge: the touch point is
        // pulled back toward the corner until the fold meets that edge.
        float reach = Math.abs(cx - bezierStart1.x);
        if (touchX >= 0 && touchX <= viewWidth && reach > viewWidth) {
            float scale = viewWidth / reach;
            tx = cx + (tx - cx) * scale;
            ty = cy + (ty - cy) * scale;
            if (Math.abs(cx - tx) < 1) tx = cx + (cx == 0 ? 1 : -1);
            if (Math.abs(cy - ty) < 1) ty = cy + (cy == 0 ? 1 : -1);
            computeCurves(cx, cy, tx, ty);
        }
        foldTouchX = tx;
        foldTouchY = ty;

        currentPagePath.reset();
        currentPagePath.moveTo(bezierStart1.x, bezierStart1.y);
        currentPagePath.quadTo(bezierControl1.x, bezierControl1.y, bezierEnd1.x, bezierEnd1.y);
        currentPagePath.lineTo(tx, ty);
        currentPagePath.lineTo(bezierEnd2.x, bezierEnd2.y);
        currentPagePath.quadTo(bezierControl2.x, bezierControl2.y, bezierStart2.x, bezierStart2.y);
        currentPagePath.lineTo(cx, cy);
        currentPagePath.close();

        nextPagePath.reset();
        nextPagePath.moveTo(bezierStart1.x, bezierStart1.y);
        nextPagePath.lineTo(bezierVertex1.x, bezierVertex1.y);
        nextPagePath.lineTo(bezierVertex2.x, bezierVertex2.y);
        nextPagePath.lineTo(bezierStart2.x, bezierStart2.y);
        nextPagePath.lineTo(cx, cy);
        nextPagePath.close();

        // Mirror across the fold, the line through the midpoint with normal (corner - touch).
        float length = (float) Math.hypot(cx - tx, cy - ty);
        float nx = (cx - tx) / length;
        float ny = (cy - ty) / length;
        float along = (cx + tx) / 2 * nx + (cy + ty) / 2 * ny;
        matrixArray[0] = 1 - 2 * nx * nx;
        matrixArray[1] = -2 * nx * ny;
        matrixArray[2] = 2 * along * nx;
        matrixArray[3] = -2 * nx * ny;
        matrixArray[4] = 1 - 2 * ny * ny;
        matrixArray[5] = 2 * along * ny;
        matrixArray[6] = 0;
        matrixArray[7] = 0;
        matrixArray[8] = 1;
        matrix.reset();
        matrix.setValues(matrixArray);
        return true;
    }

    /**
     * The fold is the perpendicular bisector of corner-touch. It meets the corner's horizontal edge
     * at control 1 and its vertical edge at control 2; each curve starts half as far again from the
     * corner, ends on the lifted part's edge (touch to control), and its vertex is the curve's
     * midpoint.
     */
    private void computeCurves(float cx, float cy, float tx, float ty) {
        float mx = (tx + cx) / 2;
        float my = (ty + cy) / 2;
        bezierControl1.set(mx - (cy - my) * (cy - my) / (cx - mx), cy);
        bezierControl2.set(cx, my - (cx - mx) * (cx - mx) / (cy - my));
        bezierStart1.set(bezierControl1.x - (cx - bezierControl1.x) / 2, cy);
        bezierStart2.set(cx, bezierControl2.y - (cy - bezierControl2.y) / 2);
        intersect(tx, ty, bezierControl1, bezierStart1, bezierStart2, bezierEnd1);
        intersect(tx, ty, bezierControl2, bezierStart1, bezierStart2, bezierEnd2);
        bezierVertex1.set((bezierStart1.x + 2 * bezierControl1.x + bezierEnd1.x) / 4,
                (bezierStart1.y + 2 * bezierControl1.y + bezierEnd1.y) / 4);
        bezierVertex2.set((bezierStart2.x + 2 * bezierControl2.x + bezierEnd2.x) / 4,
                (bezierStart2.y + 2 * bezierControl2.y + bezierEnd2.y) / 4);
    }

    /** Where the line through (x1, y1) and p2 crosses the line through p3 and p4, into out. */
    private static void intersect(float x1, float y1, PointF p2, PointF p3, PointF p4, PointF out) {
        float d = (x1 - p2.x) * (p3.y - p4.y) - (y1 - p2.y) * (p3.x - p4.x);
        if (d == 0) {
            out.set(p2.x, p2.y);
            return;
        }
        float a = x1 * p2.y - y1 * p2.x;
        float b = p3.x * p4.y - p3.y * p4.x;
        out.set((a * (p3.x - p4.x) - (x1 - p2.x) * b) / d, (a * (p3.y - p4.y) - (y1 - p2.y) * b) / d);
    }

    /**
     * A shadow band along the fold (the line through the two vertices): on the uncovered side for
     * the back shadow, on the lifted part's side for the fold's own shading. The band's local x
     * axis is the fold's normal that points right.
     */
    private void drawFoldShadow(Canvas canvas, boolean uncoveredSide, float width) {
        float ux = bezierVertex2.x - bezierVertex1.x;
        float uy = bezierVertex2.y - bezierVertex1.y;
        float nx = uy;
        float ny = -ux;
        if (nx < 0 || (nx == 0 && ny < 0)) {
            nx = -nx;
            ny = -ny;
        }
        boolean cornerOnPlusSide = (cornerX - bezierVertex1.x) * nx + (cornerY - bezierVertex1.y) * ny > 0;
        boolean plusSide = uncoveredSide == cornerOnPlusSide;
        GradientDrawable shadow;
        if (uncoveredSide) {
            shadow = plusSide ? backShadowLeftRight : backShadowRightLeft;
        } else {
            shadow = plusSide ? folderShadowRightLeft : folderShadowLeftRight;
        }
        int w = (int) width;
        int l = (int) maxLength;
        canvas.save();
        canvas.translate(bezierVertex1.x, bezierVertex1.y);
        canvas.rotate((float) Math.toDegrees(Math.atan2(ny, nx)));
        shadow.setBounds(plusSide ? 0 : -w, -l, plusSide ? w : 0, l);
        shadow.draw(canvas);
        canvas.restore();
    }

    /**
     * Shadows that the lifted part casts on the flat page along its two edges from the touch point:
     * the edge toward the horizontal page edge gets the top/bottom shadows, the one toward the
     * vertical page edge the left/right ones, each on the side away from the lifted part.
     */
    private void drawFrontShadows(Canvas canvas, float width) {
        float gx = (foldTouchX + bezierControl1.x + bezierControl2.x) / 3;
        float gy = (foldTouchY + bezierControl1.y + bezierControl2.y) / 3;
        int w = (int) width;

        float ux = bezierControl1.x - foldTouchX;
        float uy = bezierControl1.y - foldTouchY;
        int len = (int) Math.hypot(ux, uy);
        boolean liftedBelow = (gx - foldTouchX) * -uy + (gy - foldTouchY) * ux > 0;
        canvas.save();
        canvas.translate(foldTouchX, foldTouchY);
        canvas.rotate((float) Math.toDegrees(Math.atan2(uy, ux)));
        GradientDrawable shadow = liftedBelow ? frontShadowBottomTop : frontShadowTopBottom;
        shadow.setBounds(0, liftedBelow ? -w : 0, len, liftedBelow ? 0 : w);
        shadow.draw(canvas);
        canvas.restore();

        ux = bezierControl2.x - foldTouchX;
        uy = bezierControl2.y - foldTouchY;
        len = (int) Math.hypot(ux, uy);
        boolean liftedRight = (gx - foldTouchX) * uy + (gy - foldTouchY) * -ux > 0;
        canvas.save();
        canvas.translate(foldTouchX, foldTouchY);
        canvas.rotate((float) Math.toDegrees(Math.atan2(-ux, uy)));
        shadow = liftedRight ? frontShadowRightLeft : frontShadowLeftRight;
        shadow.setBounds(liftedRight ? -w : 0, 0, liftedRight ? 0 : w, len);
        shadow.draw(canvas);
        canvas.restore();
    }

    private static void clipOut(Canvas canvas, Path path) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            canvas.clipOutPath(path);
        } else {
            canvas.clipPath(path, Region.Op.DIFFERENCE);
        }
    }
}
