/*
 * Each nextInt call asks the subclass for its Random and returns that Random's next int.
 */
package random.source;

import java.util.Random;

public abstract class RandomBackedIntSource extends IntSource {
    public abstract Random getRandom();

    @Override
    public final int nextInt() {
        return this.getRandom().nextInt();
    }
}
