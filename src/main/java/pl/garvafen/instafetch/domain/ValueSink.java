package pl.garvafen.instafetch.domain;

/**
 * Receives named long values, one at a time or in pairs.
 */
public interface ValueSink
{
    void setNamedLong(String name, long value);

    void setNamedLongPair(String name, long value1, long value2);
}
