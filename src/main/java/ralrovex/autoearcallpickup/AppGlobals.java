package ralrovex.autoearcallpickup;

/**
 * Values shared between the receivers and the screens.
 */
public class AppGlobals {
    /**
     * The number of the call dialled or answered last, which the in-call screen shows.
     */
    public static String phoneNumber;
    /**
     * The app's folder on external storage, where the photos for the call screens are saved.
     */
    public static String folderName = "AutoEarCallPickup";
}
