// Stand-in for the support library's activity base under the shortened name the app was left
// with: it hands on to the framework's own Activity and ActionBar.
package android.support.v7.a;

import android.app.Activity;
import android.app.ActionBar;
import android.support.v7.widget.Toolbar;

public class d extends Activity {

    /** Sets the toolbar as this screen's action bar. */
    public void a(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    /** The action bar, or null when the screen has none. */
    public a g() {
        ActionBar actionBar = getActionBar();
        return actionBar == null ? null : new a(actionBar);
    }
}
