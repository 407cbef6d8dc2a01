// Stand-in for the server API's chat colours: each prints as '§' and its code.
package org.bukkit;

public enum ChatColor {
    /**
     * Only four of Bukkit's colours.
     */
    BLUE('9'), GREEN('a'), RED('c'), LIGHT_PURPLE('d');

    private static final String CODES = "0123456789AaBbCcDdEeFfKkLlMmNnOoRrXx";

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    public static String translateAlternateColorCodes(char altColorChar, String textToTranslate) {
        char[] chars = textToTranslate.toCharArray();
        for (int i = 0; i < chars.length - 1; i++) {
            if (chars[i] == altColorChar && CODES.indexOf(chars[i + 1]) > -1) {
                chars[i] = '\u00A7';
                chars[i + 1] = Character.toLowerCase(chars[i + 1]);
            }
        }
        return new String(chars);
    }

    @Override
    public String toString() {
        return "\u00A7" + code;
    }
}
