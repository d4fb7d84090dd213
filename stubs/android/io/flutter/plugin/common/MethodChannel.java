// Stand-in for the Flutter embedding (not served on Maven Central): method calls and their replies over a BinaryMessenger.
package io.flutter.plugin.common;

import android.util.Log;

/** A named channel; the same class serves the platform side and the Dart side. */
public class MethodChannel {
    private final BinaryMessenger messenger;
    private final String name;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void invokeMethod(String method, Object arguments) {
        invokeMethod(method, arguments, null);
    }

    public void invokeMethod(String method, Object arguments, final Result callback) {
        // The MethodCall object itself goes to the messenger; Flutter's channel would encode it to
        // bytes with its method codec. Flutter also catches and logs a RuntimeException thrown by
        // the callback, but here it reaches the code that sent the reply.
        messenger.send(name, new MethodCall(method, arguments), callback == null ? null : reply -> {
            if (reply == null) {
                callback.notImplemented();
            } else {
                ((Envelope) reply).deliverTo(callback);
            }
        });
    }

    public void setMethodCallHandler(final MethodCallHandler handler) {
        messenger.setMessageHandler(name, handler == null ? null : (message, reply) -> {
            try {
                handler.onMethodCall((MethodCall) message, new Result() {
                    @Override
                    public void success(Object result) {
                        reply.reply(new Envelope(true, result, null, null));
                    }

                    @Override
                    public void error(String errorCode, String errorMessage, Object errorDetails) {
                        reply.reply(new Envelope(false, errorDetails, errorCode, errorMessage));
                    }

                    @Override
                    public void notImplemented() {
                        reply.reply(null);
                    }
                });
            } catch (RuntimeException e) {
                Log.e("MethodChannel#" + name, "Failed to handle method call", e);
                // Flutter's channel gives this error null details, while this stub puts the stack
                // trace string in the details.
                reply.reply(new Envelope(false, Log.getStackTraceString(e), "error", e.getMessage()));
            }
        });
    }

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }

    /** A success value or an error, as it travels back to the caller. */
    private static final class Envelope {
        final boolean ok;
        final Object value;
        final String code;
        final String message;

        Envelope(boolean ok, Object value, String code, String message) {
            this.ok = ok;
            this.value = value;
            this.code = code;
            this.message = message;
        }

        void deliverTo(Result callback) {
            if (ok) {
                callback.success(value);
            } else {
                callback.error(code, message, value);
            }
        }
    }
}
