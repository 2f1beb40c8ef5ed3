// Stand-in for the host runtime's message lookup: the message under the key in the resource bundle
// named after the class, or the key itself when there is none.
package coldfusion.util;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class RB {
    public static String getString(Class owner, String key) {
        try {
            return ResourceBundle.getBundle(owner.getName()).getString(key);
        } catch (MissingResourceException e) {
            return key;
        }
    }
}
