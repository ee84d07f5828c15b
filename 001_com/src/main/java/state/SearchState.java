/*
 * Mutable holder for a search on/off flag and text label.
 */
package state;

public class SearchState {
    public boolean enabled = false;
    public String label = "";
}
