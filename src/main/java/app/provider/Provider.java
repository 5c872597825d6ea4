/*
 * Declares a provider that turns a Producer of some type into a value of that same type.
 */
package app.provider;

public interface Provider {

    interface Producer<T> {
        T produce();
    }

    <T> T provide(Producer<T> producer);
}
