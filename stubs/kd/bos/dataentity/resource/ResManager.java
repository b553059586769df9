// Host stand-in: text resources: gives the text itself.
package kd.bos.dataentity.resource;

public class ResManager {
    /**
     * Here the text comes back as given and key and project are ignored, whereas the platform
     * loads the text for the current language by key.
     */
    public static String loadKDString(String text, String key, String project) {
        return text;
    }
}
