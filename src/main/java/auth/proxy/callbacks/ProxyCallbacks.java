/*
 * Empty interface in the callbacks package that declares no methods.
 */
package auth.proxy.callbacks;

public interface ProxyCallbacks {
}
