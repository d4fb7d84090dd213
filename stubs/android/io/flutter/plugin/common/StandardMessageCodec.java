// Stand-in for the Flutter embedding (not served on Maven Central): the codec of the standard value types.
package io.flutter.plugin.common;

public class StandardMessageCodec implements MessageCodec<Object> {
    public static final StandardMessageCodec INSTANCE = new StandardMessageCodec();
}
