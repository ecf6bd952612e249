/*
 * Connection steps: connect, read chassis data, then disconnect after a failure.
 */
package brironor;

enum ConnectPhase {
	GET_CONNECTION,
	GET_CHASSIS_INFO,
	DISCONNECT
}
