package pl.garvafen.instafetch;

/**
 * Text-to-speech engines whose voices can be listed and installed.
 */
enum TtsEngine {
    SVOX,
    IVONA
}
