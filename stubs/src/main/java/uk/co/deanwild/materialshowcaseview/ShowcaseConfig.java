// Stand-in for MaterialShowcaseView's ShowcaseConfig (uk.co.deanwild) because no registry serves it.
package uk.co.deanwild.materialshowcaseview;

/** Settings of a help-tip sequence: the delay in ms before each tip. */
public class ShowcaseConfig {
    private long delay = 0;

    public ShowcaseConfig() {
    }

    public void setDelay(long delay) {
        this.delay = delay;
    }

    public long getDelay() {
        return delay;
    }
}
