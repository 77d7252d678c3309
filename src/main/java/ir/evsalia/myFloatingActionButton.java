/*
 * Extends the library floating action button so that each XML-inflated instance also loads a show
 * animation and a hide animation from the library's styleable attributes. When an attribute is
 * unset, it falls back to the scale-up and scale-down resources. Each constructor that takes
 * attributes reads them, loads both animations, then recycles the TypedArray. The two getters hand
 * the loaded Animation objects to callers.
 */
package ir.evsalia;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.github.clans.fab.FloatingActionButton;

public class myFloatingActionButton extends FloatingActionButton {
    /**
     * Both stay null when the instance is built with the Context-only constructor, since only the
     * constructors that take attributes assign them.
     */
    Animation mShowAnimation , mHideAnimation;
    public myFloatingActionButton(Context context) {
        super(context);
    }

    public myFloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attribute indices 11 and 12 hold the show and hide animations
        TypedArray styledAttributes = context.obtainStyledAttributes(attrs, com.github.clans.fab.R.styleable.FloatingActionButton, 0, 0);
        int showResId = styledAttributes.getResourceId(11, R.anim.fab_scale_up);
        mShowAnimation = AnimationUtils.loadAnimation(getContext(), showResId);
        int hideResId = styledAttributes.getResourceId(12, R.anim.fab_scale_down);
        mHideAnimation = AnimationUtils.loadAnimation(getContext(), hideResId);
        // Recycling has to come after both reads, because the TypedArray cannot be read once it is
        // recycled.
        styledAttributes.recycle();
    }

    public myFloatingActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Same steps as the two-argument form, but defStyleAttr lets a theme style supply the
        // animation attributes that the XML leaves out.
        TypedArray styledAttributes = context.obtainStyledAttributes(attrs, com.github.clans.fab.R.styleable.FloatingActionButton,
                defStyleAttr,0
        );
        int showResId = styledAttributes.getResourceId(11, R.anim.fab_scale_up);
        mShowAnimation = AnimationUtils.loadAnimation(getContext(), showResId);

        int hideResId = styledAttributes.getResourceId(12, R.anim.fab_scale_down);
        mHideAnimation = AnimationUtils.loadAnimation(getContext(), hideResId);
        styledAttributes.recycle();
    }

    public myFloatingActionButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes){
        super(context, attrs, defStyleAttr, defStyleRes);
        // defStyleRes is used as the fallback style only when defStyleAttr is 0 or resolves
        // nothing in the theme.
        TypedArray styledAttributes = context.obtainStyledAttributes(attrs, com.github.clans.fab.R.styleable.FloatingActionButton,
                defStyleAttr,defStyleRes
        );
        int showResId = styledAttributes.getResourceId(11, R.anim.fab_scale_up);
        mShowAnimation = AnimationUtils.loadAnimation(getContext(), showResId);

        int hideResId = styledAttributes.getResourceId(12, R.anim.fab_scale_down);
        mHideAnimation = AnimationUtils.loadAnimation(getContext(), hideResId);
        styledAttributes.recycle();
    }

    public Animation getShowAnimations(){
       return mShowAnimation;
    }
    public Animation getHideAnimations(){
        return mHideAnimation;
    }


}
