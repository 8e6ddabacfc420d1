/*
 * Holds one audio row's id and title, set once in the constructor and only read through getters.
 * RingtoneHelper builds one for each notification sound.
 */
package pl.garvafen.instafetch.util;

public final class AudioContentInfo {
    private long audioId;
    private String title;

    public AudioContentInfo(final long audioId,
                            final String title)
    {
        this.audioId = audioId;
        this.title = title;
    }

    public long getAudioId() { return audioId; }

    public String getTitle() { return title; }
}
