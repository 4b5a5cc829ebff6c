package com.dalladex.movieeffects;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the image at its own size and lets the user trace the outline to cut out with one finger.
 * The traced points (bitmap pixels) are kept in points; on lift the outline is closed back to its
 * first point. While the finger is down the magnifier shows the image around it, enlarged.
 */
public class CropOverlayView extends View {
    public static List<Point> points = new ArrayList<Point>();
    private static boolean closed = false;

    private static final float ZOOM = 2.0f;
    private static final int DEFAULT_MAGNIFIER_SIZE = 300;

    private final Bitmap bitmap;
    private final ImageView magnifierView;
    private final RelativeLayout magnifierLayout;
    private final Paint linePaint = new Paint();
    private final Path path = new Path();
    private Bitmap zoomBitmap;
    private Canvas zoomCanvas;

    public CropOverlayView(Context context, Bitmap bitmap, ImageView magnifierView, RelativeLayout magnifierLayout) {
        super(context);
        this.bitmap = bitmap;
        this.magnifierView = magnifierView;
        this.magnifierLayout = magnifierLayout;
        // A new overlay discards any earlier trace
        points.clear();
        closed = false;

        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(4);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setColor(Color.RED);
    }

    // True once an outline has been closed, so the inside of it is kept
    public static boolean isOutlineClosed() {
        return closed;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(bitmap.getWidth(), bitmap.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(bitmap, 0, 0, null);
        canvas.drawPath(path, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A closed outline stays as it is until a new overlay is made
        if (closed) {
            return true;
        }
        int x = (int) Math.max(0, Math.min(bitmap.getWidth() - 1, event.getX()));
        int y = (int) Math.max(0, Math.min(bitmap.getHeight() - 1, event.getY()));

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                points.add(new Point(x, y));
                path.moveTo(x, y);
                magnifierLayout.setVisibility(View.VISIBLE);
                updateMagnifier(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                if (points.isEmpty()) {
                    break;
                }
                points.add(new Point(x, y));
                path.lineTo(x, y);
                updateMagnifier(x, y);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                magnifierLayout.setVisibility(View.INVISIBLE);
                if (points.isEmpty()) {
                    break;
                }
                // Close the outline: the last point repeats the first one
                Point first = points.get(0);
                points.add(new Point(first.x, first.y));
                path.lineTo(first.x, first.y);
                path.close();
                closed = true;
                break;
        }
        invalidate();
        return true;
    }

    // Draws the image and the outline around (x, y), enlarged, into the magnifier
    private void updateMagnifier(int x, int y) {
        if (zoomBitmap == null) {
            int size = magnifierView.getWidth() > 0 ? magnifierView.getWidth() : DEFAULT_MAGNIFIER_SIZE;
            zoomBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            zoomCanvas = new Canvas(zoomBitmap);
            magnifierView.setImageBitmap(zoomBitmap);
        }
        float half = zoomBitmap.getWidth() / 2.0f;
        zoomCanvas.drawColor(Color.WHITE);
        zoomCanvas.save();
        zoomCanvas.translate(half, half);
        zoomCanvas.scale(ZOOM, ZOOM);
        zoomCanvas.translate(-x, -y);
        zoomCanvas.drawBitmap(bitmap, 0, 0, null);
        zoomCanvas.drawPath(path, linePaint);
        zoomCanvas.restore();
        magnifierView.invalidate();
    }
}
