/*
 * Binds the rows of a shared sh_itemArr list to views, choosing the view class from each row's
 * viewType. Types 1 and 2 become sh_item_View post cards that open showContentActivity on click; 3
 * becomes a comment view, 7 a spacer, and any other value a loading row. Holders tell post cards
 * from other views by the Integer tag set at creation: 0 for cards and 1 for the rest.
 */
package ir.evsalia.listAdapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ir.evsalia.G;
import ir.evsalia.R;
import ir.evsalia.showContentActivity;

import java.util.List;

public class sh_itemAdapter extends RecyclerView.Adapter<sh_itemAdapter.CustomViewHolder> {

    private Context mContext;
    private List<sh_itemArr> feedItemList;
    private LayoutInflater inflater;

    public sh_itemAdapter(Context context, List<sh_itemArr> feedItemList) {
        // The list is kept by reference, so changes the owner makes appear after a notify call.
        this.feedItemList = feedItemList;
        this.mContext = context;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == 1 || viewType == 2) {
            sh_item_View itemView = new sh_item_View(mContext);
            itemView.setTag(0);
            return new CustomViewHolder(itemView);
        } else if (viewType == 3) {
            sh_comment_View view_comment = new sh_comment_View(mContext);
            view_comment.setTag(1);
            return new CustomViewHolder2(view_comment);
        } else if (viewType == 7) {
            Log.d("msasdad", "adfsadfdf");
            ViewSpace view_space = new ViewSpace(mContext);
            view_space.setTag(1);
            return new CustomViewHolder2(view_space);
        } else {
            // Any type not listed above, such as the 0 used by load-more placeholders, gets a
            // loading row.
            ViewLoading view_loading = new ViewLoading(mContext);
            view_loading.setTag(1);
            return new CustomViewHolder2(view_loading);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return feedItemList.get(position).viewType;
    }

    @Override
    public void onBindViewHolder(CustomViewHolder customViewHolder, int position) {
        Log.d("sala", position + "");
        final sh_itemArr feedItem = feedItemList.get(position);

        if (feedItem.viewType == 1 || feedItem.viewType == 2) {
            // The last argument is true for type 2 and false for type 1.
            customViewHolder.view.setData(feedItem.id, feedItem.QuStr, feedItem.tag, feedItem.time, feedItem.NameE, feedItem.commentCount, feedItem.listenCount, feedItem.likeCount, feedItem.idE, feedItem.viewType != 1);

            // A new listener is set on each bind, so a recycled card opens the item it now shows.
            customViewHolder.view.findViewById(R.id.cardviewlistview).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(G.contex, showContentActivity.class);
                    // Starting an activity from a context that is not an Activity requires
                    // FLAG_ACTIVITY_NEW_TASK.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("id", feedItem.id);
                    G.contex.startActivity(intent);
                }
            });
        } else if (feedItem.viewType == 3) {
            // The cast to CustomViewHolder2 reaches that holder's own view field, because the base
            // holder's sh_item_View field stays null for tag-1 views. Spacer and loading rows bind
            // nothing.
            sh_comment_View view_comment = (sh_comment_View) ((CustomViewHolder2) customViewHolder).view;
            view_comment.setData(feedItem.id, feedItem.QuStr, feedItem.time, feedItem.NameE, feedItem.idE);
        }

    }

    @Override
    public int getItemCount() {
        return (null != feedItemList ? feedItemList.size() : 0);
    }


    /**
     * Every view passed in must carry an Integer tag; only views whose tag is not 1 are cast to
     * sh_item_View.
     */
    public class CustomViewHolder extends RecyclerView.ViewHolder {
        protected sh_item_View view;

        public CustomViewHolder(View view2) {
            super(view2);
            // Views tagged 1 are not item views and are held by CustomViewHolder2
            if ((Integer) view2.getTag() != 1)
                this.view = (sh_item_View) view2;

        }
    }

    public class CustomViewHolder2 extends CustomViewHolder {
        /**
         * Hides the base field of the same name, so it can only be read through a
         * CustomViewHolder2 reference.
         */
        protected View view;

        public CustomViewHolder2(View view2) {
            super(view2);
            this.view = view2;

        }
    }
}
