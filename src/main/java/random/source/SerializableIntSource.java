/*
 * Keeps no state and forwards every nextInt call to IntSource.defaultSource.
 */
package random.source;

import java.io.Serializable;

public final class SerializableIntSource extends IntSource implements Serializable {
    @Override
    public final int nextInt() {
        return IntSource.defaultSource.nextInt();
    }
}
