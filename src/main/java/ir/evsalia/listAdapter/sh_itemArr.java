package ir.evsalia.listAdapter;

public class sh_itemArr {

    public String id, QuStr, tag, time, NameE, arg1,arg2,arg3,idE;
    public int H;


    public sh_itemArr(String id, String QuStr, String tag, String time, String NameE,  String idE, String arg1,String arg2,String arg3,int H) {
        this.id = id;
        this.QuStr = QuStr;
        this.tag = tag;
        this.time = time;
        this.NameE = NameE;
        this.idE = idE;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.arg3 = arg3;
        this.H = H;
    }

}
