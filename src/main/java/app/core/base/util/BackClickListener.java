package app.core.base.util;

import android.app.Activity;
import android.view.View;

/**
 * Closes the activity whose title bar holds the back button.
 */
public class BackClickListener implements View.OnClickListener {

    public Activity activity;

    public BackClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
