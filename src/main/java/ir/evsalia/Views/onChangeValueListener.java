/*
 * Callback interface that receives a number and a value, both as strings.
 */
package ir.evsalia.Views;

public interface onChangeValueListener {
    void eventOccured(String number,String value);
}
