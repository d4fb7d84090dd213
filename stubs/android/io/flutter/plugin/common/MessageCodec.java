// Stand-in for the Flutter embedding (not served on Maven Central): the messenger carries values as they are, so nothing is encoded.
package io.flutter.plugin.common;

public interface MessageCodec<T> {
}
