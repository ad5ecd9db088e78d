/*
 * Callback taking one boolean, delivered through its only method, myMethod.
 */
package np.com.softwel.rwssip_physicalstructuremonitoring;

public interface UpdateInterface {
    void myMethod(boolean value);
}
