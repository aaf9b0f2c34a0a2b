// Stand-in for the container's exception that stops a business component.
package model;

public class StopBCException extends Exception {
}
