/*
 * Empty class with no fields or methods.
 */
package ir.evsalia.Views;

public class ViewIntenImage {

}
