/*
 * Contract for shareable media: it fills itself from a Bundle and validates its own arguments.
 */
package app.share.model;

import android.os.Bundle;

public interface MediaObject {

    boolean checkArgs();

    void restoreFromBundle(Bundle bundle);
}
