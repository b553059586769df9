// Host stand-in: text resource; gives the text itself.
package kd.bos.dataentity.resource.promptenum;

public class MultiLangEnumBridge {
    private final String text;

    public MultiLangEnumBridge(String text, String key, String project) {
        this.text = text;
    }

    /**
     * Gives the stored text with key and project unused, whereas the platform resolves it for the
     * current language.
     */
    public String loadKDString() {
        return text;
    }
}
