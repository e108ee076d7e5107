/*
 * Base for int generators; defaultSource comes from platform services and serializableSource
 * forwards to it.
 */
package random.source;

public abstract class IntSource {

    public static final IntSource defaultSource = platform.PlatformServices.instance.defaultIntSource();

    public static final SerializableIntSource serializableSource = new SerializableIntSource();

    public abstract int nextInt();

}
