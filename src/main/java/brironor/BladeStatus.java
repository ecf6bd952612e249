/*
 * Holds one slot number and its Initialize text from a blade status listing.
 */
package brironor;

class BladeStatus {
	public int slot;
	public String Initialize;
}
