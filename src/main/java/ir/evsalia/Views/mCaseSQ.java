package ir.evsalia.Views;

import android.app.Activity;
import android.view.View;

import ir.evsalia.G;
import ir.evsalia.mCase;

import java.util.LinkedList;

import uk.co.deanwild.materialshowcaseview.ShowcaseConfig;

/**
 * Shows its mCase tips one after another, each after the config's delay. When the last one is
 * dismissed the id is marked fired and start() does nothing again; a new id (G.HellpNum) replays.
 */
public class mCaseSQ {
    static final String PREF = "mCaseSQ_";
    Activity activity;
    String id;
    ShowcaseConfig config;
    LinkedList<mCase> queue = new LinkedList<>();
    int position = 0;
    OnSequenceItemDismissedListener listener;

    public interface OnSequenceItemDismissedListener {
        void onDismiss(mCase itemView, int position);
    }

    public mCaseSQ(Activity activity, String id) {
        this.activity = activity;
        this.id = id;
    }

    public void setConfig(ShowcaseConfig config) {
        this.config = config;
    }

    public void setOnItemDismissedListener(OnSequenceItemDismissedListener listener) {
        this.listener = listener;
    }

    public void addSequenceItem(View target, String content, String dismissText) {
        queue.add(new mCase.Builder(activity).setTarget(target).setContentText(content).setDismissText(dismissText)
                .setDelay(config == null ? 0 : (int) config.getDelay()).build());
    }

    public boolean hasFired() {
        return G.preferenceManager.getBoolean(PREF + id, false);
    }

    public void setFired() {
        G.preferenceManager.edit().putBoolean(PREF + id, true).commit();
    }

    /** Each item is taken off the queue when shown, so a second start() shows nothing new. */
    public void start() {
        if (!hasFired() && !queue.isEmpty())
            showNext();
    }

    void showNext() {
        final mCase item = queue.poll();
        item.setOnDismiss(new Runnable() {
            @Override
            public void run() {
                if (listener != null)
                    listener.onDismiss(item, position);
                position++;
                if (queue.isEmpty())
                    setFired();
                else
                    showNext();
            }
        });
        item.show();
    }
}
