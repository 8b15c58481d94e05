// Stand-in for the Android support library class android.support.v4.util.LruCache, written for
// this project: the framework LruCache has the same shape.
package android.support.v4.util;

public class LruCache<K, V> extends android.util.LruCache<K, V> {

    public LruCache(int maxSize) {
        super(maxSize);
    }
}
