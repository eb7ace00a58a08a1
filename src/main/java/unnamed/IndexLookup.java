/*
 * Single-method interface that maps a text value to an int index.
 */
package unnamed;

public interface IndexLookup {
	int findIndex(String text);
}
