/*
 * Contract for a startup step that is handed the Application to set itself up.
 */
package app.init2;

import android.app.Application;

public interface Initializer {
    public void init(Application application);
}
