package io.flutter.plugin.common;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.ByteBuffer;

/**
 * Stand-in for Flutter's MethodChannel (Flutter's engine is not rebuilt here): method calls and
 * their answers (success, error or not implemented) over a BinaryMessenger channel. Values are
 * carried in bytes by Java serialisation (maps, lists, strings, numbers and booleans), in place of
 * Flutter's codec. An exception from the handler is answered as the error "error", as Flutter does.
 */
public class MethodChannel {
    private final BinaryMessenger messenger;
    private final String name;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setMethodCallHandler(MethodCallHandler handler) {
        messenger.setMessageHandler(name, (message, reply) -> {
            Object[] call = (Object[]) decode(message);
            try {
                handler.onMethodCall(new MethodCall((String) call[0], call[1]), new Result() {
                    @Override
                    public void success(Object result) {
                        reply.reply(encode(new Object[]{result}));
                    }

                    @Override
                    public void error(String errorCode, String errorMessage, Object errorDetails) {
                        reply.reply(encode(new Object[]{errorCode, errorMessage, errorDetails}));
                    }

                    @Override
                    public void notImplemented() {
                        reply.reply(null);
                    }
                });
            } catch (RuntimeException e) {
                reply.reply(encode(new Object[]{"error", e.getMessage(), null}));
            }
        });
    }

    /** Sends the call on the channel; the callback gets its answer. */
    public void invokeMethod(String method, Object arguments, Result callback) {
        messenger.send(name, encode(new Object[]{method, arguments}), reply -> {
            if (reply == null) {
                callback.notImplemented();
                return;
            }
            Object[] envelope = (Object[]) decode(reply);
            if (envelope.length == 1) {
                callback.success(envelope[0]);
            } else {
                callback.error((String) envelope[0], (String) envelope[1], envelope[2]);
            }
        });
    }

    private static ByteBuffer encode(Object value) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(value);
        } catch (IOException e) {
            throw new IllegalArgumentException("Unsupported value: " + value, e);
        }
        return ByteBuffer.wrap(bytes.toByteArray());
    }

    private static Object decode(ByteBuffer buffer) {
        byte[] bytes = new byte[buffer.remaining()];
        buffer.get(bytes);
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes))) {
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalArgumentException("Message corrupted", e);
        }
    }

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }
}
