/*
 * Pairs a slot number with an IP address string in mutable public fields.
 */
package brironor;

class IPInfo {
        public int slot;
        public String IP;
    }
