/*
 * Caches what the subclass's read returns, computed under a lock by the first get that completes;
 * later gets skip the lock and ignore their parameter.
 */
package cn.com.zennotor.ct.sdk.helper;

public abstract class OnceReadValue<P, T> {

    private T cacheValue;
    private volatile boolean isRead = false;

    public T get(P param) {
        if (isRead)
            return cacheValue;

        synchronized (OnceReadValue.this) {
            if (!isRead) {
                cacheValue = read(param);
                isRead = true;
            }
        }

        return cacheValue;
    }

    protected abstract T read(P param);
}
