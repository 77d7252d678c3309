/*
 * The Builder fills the fields of one mCase. show() checks the single-use preference and posts
 * attach after the delay. attach works out the target's frame relative to the content view, places
 * the text box above or below it and adds the overlay to the content. onDraw dims everything
 * except that frame and outlines it. dismiss removes the overlay, records a single-use id and runs
 * onDismiss, which is how a caller chains the next tip.
 */
package ir.evsalia;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One help tip over the activity's content: darkens the screen around the target view, frames it
 * and shows the content text with a dismiss text that removes the tip. With a singleUse id the tip
 * shows until it is dismissed once.
 */
public class mCase extends FrameLayout {
    /**
     * Key prefix for single-use state, e.g. id "x" is stored as the boolean "mCase_x".
     */
    static final String PREF = "mCase_";
    Activity activity;
    View target;
    String singleUseId;
    int delay;
    Runnable onDismiss;
    LinearLayout box;
    TextView txtContent, txtDismiss;
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    Rect rect = new Rect();

    public mCase(Activity activity) {
        super(activity);
        this.activity = activity;
        // FrameLayout skips onDraw by default; this turns it on so the dimmed overlay is painted.
        setWillNotDraw(false);
        // Clickable so touches on the overlay are taken here instead of reaching the views
        // beneath; only the dismiss text closes the tip.
        setClickable(true);
        int p = G.dpToPixels(24);
        box = new LinearLayout(activity);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setPadding(p, p / 2, p, p / 2);
        txtContent = new TextView(activity);
        txtContent.setTextColor(Color.WHITE);
        txtContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        txtContent.setGravity(Gravity.RIGHT);
        txtContent.setTypeface(G.tf3);
        txtDismiss = new TextView(activity);
        txtDismiss.setTextColor(Color.parseColor("#FFD54F"));
        txtDismiss.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        txtDismiss.setTypeface(G.tf3, Typeface.BOLD);
        txtDismiss.setPadding(p / 2, p / 2, p / 2, p / 2);
        txtDismiss.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        box.addView(txtContent, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        box.addView(txtDismiss, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(box, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setOnDismiss(Runnable onDismiss) {
        this.onDismiss = onDismiss;
    }

    /** Shows the tip after its delay, unless its singleUse id was dismissed before. */
    public boolean show() {
        // A single-use tip already dismissed returns false and posts nothing, so its onDismiss
        // never runs.
        if (singleUseId != null && G.preferenceManager.getBoolean(PREF + singleUseId, false))
            return false;
        // new Handler() binds to the calling thread's looper, so show must be called from a thread
        // that has one, such as the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // If the activity is finishing when the delay ends, the tip is never attached and
                // onDismiss is never called.
                if (!activity.isFinishing())
                    attach();
            }
        }, delay);
        return true;
    }

    void attach() {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        LayoutParams lp = (LayoutParams) box.getLayoutParams();
        if (target != null) {
            int[] loc = new int[2];
            // Both locations are in window coordinates; subtracting the content view's own offset
            // puts rect in the overlay's coordinates. For example, content at y 80 and a target at
            // y 300, 40 high, with pad 6 gives top 214 and bottom 266.
            content.getLocationInWindow(loc);
            int x = loc[0], y = loc[1], pad = G.dpToPixels(6);
            target.getLocationInWindow(loc);
            rect.set(loc[0] - x - pad, loc[1] - y - pad, loc[0] - x + target.getWidth() + pad, loc[1] - y + target.getHeight() + pad);
            // The text goes on the side of the target that has more room.
            if (rect.centerY() < content.getHeight() / 2) {
                // With content 1000 high and rect.centerY() 240, the box goes below the target
                // with topMargin 266; a lower target instead sets bottomMargin to the height minus
                // rect.top.
                lp.gravity = Gravity.TOP;
                lp.topMargin = rect.bottom;
            } else {
                lp.gravity = Gravity.BOTTOM;
                lp.bottomMargin = content.getHeight() - rect.top;
            }
        } else
            lp.gravity = Gravity.CENTER_VERTICAL;
        // MATCH_PARENT so the overlay covers the whole content view and takes every touch.
        content.addView(this, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        paint.setStyle(Paint.Style.FILL);
        // An alpha of D9 out of FF makes the black about 85% opaque.
        paint.setColor(Color.parseColor("#D9000000"));
        if (target == null) {
            canvas.drawRect(0, 0, w, h, paint);
            return;
        }
        // Four bands (above, below, left and right of rect) dim the screen while leaving the
        // target frame clear.
        canvas.drawRect(0, 0, w, rect.top, paint);
        canvas.drawRect(0, rect.bottom, w, h, paint);
        canvas.drawRect(0, rect.top, rect.left, rect.bottom, paint);
        canvas.drawRect(rect.right, rect.top, w, rect.bottom, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(G.dpToPixels(2));
        paint.setColor(Color.WHITE);
        // The same rect is then stroked in white to frame the target.
        canvas.drawRect(rect, paint);
    }

    public void dismiss() {
        // Dismissing before attach has run finds no parent and only skips the removal.
        if (getParent() != null)
            ((ViewGroup) getParent()).removeView(this);
        // Recording the id here makes any later show() with the same id return false.
        if (singleUseId != null)
            G.preferenceManager.edit().putBoolean(PREF + singleUseId, true).commit();
        // Runs after the overlay is removed, so a callback that shows the next tip never finds
        // this one still on screen.
        if (onDismiss != null)
            onDismiss.run();
    }

    /**
     * Writes straight into one mCase made in the constructor; build returns that same instance
     * each time it is called.
     */
    public static class Builder {
        mCase item;

        public Builder(Activity activity) {
            item = new mCase(activity);
        }

        public Builder setTarget(View target) {
            item.target = target;
            return this;
        }

        public Builder setDismissText(CharSequence text) {
            item.txtDismiss.setText(text);
            return this;
        }

        public Builder setContentText(CharSequence text) {
            item.txtContent.setText(text);
            return this;
        }

        public Builder setDelay(int delay) {
            item.delay = delay;
            return this;
        }

        public Builder singleUse(String id) {
            item.singleUseId = id;
            return this;
        }

        public mCase build() {
            return item;
        }

        /**
         * Returns the item even when mCase.show returned false for an already-dismissed single-use
         * tip.
         */
        public mCase show() {
            item.show();
            return item;
        }
    }
}
