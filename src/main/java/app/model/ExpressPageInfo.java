/*
 * Mutable holder pairing a page index, which defaults to -1, with a GIF name that stays null
 * unless the two-argument constructor sets it.
 */
package app.model;

public class ExpressPageInfo {
    public int expressPage=-1;
    public String gifName;
    public ExpressPageInfo(){

    }
    public ExpressPageInfo(int toWhichExpressPage, String gifName){
        this.expressPage=toWhichExpressPage;
        this.gifName=gifName;
    }
    public ExpressPageInfo(int toWhichExpressPage){
        this.expressPage=toWhichExpressPage;

    }
}
