/*
 * Plain event object carrying one mutable public string id, set at construction.
 */
package ir.evsalia;

public class setPausEvent {
    public String id;

    public setPausEvent(String id) {
        this.id = id;
    }
}
