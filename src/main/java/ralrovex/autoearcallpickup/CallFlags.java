package ralrovex.autoearcallpickup;

/**
 * Call state kept by the in-call screen.
 */
public class CallFlags {
    /**
     * The speaker is off when a call begins, so the first tap on the speaker button turns it on.
     */
    public static boolean speakerOff = true;
}
