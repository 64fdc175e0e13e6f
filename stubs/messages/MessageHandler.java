// Stand-in for a library message handler: SpectrumUpdater mode 1 hands (what, obj) to its receiver.
package messages;

import java.io.Serializable;

public class MessageHandler {
    public interface Receiver {
        void deliver(int what, Serializable obj);
    }

    public final Receiver receiver;

    public MessageHandler(Receiver receiver) {
        this.receiver = receiver;
    }
}
