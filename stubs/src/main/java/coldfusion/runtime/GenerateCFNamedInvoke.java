// Stand-in for the host runtime's marker of classes whose invoke tables are generated.
package coldfusion.runtime;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface GenerateCFNamedInvoke {
}
