// Stand-in for the Flutter embedding (not served on Maven Central): messages carry the decoded values, not bytes.
package io.flutter.plugin.common;

/** Sends messages to the other side of a channel and receives the messages sent to this side. */
public interface BinaryMessenger {
    void send(String channel, Object message, BinaryReply callback);

    void setMessageHandler(String channel, BinaryMessageHandler handler);

    interface BinaryMessageHandler {
        void onMessage(Object message, BinaryReply reply);
    }

    interface BinaryReply {
        void reply(Object reply);
    }
}
