/*
 * Shows one comment row. init inflates R.layout.sh_comment_view into this layout, keeps its name,
 * time, text and avatar views, and sets their fonts; setData then fills them. The avatar is a
 * server picture chosen by the poster id, with a round first-letter drawable shown until the
 * picture loads.
 */
package ir.evsalia.listAdapter;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.squareup.picasso.Picasso;

import ir.evsalia.G;
import ir.evsalia.R;

public class sh_comment_View extends RelativeLayout {
    private LayoutInflater mInflater;
    private Context context;

    public sh_comment_View(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public sh_comment_View(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public sh_comment_View(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    TextView txtName;
    TextView txtTimr;
    TextView txtContent;
    ImageView imgAvatar;


    public interface ActionbarClickedListener {
        public void eventOccured(int positionClicked);
    }

    private ActionbarClickedListener actionbarClickedListener;


    public void init() {
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the root's layout params from the XML are not applied and
        // addView gives it default ones.
        RelativeLayout mainView = (RelativeLayout) mInflater.inflate(R.layout.sh_comment_view, null);
        addView(mainView);
        // These lookups search the inflated child, so each id must exist in sh_comment_view.
        txtName = (TextView) findViewById(R.id.txtName);
        txtTimr = (TextView) findViewById(R.id.txtTime);
        txtContent = (TextView) findViewById(R.id.txtContent);
        imgAvatar = (ImageView) findViewById(R.id.imgAvatar);

        txtContent.setTypeface(G.tf3);
        txtContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.1f);

        txtName.setTypeface(G.tf3);

        txtTimr.setTypeface(G.tf3);

    }

    /**
     * Requires init to have run. An empty name falls back to a fixed letter. For example, namep
     * "Ab" gives the letter "A", and idp "42" loads G.imgUrld + "pu42.png".
     */
    public void setData(final String id, String content, String time, String namep, String idp) {
        txtContent.setText(content);
        txtTimr.setText(time);
        txtName.setText(namep);
        String firstLetter = "آ";
        if (namep.length() > 0) {
            firstLetter = namep.substring(0, 1);
        }

        // Round avatar with the first letter of the name, used until the picture loads
        TextDrawable drawable = TextDrawable.builder()
                .beginConfig().textColor(Color.WHITE).useFont(G.tf3).endConfig().buildRound(firstLetter, 0);

        imgAvatar.setImageDrawable(drawable);
        // Picasso shows the letter drawable as the placeholder, passes the loaded picture through
        // CircleTransform, and sets the result on imgAvatar.
        Picasso.with(context).load(G.imgUrld + "pu" + idp + ".png").transform(new CircleTransform()).placeholder(drawable).into(imgAvatar);
    }

    public void setOnItemClickedListener(ActionbarClickedListener listener) {
        this.actionbarClickedListener = listener;
    }
}
