/*
 * Holds one feed row: post or comment text and author data as strings, plus the viewType that
 * sh_itemAdapter uses to choose the row view.
 */
package ir.evsalia.listAdapter;

public class sh_itemArr {

    public String id, QuStr, tag, time, NameE, commentCount,listenCount,likeCount,idE;
    public int viewType;


    /**
     * Unlike the field order, idE is the sixth parameter, before the three count strings; callers
     * pass the poster id there.
     */
    public sh_itemArr(String id, String QuStr, String tag, String time, String NameE,  String idE, String commentCount,String listenCount,String likeCount,int viewType) {
        this.id = id;
        this.QuStr = QuStr;
        this.tag = tag;
        this.time = time;
        this.NameE = NameE;
        this.idE = idE;
        this.commentCount = commentCount;
        this.listenCount = listenCount;
        this.likeCount = likeCount;
        this.viewType = viewType;
    }

}
