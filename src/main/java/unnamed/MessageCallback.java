/*
 * A shared Handler.Callback that returns true for every message. A Handler built with it never
 * passes sent messages on to its own handleMessage; ExoMediaPlayer uses it for its main handler.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;


final class MessageCallback implements Handler.Callback {

    private static final MessageCallback INSTANCE = new MessageCallback();

    public static Handler.Callback instance() {
        return INSTANCE;
    }

    private MessageCallback() {
    }

    @Override
    public boolean handleMessage(Message msg) {
        return true;
    }

}
