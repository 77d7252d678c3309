/*
 * Builds one list row: each constructor runs init, which inflates the sh_item_view1 layout into
 * this RelativeLayout and caches its image and text views, most with typeface G.tf3. Callers then
 * use setData to fill the texts, show or hide the header image, and store the item and expert ids.
 * setData ends by calling downloadPhoto, which reads the header visibility and those ids to build
 * image URIs from G.imgUrld, so it depends on setData having run first.
 */
package ir.evsalia.listAdapter;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import ir.evsalia.G;
import ir.evsalia.R;

public class sh_item_View extends RelativeLayout{

    private LayoutInflater mInflater;
    private ActionbarClickedListener actionbarClickedListener;
    private Context context;

    SimpleDraweeView imgAvatar, imgHeader;
    public TextView txtContent;
    TextView txtName, txtTime, txtTag, txtFaveTi, txtCommentTi, txtListenTi;
    String id, expertId;

    public sh_item_View(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public sh_item_View(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public sh_item_View(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    /**
     * Runs from every constructor after context is stored, since getSystemService needs it; the
     * inflated layout is added as the only child before the lookups, so findViewById searches that
     * subtree.
     */
    public void init() {
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RelativeLayout layout = (RelativeLayout) mInflater.inflate(R.layout.sh_item_view1, null);
        addView(layout);
        imgAvatar = (SimpleDraweeView) findViewById(R.id.imgAvatar);
        imgHeader = (SimpleDraweeView) findViewById(R.id.imgHeader);
        txtContent = (TextView) findViewById(R.id.txtContent);
        txtContent.setTypeface(G.tf3);
        txtContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.1f);
        txtName = (TextView) findViewById(R.id.txtName);
        txtName.setTypeface(G.tf3);
        txtName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        txtTime = (TextView) findViewById(R.id.txtTime);
        txtTime.setTypeface(G.tf3);
        // Only the time label gets this fixed color; the other labels keep the layout's colors.
        txtTime.setTextColor(Color.parseColor("#0197ba"));
        txtListenTi = (TextView) findViewById(R.id.txtListen);
        txtCommentTi = (TextView) findViewById(R.id.txtCmmenttile);
        txtFaveTi = (TextView) findViewById(R.id.txtFaveTi);
        txtListenTi.setTypeface(G.tf3);
        txtCommentTi.setTypeface(G.tf3);
        txtFaveTi.setTypeface(G.tf3);
        txtTag = (TextView) findViewById(R.id.txtTag);
    }

    /**
     * isHF chooses the header state: true makes imgHeader visible so downloadPhoto loads it, false
     * hides it and skips its download.
     */
    public void setData(String id, String content, String tag, String time, String name, String comment, String listen, String fav, String expertId, boolean isHF) {
        txtContent.setText(content);
        txtTag.setText(tag);
        txtTime.setText(time);
        txtName.setText(name);
        txtListenTi.setText(listen);
        txtCommentTi.setText(comment);
        txtFaveTi.setText(fav);
        if(isHF)
        {
            imgHeader.setVisibility(VISIBLE);
        }
        else
        {
            imgHeader.setVisibility(GONE);
        }
        // The ids must be stored before downloadPhoto runs, because it builds both URIs from these
        // fields.
        this.id = id;
        this.expertId = expertId;
        downloadPhoto();
        txtTag.setTypeface(G.tf3);
    }

    public void downloadPhoto(){
        if(imgHeader.getVisibility()==VISIBLE){
            // For an id of 42 the header URI is G.imgUrld followed by 42.jpg.
            final Uri uri = Uri.parse(G.imgUrld + this.id + ".jpg");
            imgHeader.setImageURI(uri);
        } else {
            imgHeader.setVisibility(GONE);
        }
        // Avatar URL is the base, "k", the expert id and ".png", loaded regardless of header
        // visibility.
        final Uri uri = Uri.parse(G.imgUrld + "k" + this.expertId + ".png");
        imgAvatar.setImageURI(uri);
    }


    /////////////////// interface ///////////////////
    public interface ActionbarClickedListener {
        public void eventOccured(int Click);
    }
    /**
     * Replaces any earlier listener, so only one is held at a time.
     */
    public void setOnItemClickedListener(ActionbarClickedListener listener) {
        this.actionbarClickedListener = listener;
    }


}
