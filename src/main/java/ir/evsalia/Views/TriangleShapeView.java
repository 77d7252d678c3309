/*
 * View that draws a filled white right triangle, sized from its width alone.
 */
package ir.evsalia.Views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class TriangleShapeView extends View {

    public TriangleShapeView(Context context) {
        super(context);
    }

    public TriangleShapeView(Context context, AttributeSet attrs,
                             int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TriangleShapeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Integer division: a width of 201 gives halfWidth 100, so the triangle spans 200 pixels
        // and the last column stays blank.
        int halfWidth = getWidth() / 2;

        // Create a path object to define the triangle
        Path path = new Path();
        // With h = halfWidth, the vertices are (0, h), (0, 2h) and (2h, h): a vertical left edge
        // from y = h to 2h, pointing right. Width 100 gives (0,50), (0,100) and (100,50). Height
        // is never read, so a view shorter than its width clips the lower part.
        path.moveTo(0, halfWidth);
        path.lineTo(0, 2 * halfWidth);
        path.lineTo(2 * halfWidth, halfWidth);
        path.lineTo(0, halfWidth);
        path.close();

        // Draw the triangle
        Paint paint = new Paint();
        // A fresh Paint is built on every draw; its default style is FILL, so the triangle is
        // solid.
        paint.setColor(Color.WHITE);

        canvas.drawPath(path, paint);
    }
}
