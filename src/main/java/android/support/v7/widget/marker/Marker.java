/*
 * Declares an empty interface with no methods; implementing it adds no behavior.
 */
package android.support.v7.widget.marker;

public interface Marker{
}
