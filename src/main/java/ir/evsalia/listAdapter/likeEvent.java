package ir.evsalia.listAdapter;

/**
 * Sticky EventBus event: question id now has likeNum likes.
 */
public class likeEvent {
    public String id;
    public String likeNum;

    public likeEvent(String id, String likeNum) {
        this.id = id;
        this.likeNum = likeNum;
    }
}
